/*
 * Highlights the tapped forum row and opens that forum's post list, taking the forum id and title
 * from the page's childData at the tapped positions.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.motan.client.activity5241.R;

class ForumChildClickListener implements ExpandableListView.OnChildClickListener {
    final ForumListPage owner;

    ForumChildClickListener(ForumListPage page) {
        owner = page;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only one row keeps the pressed colour: the earlier row returns to its selector drawable
        // before the new row is coloured and remembered. The cast requires every child row view to
        // be a RelativeLayout.
        if (owner.selectedChild == null) {
            owner.selectedChild = (RelativeLayout) v;
            owner.selectedChild.setBackgroundColor(owner.context.getResources().getColor(R.color.child_press_true));
        } else {
            owner.selectedChild.setBackgroundResource(R.drawable.child_list_item_selector);
            v.setBackgroundColor(owner.context.getResources().getColor(R.color.child_press_true));
            owner.selectedChild = (RelativeLayout) v;
        }
        owner.forumAdapter.setSelectedChild(groupPosition, childPosition);
        // childData must hold a map with "fid" and "title" at these positions; a missing key gives
        // null, which is passed on as is.
        String fid = owner.childData.get(groupPosition).get(childPosition).get("fid");
        String title = owner.childData.get(groupPosition).get(childPosition).get("title");
        owner.openPostsList(fid, title);
        // Returning true marks the click as handled.
        return true;
    }
}
