/*
 * Posts "userinfo" with no parameters. The decoded UserInfo arrives in the handler's onData and
 * fills the name, the uid line and the avatar. nameText is handed to the ReplyTextHandler as well
 * as being filled here.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.UserInfo;

import java.util.HashMap;

import unnamed.ImageLoadConfig;
import unnamed.ImageLoader;
import unnamed.NetRequest;
import unnamed.ReplyTextHandler;

/**
 * The logged-in user's name, uid and picture, as the server has them.
 */
public class PersonalInfoActivity extends Activity {
	private ImageView avatar;
	private TextView nameText;
	private TextView uidText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		avatar = (ImageView) findViewById(R.id.info_avatar);
		nameText = (TextView) findViewById(R.id.info_name);
		uidText = (TextView) findViewById(R.id.info_uid);
		NetRequest.post(this, "userinfo", new HashMap<String, String>(), UserInfo.class,
				new ReplyTextHandler(nameText) {
					@Override
					protected void onData(Object data) {
						UserInfo user = (UserInfo) data;
						nameText.setText(user.getUsername());
						// info_uid is a format string, and the uid fills its placeholder.
						uidText.setText(getString(R.string.info_uid, user.getUid()));
						// Without an avatar URL the image keeps whatever the layout gives it.
						if (user.getAvatar() != null) {
							// The URL serves as both the cache key and the address, and the
							// callback puts the loaded bitmap into avatar.
							ImageLoader.getInstance().load(user.getAvatar(), user.getAvatar(),
									ImageLoadConfig.ImageLoadType.TYPE_0, null, 0, 0, false,
									(key, bitmap) -> avatar.setImageBitmap(bitmap));
						}
					}
				});
	}
}
