/*
 * Shows a GuidePage as soon as the activity is created, and has it unregister its theme when the
 * activity goes.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.GuidePage;

/**
 * The first-run guide.
 */
public class GuideActivity extends Activity {
	private GuidePage guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guide = new GuidePage(this);
		guide.showGuide();
	}

	@Override
	protected void onDestroy() {
		// guide is always set in onCreate, so it is not null here.
		guide.unregisterTheme();
		super.onDestroy();
	}
}
