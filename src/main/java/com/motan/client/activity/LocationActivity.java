/*
 * Offers an address field with an OK button and a delete button. Either click ends the screen with
 * RESULT_OK and an Intent that carries the choice.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.motan.client.activity5241.R;

/**
 * Edits the location shown with a post: answers "adress", or "delete" = true to show none.
 */
public class LocationActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		findViewById(R.id.location_ok).setOnClickListener(this);
		findViewById(R.id.location_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		// Delete sends only the flag and no "adress", while any other click sends only the
		// address, so a caller gets one or the other, never both.
		if (v.getId() == R.id.location_delete) {
			result.putExtra("delete", true);
		} else {
			// The text is trimmed, so input of only spaces comes back as an empty string.
			result.putExtra("adress", ((EditText) findViewById(R.id.location_address)).getText().toString().trim());
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
