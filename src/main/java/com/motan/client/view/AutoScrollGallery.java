/*
 * Posts itself as a Runnable on its own message queue while attached, and each run advances the
 * selection and posts the next run.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A Gallery that moves on to the next item by itself every few seconds while it is shown.
 */
public class AutoScrollGallery extends Gallery implements Runnable {
	private static final int INTERVAL = 4000;

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(this, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending runs ends the chain, since each run only continues by posting the next
		// one.
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		int next = getSelectedItemPosition() + 1;
		// Wraps from the last item back to 0; e.g. with 5 items, position 4 goes to 0.
		setSelection(next < getCount() ? next : 0);
		postDelayed(this, INTERVAL);
	}
}
