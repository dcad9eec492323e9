/*
 * Chooses between first-run and later launches using the "guide_shown" preference. A later launch
 * makes sure the shared CoverCache holds a bitmap and lets CoverView load it. The CoverView is
 * released on destroy.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.motan.client.activity5241.R;

import unnamed.CoverCache;
import unnamed.CoverView;
import unnamed.Preferences;

/**
 * The start: the guide on the first run, the cover after that. Both lead to MainActivity.
 */
public class LaunchActivity extends Activity {
	private CoverView cover = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("".equals(Preferences.getString(this, "guide_shown"))) {
			// The flag is written before the guide starts, so the guide runs once even if it is
			// left early.
			Preferences.putString(this, "guide_shown", "1");
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		// The bundled cover is decoded only while the shared cache holds none.
		if (CoverCache.getInstance().getCover() == null) {
			CoverCache.getInstance().setCover(BitmapFactory.decodeResource(getResources(), R.drawable.cover));
		}
		cover = new CoverView();
		cover.init(this);
		cover.loadCover();
	}

	@Override
	protected void onDestroy() {
		// cover stays null on the first-run path, because that path returns before building it.
		if (cover != null) {
			cover.releaseCover();
		}
		super.onDestroy();
	}
}
