/*
 * Requests the next page when the list asks for more, comparing owner.page with the total page
 * count in postsData's page info. For example, page "1" of 3 becomes "2" and is requested with the
 * append flag set. At page 3, the list is told there is no more data.
 */
package unnamed;

import com.motan.client.activity5241.R;
import com.motan.client.view.PullToRefreshRightListView;

class LoadMoreListener implements PullToRefreshRightListView.OnLoadMoreListener {
    final HomeFocusFragment owner;

    LoadMoreListener(HomeFocusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // Calls made while loadingMore is set are dropped; the flag clears when LoadMoreHandler
        // handles the reply.
        if (!owner.loadingMore) {
            int totalPage = Integer.parseInt(owner.postsData.getPageinfo().getTotalPage());
            int page = Integer.parseInt(owner.page);

            if (page < totalPage) {
                owner.page = (page + 1) + "";

                owner.postsLoader.init(owner.context);
                owner.postsLoader.loadPosts(owner.loadMoreHandler, owner.typeKeys.get(owner.currentType), owner.page, true);
                owner.loadingMore = true;
            } else {
                owner.rightList.onNoMoreData();
                owner.rightList.updateState();
                owner.showShortToast(R.string.load_over);
            }
        }
    }
}
