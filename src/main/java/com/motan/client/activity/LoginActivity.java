/*
 * A click checks both fields and posts a "login" request through NetRequest. The reply comes back
 * as a Message to loginHandler on the main thread, and msg.what selects the outcome. Only the
 * success branch stores data and closes the screen. Every other branch leaves the user on the form
 * to retry.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.motan.client.activity5241.R;
import com.motan.client.bean.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.JsonUtils;
import unnamed.NetRequest;
import unnamed.Preferences;

/**
 * Username and password form. A good login keeps the token, uid and user info and finishes with
 * RESULT_OK; a refused one shows the server's message and stays.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText usernameEdit;
	private EditText passwordEdit;

	/**
	 * Bound to the main looper, so replies can touch views and preferences. what 4 carries a
	 * UserInfo, 5 and 7 carry a String to show, 2 shows the network hint, and any other code is
	 * ignored.
	 */
	private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				UserInfo user = (UserInfo) msg.obj;
				// The token, the uid and the whole user as JSON are stored first, then the avatar
				// URL and the three IM values. All of this happens before finish, so the caller
				// can read them on return.
				Preferences.saveLogin(LoginActivity.this, user.getToken(), user.getUid(),
						JsonUtils.toJson(user));
				Preferences.putString(LoginActivity.this, "userinfo_avtUrl", user.getAvatar());
				Preferences.saveImInfo(LoginActivity.this, user.getImName(), user.getImToken(), user.getRyToken());
				// Only this branch sets a result, so the caller sees RESULT_OK just after a stored
				// login.
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, R.string.no_net_and_check, Toast.LENGTH_SHORT).show();
				break;
			case 5:
			case 7:
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		usernameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// The username is trimmed but the password is not, so spaces in the password are sent as
		// typed. An empty field after that stops the request.
		if (username.isEmpty() || password.isEmpty()) {
			Toast.makeText(this, R.string.login_input_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// LinkedHashMap keeps the insertion order, so the parameters iterate as username, then
		// password.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		NetRequest.post(this, "login", params, UserInfo.class, loginHandler);
	}
}
