/*
 * Posts "sign" with no parameters. On data it stores the SignBean as JSON, shows the server's
 * message and sets RESULT_OK. If onData never runs, the result stays at the default
 * RESULT_CANCELED.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.SignBean;

import java.util.HashMap;

import unnamed.JsonUtils;
import unnamed.NetRequest;
import unnamed.Preferences;
import unnamed.ReplyTextHandler;

/**
 * Signs the user in for today on the server and shows its answer, kept under the username.
 * Answers RESULT_OK once signed.
 */
public class SignActivity extends Activity {
	private TextView messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		messageText = (TextView) findViewById(R.id.sign_message);
		NetRequest.post(this, "sign", new HashMap<String, String>(), SignBean.class,
				new ReplyTextHandler(messageText) {
					@Override
					protected void onData(Object data) {
						SignBean sign = (SignBean) data;
						// The preference key is the logged-in username itself, so each user
						// signing on this device keeps a single record, replaced on every sign.
						Preferences.putString(SignActivity.this,
								Preferences.getUserInfo(SignActivity.this).getUsername(), JsonUtils.toJson(sign));
						messageText.setText(sign.getMessage());
						setResult(RESULT_OK);
					}
				});
	}
}
