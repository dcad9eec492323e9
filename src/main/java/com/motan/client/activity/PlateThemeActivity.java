/*
 * Decodes the "plateTheme" JSON extra into ThreadType objects and passes them with the title to a
 * new PlateThemeActivity2. That object is not kept, because no result is forwarded to it.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.motan.client.bean.ThreadType;

import java.util.Arrays;

import unnamed.JsonUtils;
import unnamed.PlateThemeActivity2;

/**
 * Theme picker: "plateTheme" holds the forum's thread types as a JSON list.
 */
public class PlateThemeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		new PlateThemeActivity2().init(this, extras.getString("title"),
				Arrays.asList(JsonUtils.fromJson(extras.getString("plateTheme"), ThreadType[].class)));
	}
}
