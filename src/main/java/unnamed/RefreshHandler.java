/*
 * Applies the reply to a pull-down refresh to its HomeFocusFragment owner. For codes 2, 4, 5, 7
 * and 8, it ends the refresh through onRefreshComplete or resetRefreshState, and code 2 also shows
 * a failure toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsDataBean;

class RefreshHandler extends Handler {
    final HomeFocusFragment owner;

    RefreshHandler(HomeFocusFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PostsDataBean posts = null;

        switch (msg.what) {
        case 2:
            owner.showLongToast(R.string.refresh_failure);
            // falls through to reset the refresh state
        case 7:
        case 8:
            owner.resetRefreshState();
            break;

        case 4:
            owner.hideLoading();
            owner.clickToRefreshView.setVisibility(View.GONE);
            owner.clickToRefreshText.setVisibility(View.GONE);
            posts = (PostsDataBean) msg.obj;
            // An empty reply keeps the old postsData and list; only a non-empty one replaces
            // postsData and redraws through updateList.
            if (posts.getForumlist().size() < 1) {
                owner.rightList.onRefreshComplete();
            } else {
                owner.postsData = posts;
                owner.updateList();
                owner.rightList.onRefreshComplete();
            }
            break;

        case 5:
            owner.clickToRefreshView.setVisibility(View.GONE);
            owner.clickToRefreshText.setVisibility(View.GONE);
            owner.rightList.onRefreshComplete();
            // The empty-data toast appears only when nothing has loaded yet; with posts already
            // showing, the list stays as it is without a message.
            if (owner.postsData == null) {
                owner.showShortToast(R.string.load_empty_data);
            }
            break;
        }
    }
}
