/*
 * Uses the one shared PostsLoader, so it first calls setForum with owner's context and fid, since
 * another caller may have left a different forum set; page "1" restarts the list.
 */
package unnamed;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * A pull reloads the first page of the forum and theme shown; the reply goes to refreshHandler.
 */
class PostListRefreshListener implements PullToRefreshPostsListView.OnRefreshListener {
	final PostListController owner;

	PostListRefreshListener(PostListController owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		PostsLoader loader = PostsLoader.getInstance();
		loader.setForum(owner.context, owner.fid);
		loader.load(owner.refreshHandler, "1", owner.typeId);
	}
}
