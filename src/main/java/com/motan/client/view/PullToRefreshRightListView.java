/*
 * Extends the posts list with a flag that gates the load-more footer's visibility, plus thin
 * wrappers over setAdapter and onLoadMoreComplete.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The home page's post list: the pull-to-refresh header and load-more footer of the posts list,
 * whose footer shows only once loading more is enabled and there are rows.
 */
public class PullToRefreshRightListView extends PullToRefreshPostsListView {
	private boolean loadMoreEnabled = true;

	public PullToRefreshRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		updateState();
	}

	public void updateState() {
		// Recomputed only here and in setLoadMoreEnabled, so a caller must call it again after the
		// adapter's rows change.
		footerText.setVisibility(loadMoreEnabled && getAdapter() != null && !getAdapter().isEmpty()
				? VISIBLE : GONE);
	}

	/** A newly shown list can load more pages again. */
	public void onDataLoaded() {
		onLoadMoreComplete();
	}
}
