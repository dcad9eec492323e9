/*
 * Turns the results of a favorites load into changes on the owning ForumListPage, on the looper of
 * the thread that built the page. Message code 4 carries a CatAndForumList that replaces the
 * page's list, group and child data and adapter, and then expands every group. The other codes
 * toggle the loading view, show toasts, stamp the refresh time or send the user to log in. Every
 * field it touches belongs to the page, so the page's init must have run before any message
 * arrives.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.CatAndForumList;

/**
 * Receives favorites results from ForumListLoader. Unlike ForumListHandler, a success does not
 * check pullRefreshing or stamp the refresh time.
 */
class FavoriteListHandler extends Handler {
    /**
     * The page whose views and list fields every case reads and writes; it is set once in the
     * constructor.
     */
    final ForumListPage owner;

    FavoriteListHandler(ForumListPage page) {
        owner = page;
    }

    @Override
    public void handleMessage(Message msg) {
        // This stays null in every case except 4, so cases 5, 6, 7, 8 and 16 clear owner.forumList
        // when they assign it.
        CatAndForumList catAndForumList = null;
        switch (msg.what) {
            case 4:
                owner.hideLoading();
                owner.forumListView.setVisibility(View.VISIBLE);
                // For this code msg.obj must be a CatAndForumList, or the cast throws.
                catAndForumList = (CatAndForumList) msg.obj;
                owner.forumList = catAndForumList;
                // These are kept on the page because ForumChildClickListener reads childData by
                // group and child position to find a forum's fid and title.
                owner.groupData = owner.forumList.getGroup();
                owner.childData = owner.forumList.getChilds();
                // A new adapter is built on each success. The key "g" feeds the group text view,
                // and "title" and "todayposts" feed the two child text views.
                owner.forumAdapter = new ForumExpandAdapter(owner.context, owner.groupData, R.layout.group,
                        new String[]{"g"}, new int[]{R.id.groupto}, owner.childData, R.layout.child,
                        new String[]{"title", "todayposts"}, new int[]{R.id.childname, R.id.todayposts}, owner.forumListView);
                owner.forumListView.setAdapter(owner.forumAdapter);
                // Expands each group so every forum row is visible without a tap.
                for (int i = 0; i < owner.groupData.size(); i++) {
                    owner.forumListView.expandGroup(i);
                }
                return;
            case 1:
                owner.showLoading();
                return;
            case 2:
                owner.hideLoading();
                // When no list was loaded before, the inline click-to-refresh views take the empty
                // screen; when an earlier list is still shown, only a toast appears.
                if (owner.forumList == null) {
                    owner.clickToRefreshView.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setVisibility(View.VISIBLE);
                    owner.clickToRefreshText.setText(R.string.load_error_tv);
                } else {
                    owner.showShortToast(R.string.no_net_and_check);
                }
                // Puts the pull header back into DONE, which hides it.
                owner.updatePullTime();
                return;
            case 3:
                owner.updatePullTime();
                return;
            case 5:
                owner.hideLoading();
                owner.forumList = catAndForumList;
                owner.showShortToast(R.string.no_net_and_check);
                return;
            case 6:
                owner.hideLoading();
                owner.forumList = catAndForumList;
                owner.showShortToast("\u6ca1\u6709\u6536\u85cf\u8bb0\u5f55");
                return;
            case 7:
                owner.hideLoading();
                owner.forumList = catAndForumList;
                owner.showShortToast("\u6ca1\u6709\u6536\u85cf\u8bb0\u5f55");
                return;
            case 8:
                owner.hideLoading();
                // For this code msg.obj must be a String, which becomes the toast text.
                owner.showShortToast((String) msg.obj);
                owner.forumList = catAndForumList;
                return;
            case 16:
                owner.hideLoading();
                owner.showShortToast(R.string.login_tip);
                // Request code 203 comes back through ForumListPage.onActivityResult, which on
                // RESULT_OK calls loadFavoriteFromNet again.
                owner.startLoginForResult(203);
                owner.forumList = catAndForumList;
                owner.forumListView.setVisibility(View.GONE);
                return;
            default:
                break;
        }
    }
}
