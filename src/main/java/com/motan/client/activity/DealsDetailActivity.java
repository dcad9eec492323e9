/*
 * Inflates the deal layout and hands its root to a DealsDetailView. That view is set as its own
 * click listener and then loads the deal named by the "id" extra.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.motan.client.activity5241.R;

import unnamed.DealsDetailView;

/**
 * One deal of the life tab ("id"), driven by DealsDetailView.
 */
public class DealsDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.deals_detail, null);
		setContentView(root);
		DealsDetailView detailView = new DealsDetailView(this, root);
		detailView.setClickListeners(detailView);
		// A missing "id" extra reaches loadDetail as null, because nothing here checks it.
		detailView.loadDetail(getIntent().getStringExtra("id"));
	}
}
