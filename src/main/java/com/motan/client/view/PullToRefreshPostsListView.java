/*
 * Adds a hidden header row and a load-more footer to a ListView and drives both from touch and
 * scroll events. A touch that starts at the top tracks a downward pull, and releasing it past the
 * threshold calls startRefresh, which calls the refresh listener. The footer asks the load-more
 * listener when tapped or when scrolling stops on the last row, guarded by the loadingMore and
 * refreshing flags. Callers must end each phase with onRefreshComplete, onLoadMoreComplete or
 * onNoMoreData, or the flags stay set and block further loads.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5241.R;

/**
 * A list of posts with a pull-to-refresh header (its only header view) and a load-more footer,
 * which a tap or a scroll to the end of the list starts.
 */
public class PullToRefreshPostsListView extends ListView implements AbsListView.OnScrollListener,
		View.OnClickListener {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Told when a pull at the top of the list begins. */
	public interface OnPullListener {
		void onPull();
	}

	private final TextView headerText;
	protected final TextView footerText;
	private final int threshold;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private OnPullListener pullListener;
	/**
	 * -1 means the current touch did not start at the top, so its moves are ignored for pulling.
	 */
	private int startY = -1;
	/**
	 * pulling: header shown for this gesture; ready: a release will refresh; refreshing and
	 * loadingMore block new loads while one runs.
	 */
	private boolean pulling, ready, refreshing, loadingMore;

	public PullToRefreshPostsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 48 dp in device pixels; e.g. density 2 gives 96, so a pull needs 288 pixels of finger
		// travel to arm a refresh.
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headerText = row(context, R.string.pull_down_refresh);
		headerText.setVisibility(View.GONE);
		header.addView(headerText);
		// The wrapper stays in the list and is not selectable, so only its child's visibility
		// shows or hides the header.
		addHeaderView(header, null, false);
		footerText = row(context, R.string.load_more);
		footerText.setOnClickListener(this);
		// Added as unselectable, so list item clicks skip it and taps reach only its own click
		// listener.
		addFooterView(footerText, null, false);
		// The list listens to its own scrolling, so a caller's setOnScrollListener would replace
		// the load-more trigger.
		setOnScrollListener(this);
	}

	private static TextView row(Context context, int text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(android.view.Gravity.CENTER);
		// Padding is in raw pixels, not dp.
		view.setPadding(0, 24, 0, 24);
		view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setPostsAdapter(ListAdapter adapter) {
		setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setOnPullListener(OnPullListener listener) {
		pullListener = listener;
	}

	/** Shows the refreshing header and asks the refresh listener for new data. */
	public void startRefresh() {
		refreshing = true;
		headerText.setVisibility(View.VISIBLE);
		headerText.setText(R.string.refresh_ing);
		// Requires a refresh listener; with none set, this call throws a NullPointerException.
		refreshListener.onRefresh();
	}

	/**
	 * Also cancels a pull released short of the threshold, hiding the header and restoring its
	 * prompt.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
		headerText.setText(R.string.pull_down_refresh);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footerText.setText(R.string.load_more);
	}

	/**
	 * Clears the busy flag but leaves the footer tappable, so a tap or a scroll to the end still
	 * asks for another page.
	 */
	public void onNoMoreData() {
		loadingMore = false;
		footerText.setText(R.string.load_over);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start only when the list is at its top; otherwise -1 disables pulling
			// for this gesture.
			startY = atTop() ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only moves below the start count, and none while a refresh runs.
			if (!refreshing && startY >= 0 && y > startY) {
				// The header is shown and the pull listener told once per gesture.
				if (!pulling) {
					pulling = true;
					headerText.setVisibility(View.VISIBLE);
					if (pullListener != null) {
						pullListener.onPull();
					}
				}
				// A third of the finger's travel must reach the threshold before a release refreshes.
				ready = (y - startY) / 3 >= threshold;
				headerText.setText(ready ? R.string.release_to_refresh : R.string.pull_down_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is treated like UP, so a cancelled gesture that was past the threshold still
			// refreshes.
			if (ready) {
				startRefresh();
			} else if (pulling) {
				onRefreshComplete();
			}
			// Resets the per-gesture state for the next touch.
			pulling = ready = false;
			startY = -1;
			break;
		default:
			break;
		}
		// Always passes the event on, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	/** The hidden header has no height, so the first row at the top also means the list is at its top. */
	private boolean atTop() {
		// Position 0 is the header wrapper, so a first visible position of 0 or 1 whose top child
		// is not cut off counts; an empty list always does.
		return getChildCount() == 0
				|| getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}

	private void loadMore() {
		// One load at a time, none during a refresh, and none without a listener or adapter.
		if (!loadingMore && !refreshing && loadMoreListener != null
				&& getAdapter() != null && getAdapter().getCount() > 0) {
			loadingMore = true;
			footerText.setText(R.string.load_ing);
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this fires when scrolling comes to rest with
		// the footer visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
