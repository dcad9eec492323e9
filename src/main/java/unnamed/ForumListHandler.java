/*
 * Applies the outcome of a forum list load or pull refresh to the owning ForumListPage. Code 4
 * carries the CatAndForumList, which replaces the page's list, groupData, childData and adapter.
 * The error codes show the click-to-refresh views when nothing has been loaded yet, or a toast
 * when a list is already on screen. Several paths end with updatePullTime, which returns the pull
 * header to DONE so that a new pull can start.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.CatAndForumList;

class ForumListHandler extends Handler {
    final ForumListPage owner;

    ForumListHandler(ForumListPage page) {
        owner = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                owner.hideLoading();
                // Only a pull refresh sets pullRefreshing. The header is reset once and the flag is
                // cleared.
                if (owner.pullRefreshing) {
                    owner.updatePullTime();
                    owner.pullRefreshing = false;
                }
                owner.forumListView.setVisibility(View.VISIBLE);
                // msg.obj must be a CatAndForumList. Once forumList is non-null, later error codes
                // show toasts instead of the inline retry views.
                owner.forumList = (CatAndForumList) msg.obj;
                owner.groupData = owner.forumList.getGroup();
                owner.childData = owner.forumList.getChilds();
                owner.forumAdapter = new ForumExpandAdapter(owner.context, owner.groupData, R.layout.group,
                        new String[]{"g"}, new int[]{R.id.groupto}, owner.childData, R.layout.child,
                        new String[]{"title", "todayposts"}, new int[]{R.id.childname, R.id.todayposts}, owner.forumListView);
                owner.forumListView.setAdapter(owner.forumAdapter);
                // Runs after setAdapter, so that each group exists when it is expanded.
                for (int i = 0; i < owner.groupData.size(); i++) {
                    owner.forumListView.expandGroup(i);
                }
                return;
            case 1:
                owner.showLoading();
                return;
            case 2:
                owner.hideLoading();
                // With no earlier list, the inline retry views appear; clicking them calls
                // loadFromNet.
                if (owner.forumList == null) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(R.string.load_error_tv);
                } else {
                    owner.showShortToast(R.string.no_net_and_check);
                }
                owner.updatePullTime();
                return;
            case 3:
                owner.updatePullTime();
                return;
            case 5:
                owner.hideLoading();
                owner.updatePullTime();
                // For this code msg.obj is the text to show, so it must be a String.
                String message = (String) msg.obj;
                if (owner.forumList == null) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(message);
                    // break leaves the switch, which ends the method just as the return below
                    // does.
                    break;
                }
                owner.showShortToast(message);
                return;
            case 6:
                // This shows only a toast, leaving the loading view and the pull header as they
                // are.
                owner.showShortToast(R.string.forum_list_load_error);
                return;
            case 4104:
                owner.hideLoading();
                // Same split as code 2, but with the no_plate_yet text in both branches.
                if (owner.forumList == null) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(R.string.no_plate_yet);

                } else {
                    owner.showShortToast(R.string.no_plate_yet);
                }
                owner.updatePullTime();
                return;
            default:
                break;
        }
    }
}
