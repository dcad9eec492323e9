/*
 * Uses "optionId" to choose which id extra to read, then posts "pictures" with that id. For each
 * returned URL the handler adds an ImageView with a placeholder, then loads the picture into it.
 * Error codes other than 1 end in a toast.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.motan.client.activity5241.R;

import java.util.Collections;

import unnamed.ImageLoadConfig;
import unnamed.ImageLoader;
import unnamed.NetRequest;

/**
 * The pictures of a set from the reads carousel: "optionId" 0 is the set under "meng_id", 1 the
 * set under "jiong_id".
 */
public class SquareImgListActivity extends Activity {
	/**
	 * Indexed by optionId: 0 gives "meng" and reads "meng_id", 1 gives "jiong" and reads
	 * "jiong_id". Only 0 and 1 are valid.
	 */
	private static final String[] MARKS = { "meng", "jiong" };

	private LinearLayout list;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				// Images are appended in the order of the returned URLs.
				for (String url : (String[]) msg.obj) {
					ImageView image = new ImageView(SquareImgListActivity.this);
					image.setImageResource(R.drawable.ad_53);
					list.addView(image);
					// The callback replaces the placeholder only when it gets a bitmap, so a
					// failed load keeps ad_53.
					ImageLoader.Callback show = (key, bitmap) -> {
						if (bitmap != null) {
							image.setImageBitmap(bitmap);
						}
					};
					// Whatever load returns at once goes through the same callback. A null return
					// keeps the placeholder, and a later callback from the loader can still set
					// the image.
					show.onLoaded(url, ImageLoader.getInstance().load(url, url, ImageLoadConfig.ImageLoadType.TYPE_1,
							"", 0, 0, true, show));
				}
			} else if (msg.what != 1) {
				Toast.makeText(SquareImgListActivity.this, msg.obj instanceof String ? (String) msg.obj
						: getString(R.string.no_net_and_check), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_img_list);
		list = (LinearLayout) findViewById(R.id.square_img_list);
		String mark = MARKS[getIntent().getIntExtra("optionId", 0)];
		NetRequest.post(this, "pictures", Collections.singletonMap("id", getIntent().getStringExtra(mark + "_id")),
				String[].class, handler);
	}
}
