/*
 * Writes to owner's refreshHint and refreshText directly, so both must be set up before the list
 * can be pulled.
 */
package unnamed;

import android.view.View;

import com.motan.client.view.PullToRefreshPostsListView;

/**
 * A pull retries the load, so the failed-load hints go away while it runs.
 */
class PullListener implements PullToRefreshPostsListView.OnPullListener {
	final PostListController owner;

	PullListener(PostListController owner) {
		this.owner = owner;
	}

	@Override
	public void onPull() {
		owner.refreshHint.setVisibility(View.GONE);
		owner.refreshText.setVisibility(View.GONE);
	}
}
