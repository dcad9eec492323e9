/*
 * Ties the location checkbox to the "location" preference. The logout button clears the stored
 * login and IM data, disconnects IM and finishes with a result.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.motan.client.activity5241.R;

import unnamed.ImManager;
import unnamed.Preferences;

/**
 * Settings: whether posts carry the location, and logout, which answers RESULT_OK.
 */
public class SetActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		CheckBox location = (CheckBox) findViewById(R.id.set_location);
		// Only the stored value "yes" checks the box, so an unset value starts unchecked. Every
		// toggle is written at once as "yes" or "no".
		location.setChecked("yes".equals(Preferences.getString(this, "location")));
		location.setOnCheckedChangeListener((button, checked) ->
				Preferences.putString(this, "location", checked ? "yes" : "no"));
		findViewById(R.id.set_logout).setOnClickListener(v -> {
			// Both preference sets are cleared before the IM disconnect is asked for.
			Preferences.clearLogin(this);
			Preferences.clearImInfo(this);
			ImManager.getInstance().disconnect(this);
			setResult(RESULT_OK);
			finish();
		});
	}
}
