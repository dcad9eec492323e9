/*
 * Builds a plain-text ACTION_SEND with the title as the subject and the title plus the URL as the
 * body. It opens the chooser with the title as its heading and finishes straight away.
 */
package com.motan.client.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares "shareTitle" and "shareUrl" through the system share sheet, then closes.
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("shareTitle");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, title + " " + getIntent().getStringExtra("shareUrl"));
		startActivity(Intent.createChooser(send, title));
		finish();
	}
}
