/*
 * Decodes the "plateSub" and "themelist" JSON extras into arrays and wraps them as lists. It
 * passes them with the title to PlateSubActivity2, which does the picking. Results from screens
 * opened later are routed back to the same picker.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.Arrays;

import unnamed.JsonUtils;
import unnamed.PlateSubActivity2;

/**
 * Sub-forum picker: "plateSub" and "themelist" hold the sub-forums and themes as JSON lists.
 */
public class PlateSubActivity extends Activity {
	private final PlateSubActivity2 picker = new PlateSubActivity2();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras is dereferenced directly, so this screen expects to be started with extras.
		Bundle extras = getIntent().getExtras();
		picker.init(this, extras.getString("title"),
				Arrays.asList(JsonUtils.fromJson(extras.getString("plateSub"), HomeChildren[].class)),
				Arrays.asList(JsonUtils.fromJson(extras.getString("themelist"), ThreadType[].class)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picker.onActivityResult(requestCode, resultCode, data);
	}
}
