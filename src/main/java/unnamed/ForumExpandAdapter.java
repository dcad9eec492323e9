/*
 * Builds an expandable list of categories and forums from SimpleExpandableListAdapter's maps and
 * paints one chosen forum row in the pressed colour. setSelectedChild records a group and child
 * position, and getChildView compares each row it draws against them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.motan.client.activity5241.R;

import java.util.List;
import java.util.Map;

/**
 * Categories and their forums; the selected forum's row keeps the pressed colour when rows are
 * reused.
 */
public class ForumExpandAdapter extends SimpleExpandableListAdapter {
	private final Context context;
	/**
	 * -1 matches no position, so no row is marked until setSelectedChild runs.
	 */
	private int selectedGroup = -1;
	private int selectedChild = -1;

	public ForumExpandAdapter(Context context, List<Map<String, String>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> childData,
			int childLayout, String[] childFrom, int[] childTo, ExpandableListView listView) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout,
				childFrom, childTo);
		this.context = context;
	}

	/**
	 * Only stores the positions; rows already on screen change when the list redraws them, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectedChild(int groupPosition, int childPosition) {
		selectedGroup = groupPosition;
		selectedChild = childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View row = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		if (groupPosition == selectedGroup && childPosition == selectedChild) {
			row.setBackgroundColor(context.getResources().getColor(R.color.child_press_true));
		} else {
			row.setBackgroundResource(R.drawable.child_list_item_selector);
		}
		return row;
	}
}
