/*
 * Applies replies to type loads started by HomeFocusFragment.loadType. Any reply other than code 1
 * turns load more on, and every reply, code 1 included, hides the full load layout at the end.
 * Code 1 shows loading, and code 4 carries a PostsDataBean that becomes postsData and fills the
 * list. Codes 2 and 7 report a failure and codes 5 and 8 report empty data. Each of these four
 * shows the retry prompt when nothing has loaded yet, or only a toast when earlier posts are still
 * shown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsDataBean;

class MessageHandler extends Handler {
    final HomeFocusFragment owner;

    MessageHandler(HomeFocusFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            owner.rightList.setLoadMoreEnabled(true);
        }

        switch (msg.what) {
        case 1:
            owner.showLoading();
            break;

        case 2:
            owner.rightList.updateState();
            owner.hideLoading();
            if (owner.postsData == null) {
                owner.clickToRefreshView.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setText(R.string.load_error_tv);
            } else {
                owner.showShortToast(R.string.not_net_and_refresh_failure);
            }
            break;

        case 4:
            owner.hideLoading();
            owner.clickToRefreshView.setVisibility(View.GONE);
            owner.clickToRefreshText.setVisibility(View.GONE);
            // postsData is replaced before the size check, so an empty reply still replaces the
            // earlier data, though the list keeps showing the old adapter contents and only a
            // toast appears.
            owner.postsData = (PostsDataBean) msg.obj;

            if (owner.postsData.getForumlist().size() > 0) {
                // Same adapter choice as updateList: a new adapter when none exists or needReset
                // is set, after which needReset is cleared, otherwise setData on the current one;
                // index 4 uses the tree adapter, which also takes the list view.
                if (owner.currentType != 4) {
                    if (owner.forumListAdapter == null) {
                        owner.forumListAdapter = new ForumListAdapter(owner.context,
                                owner.postsData.getForumlist());
                        owner.rightList.setListAdapter(owner.forumListAdapter);
                        owner.rightList.updateState();
                        owner.rightList.onDataLoaded();
                        owner.needReset = false;
                    } else if (owner.needReset) {
                        owner.forumListAdapter = new ForumListAdapter(owner.context,
                                owner.postsData.getForumlist());
                        owner.rightList.setListAdapter(owner.forumListAdapter);
                        owner.rightList.updateState();
                        owner.rightList.onDataLoaded();
                        owner.needReset = false;
                    } else {
                        owner.forumListAdapter.setData(owner.postsData.getForumlist());
                        owner.rightList.updateState();
                        owner.rightList.onDataLoaded();
                    }
                } else {
                    if (owner.forumTreeAdapter == null) {
                        owner.forumTreeAdapter = new ForumTreeAdapter(owner.context, owner.rightList, owner.postsData
                                .getForumlist());
                        owner.rightList.setListAdapter(owner.forumTreeAdapter);
                        owner.rightList.updateState();
                        owner.rightList.onDataLoaded();
                        owner.needReset = false;
                    } else if (owner.needReset) {
                        owner.forumTreeAdapter = new ForumTreeAdapter(owner.context, owner.rightList,
                                owner.postsData.getForumlist());
                        owner.rightList.setListAdapter(owner.forumTreeAdapter);
                        owner.rightList.updateState();
                        owner.rightList.onDataLoaded();
                        owner.needReset = false;
                    } else {
                        owner.forumTreeAdapter.setData(owner.postsData.getForumlist());
                        owner.rightList.updateState();
                        owner.rightList.onDataLoaded();
                    }
                }
            } else {
                owner.showLongToast(R.string.load_empty_data);
            }
            break;

        case 5:
            owner.hideLoading();
            owner.rightList.updateState();
            if (owner.postsData == null) {
                owner.clickToRefreshView.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setText(R.string.load_empty_data);
            } else {
                owner.showShortToast(R.string.load_empty_data);
            }
            break;

        case 7:
            owner.hideLoading();
            owner.rightList.updateState();
            if (owner.postsData == null) {
                owner.clickToRefreshView.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setText(R.string.load_error_tv);
            } else {
                owner.showShortToast(R.string.not_net_and_refresh_failure);
            }
            break;

        case 8:
            owner.hideLoading();
            owner.rightList.updateState();
            if (owner.postsData == null) {
                owner.clickToRefreshView.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setVisibility(View.VISIBLE);
                owner.clickToRefreshText.setText(R.string.load_empty_data);
            } else {
                owner.showShortToast(R.string.load_empty_data);
            }
            break;
        }

        // Runs after every message, including codes the switch does not handle.
        owner.focusLoadLayout.setVisibility(View.GONE);
    }
}
