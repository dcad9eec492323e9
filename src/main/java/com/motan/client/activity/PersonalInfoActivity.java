package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.UserInfo;

import java.util.HashMap;

import unnamed.ImageLoadConfig;
import unnamed.ImageLoader;
import unnamed.NetRequest;

/**
 * The logged-in user's name, uid and picture, as the server has them.
 */
public class PersonalInfoActivity extends Activity {
	private ImageView avatar;
	private TextView nameText;
	private TextView uidText;

	private final Handler infoHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				UserInfo user = (UserInfo) msg.obj;
				nameText.setText(user.getUsername());
				uidText.setText(getString(R.string.info_uid, user.getUid()));
				if (user.getAvatar() != null) {
					ImageLoader.getInstance().load(user.getAvatar(), user.getAvatar(),
							ImageLoadConfig.ImageLoadType.TYPE_0, null, 0, 0, false,
							(key, bitmap) -> avatar.setImageBitmap(bitmap));
				}
				break;
			case 2:
				nameText.setText(R.string.no_net_and_check);
				break;
			case 7:
			case 16:
				nameText.setText((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		avatar = (ImageView) findViewById(R.id.info_avatar);
		nameText = (TextView) findViewById(R.id.info_name);
		uidText = (TextView) findViewById(R.id.info_uid);
		NetRequest.post(this, "userinfo", new HashMap<String, String>(), UserInfo.class, infoHandler);
	}
}
