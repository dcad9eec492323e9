/*
 * Measures all children, then one pass, arrange, serves both onMeasure, for the total height, and
 * onLayout, to place each child. It walks children in order with a cursor and the tallest height
 * of the current line, wrapping when the next child would pass the width.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line where the next one does not fit.
 */
public class AutoBrLayout extends ViewGroup {
	public AutoBrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(arrange(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		arrange(r - l, true);
	}

	/** Walks the children line by line, placing them when layout is set; returns the height. */
	private int arrange(int width, boolean layout) {
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// x > 0 lets a child wider than the row sit alone on its own line; with width 100, a
			// 60x30 child then a 50-wide one wraps the second to (0, 30).
			if (x > 0 && x + w > width) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
		// The last line never triggers a wrap, so its height is added here.
		return y + lineHeight;
	}
}
