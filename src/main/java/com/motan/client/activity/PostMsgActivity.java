/*
 * Inflates the compose layout and sets up PostMsgView. It passes the forum name, fid and type from
 * the extras, then reloads the post info. From then on the activity only forwards lifecycle events
 * to the view: results, the back key, state saving and restoring, and pausing and destroying
 * voice.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.motan.client.activity5241.R;

import unnamed.PostMsgView;

/**
 * Writes a new thread in the forum "fid" ("path" is its name, "typeid" its thread type).
 */
public class PostMsgActivity extends Activity {
	private final PostMsgView postView = new PostMsgView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.post_msg, null);
		setContentView(root);
		postView.init(this, root);
		Intent intent = getIntent();
		// Arguments are taken in the order name ("path"), fid, typeid.
		postView.setTheme(intent.getStringExtra("path"), intent.getStringExtra("fid"),
				intent.getStringExtra("typeid"));
		postView.reloadPostInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		postView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches the default handling, so postView alone decides
		// whether the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postView.handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// postView writes into the same Bundle after the framework has saved its view state.
		postView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so restored values can replace what setTheme and
		// reloadPostInfo set up.
		super.onRestoreInstanceState(savedInstanceState);
		postView.restoreState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// postView's voice is paused on every pause, and it is only destroyed below.
		postView.pauseVoice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		postView.destroyVoice();
	}
}
