package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.SignBean;

import java.util.HashMap;

import unnamed.JsonUtils;
import unnamed.NetRequest;
import unnamed.Preferences;

/**
 * Signs the user in for today on the server and shows its answer, kept under the username.
 * Answers RESULT_OK once signed.
 */
public class SignActivity extends Activity {
	private TextView messageText;

	private final Handler signHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				SignBean sign = (SignBean) msg.obj;
				Preferences.putString(SignActivity.this,
						Preferences.getUserInfo(SignActivity.this).getUsername(), JsonUtils.toJson(sign));
				messageText.setText(sign.getMessage());
				setResult(RESULT_OK);
				break;
			case 2:
				messageText.setText(R.string.no_net_and_check);
				break;
			case 7:
			case 16:
				messageText.setText((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		messageText = (TextView) findViewById(R.id.sign_message);
		NetRequest.post(this, "sign", new HashMap<String, String>(), SignBean.class, signHandler);
	}
}
