/*
 * Adds nothing to ListView; it only passes the context and attributes on so layouts can inflate
 * it.
 */
package com.motan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A plain list, the type of the compose screen's theme list field.
 */
public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
