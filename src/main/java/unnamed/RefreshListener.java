/*
 * Resets owner's page to "1" so later loads count from the start. It re-inits the loader with
 * owner's context first, because that context may have been set by another caller.
 */
package unnamed;

import com.motan.client.view.PullToRefreshRightListView;

/**
 * A pull reloads the first page of the type shown; the reply goes to refreshHandler.
 */
class RefreshListener implements PullToRefreshRightListView.OnRefreshListener {
	final HomeFocusFragment owner;

	RefreshListener(HomeFocusFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.page = "1";
		owner.postsLoader.init(owner.context);
		owner.postsLoader.loadPosts(owner.refreshHandler, owner.typeKeys.get(owner.currentType),
				owner.page, false);
	}
}
