/*
 * Works out which thread to show from the intent, then asks ThreadDetailController to load it. The
 * intent can carry a list with a position or a single id with a title. Activity results are
 * forwarded to the controller.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.motan.client.activity5241.R;

import java.util.ArrayList;

import unnamed.ThreadDetailController;

/**
 * A thread's floors: "tids" + "titleNameList" + "position", or "tid" + "titleName".
 */
public class ThreadDetailActivity extends Activity {
	private ThreadDetailController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.thread_detail, null);
		setContentView(root);
		controller = new ThreadDetailController(this, root);
		Intent intent = getIntent();
		ArrayList<String> tids = intent.getStringArrayListExtra("tids");
		String tid = intent.getStringExtra("tid");
		String title = intent.getStringExtra("titleName");
		// The list wins over the single tid. With tids [a, b, c] and position 1, thread b and the
		// second title are loaded. position defaults to 0, and titleNameList needs at least
		// position + 1 entries.
		if (tids != null) {
			int position = intent.getIntExtra("position", 0);
			tid = tids.get(position);
			title = intent.getStringArrayListExtra("titleNameList").get(position);
		}
		// The same title fills two arguments, and "1" and "list" are passed as fixed values.
		controller.loadThread(tid, "1", "list", title, title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}
}
