/*
 * Posts a request with no parameters to the "reads" path and leaves the reply to NetRequest.
 * setHandler must run before load, because load passes whichever handler is set at call time.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.JsonArray;

import java.util.Collections;

/**
 * Loads the community reads feed (see NetRequest for the codes); obj is its JsonArray of sections.
 */
public class PageLoader {
	private final Activity activity;
	private Handler handler;

	public PageLoader(Activity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void load() {
		NetRequest.post(activity, "reads", Collections.<String, String>emptyMap(), JsonArray.class, handler);
	}
}
