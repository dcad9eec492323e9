/*
 * Reads owner's pageNow and pageData, which PostListStatusHandler replaces after each page, so
 * every load-more asks for the page after the last one received.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * Loads the page after pageNow into statusHandler, or marks the list finished on the last page.
 */
class PostListLoadMoreListener implements PullToRefreshPostsListView.OnLoadMoreListener {
	final PostListController owner;

	PostListLoadMoreListener(PostListController owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadMore() {
		int page = Integer.parseInt(owner.pageNow);
		// With pageNow "2" and totalPage "5" it asks for page "3"; at "5" of "5" it calls
		// onNoMoreData instead.
		if (page < Integer.parseInt(owner.pageData.getPageinfo().getTotalPage())) {
			PostsLoader loader = PostsLoader.getInstance();
			loader.setForum(owner.context, owner.fid);
			loader.load(owner.statusHandler, String.valueOf(page + 1), owner.typeId);
		} else {
			owner.listView.onNoMoreData();
		}
	}
}
