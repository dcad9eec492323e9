/*
 * Thin layer over the posts list that renames its calls for the thread screen: a load listener
 * becomes the load-more listener, and the stop and reset calls end the refresh and load-more
 * phases. setPageInfo replaces the footer's load-more text with a page count built from the
 * page_info string.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.motan.client.activity5241.R;

/**
 * The list of a thread's floors: a pull-to-refresh list whose footer loads the next page and
 * shows which page this is.
 */
public class ThreadDetailListView extends PullToRefreshPostsListView {
	public interface OnLoadListener {
		void onLoad();
	}

	public ThreadDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		// The method reference adapts the one-method interface; the listener is held only by the
		// superclass.
		setOnLoadMoreListener(listener::onLoad);
	}

	public void setThreadAdapter(BaseAdapter adapter) {
		setAdapter(adapter);
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		onLoadMoreComplete();
	}

	/** Ends a running load and shows the page in the footer. */
	public void setPageInfo(String nowPage, String totalPage) {
		onLoadMoreComplete();
		// Runs after onLoadMoreComplete, so this text replaces the load-more text it set; e.g. "2"
		// and "5" fill the format's two arguments.
		footerText.setText(getContext().getString(R.string.page_info, nowPage, totalPage));
	}

	public void resetPosition() {
		setSelection(0);
	}

	public void reset() {
		onRefreshComplete();
		onLoadMoreComplete();
	}

	public void scrollToItem(int position, boolean smooth) {
		if (smooth) {
			smoothScrollToPosition(position);
		} else {
			setSelection(position);
		}
	}
}
