/*
 * A screen showing only the token the shared context holds.
 */
package io.rong.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.app.RongBaseContext;

/**
 * Stands in for RongCloud's chat screen (io.rong.app.activity.MainActivity): a plain screen that
 * says with which token the IM client is connected.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("聊天（已连接：" + RongBaseContext.getInstance().getToken() + "）");
		setContentView(text);
	}
}
