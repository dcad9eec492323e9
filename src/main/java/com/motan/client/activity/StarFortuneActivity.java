package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.FortuneBean;

import java.util.Collections;

import unnamed.NetRequest;

/**
 * A sign's fortune ("startId", 0 aries to 11 pisces) from the server.
 */
public class StarFortuneActivity extends Activity {
	private TextView nameText;
	private TextView fortuneText;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				FortuneBean fortune = (FortuneBean) msg.obj;
				nameText.setText(fortune.getName());
				fortuneText.setText(fortune.getContent());
			} else if (msg.what != 1) {
				fortuneText.setText(msg.obj instanceof String ? (String) msg.obj : getString(R.string.no_net_and_check));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_fortune);
		nameText = (TextView) findViewById(R.id.fortune_name);
		fortuneText = (TextView) findViewById(R.id.fortune_text);
		NetRequest.post(this, "fortune",
				Collections.singletonMap("id", String.valueOf(getIntent().getIntExtra("startId", 0))),
				FortuneBean.class, handler);
	}
}
