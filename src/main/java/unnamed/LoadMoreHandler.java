/*
 * Applies the reply to a load-more page request, sent by LoadMoreListener, to its
 * HomeFocusFragment owner. A code 4 reply appends its posts to the existing postsData list and
 * redraws through updateList. Codes 2, 5, 7 and 8 just end the attempt through resetLoadMoreState.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsDataBean;

class LoadMoreHandler extends Handler {
    final HomeFocusFragment owner;

    LoadMoreHandler(HomeFocusFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PostsDataBean posts = null;
        switch (msg.what) {
        case 2:
            owner.resetLoadMoreState();
            break;

        case 4:
            owner.rightList.onLoadMoreComplete();
            owner.loadingMore = false;

            owner.clickToRefreshView.setVisibility(View.GONE);
            owner.clickToRefreshText.setVisibility(View.GONE);

            posts = (PostsDataBean) msg.obj;
            // Appends rather than replaces, so postsData must already hold the earlier pages;
            // updateList then calls setData on the current adapter unless needReset is set.
            owner.postsData.getForumlist().addAll(posts.getForumlist());

            owner.updateList();
            break;

        case 7:
        case 8:
            owner.resetLoadMoreState();
            break;

        case 5:
            owner.resetLoadMoreState();
            if (owner.postsData == null)
                owner.showShortToast(R.string.load_empty_data);
            break;
        }
    }
}
