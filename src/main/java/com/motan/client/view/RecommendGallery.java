/*
 * Gallery that, on every touch event it handles, asks its ViewPager to stop intercepting so
 * horizontal swipes stay with it.
 */
package com.motan.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The ad carousel. A swipe over it moves the carousel, not the pages of the ViewPager around it.
 */
public class RecommendGallery extends Gallery {
	private ViewPager pager;

	public RecommendGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// setViewPager must be called first; pager is used without a null check.
		pager.requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}
}
