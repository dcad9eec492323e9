/*
 * Sets up PostListController with the "fid" and "title" extras, then starts loading the threads
 * and the favourites. Every activity result is forwarded to the controller.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PostListController;

/**
 * A forum's threads ("fid", "title"), driven by PostListController.
 */
public class PostsListActivity extends Activity {
	private final PostListController controller = new PostListController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller.initView(this, getIntent().getStringExtra("fid"),
				getIntent().getStringExtra("title"));
		// Both loads are started right after initView, which has already received the extras.
		controller.loadPosts();
		controller.loadFavorites();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		controller.onActivityResult(requestCode, resultCode, data);
	}
}
