/*
 * Sends the "startId" extra as the "id" parameter of a "fortune" request and shows the returned
 * name and text. When the extra is missing, 0 is sent. fortuneText is also handed to the
 * ReplyTextHandler.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.FortuneBean;

import java.util.Collections;

import unnamed.NetRequest;
import unnamed.ReplyTextHandler;

/**
 * A sign's fortune ("startId", 0 aries to 11 pisces) from the server.
 */
public class StarFortuneActivity extends Activity {
	private TextView nameText;
	private TextView fortuneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_fortune);
		nameText = (TextView) findViewById(R.id.fortune_name);
		fortuneText = (TextView) findViewById(R.id.fortune_text);
		NetRequest.post(this, "fortune",
				Collections.singletonMap("id", String.valueOf(getIntent().getIntExtra("startId", 0))),
				FortuneBean.class, new ReplyTextHandler(fortuneText) {
					@Override
					protected void onData(Object data) {
						FortuneBean fortune = (FortuneBean) data;
						nameText.setText(fortune.getName());
						fortuneText.setText(fortune.getContent());
					}
				});
	}
}
