/*
 * Binds the joke page to the "jokeId" extra and loads its first page.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import unnamed.JokeListPage;

/**
 * The jokes of a type ("jokeId"), page by page, driven by JokeListPage.
 */
public class JokeActivity extends Activity {
	private final JokeListPage page = new JokeListPage();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page.initView(this, getIntent().getStringExtra("jokeId"));
		// Pages count from 0 here, so 0 is the first page.
		page.loadPage(0);
	}
}
