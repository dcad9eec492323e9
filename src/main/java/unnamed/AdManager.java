/*
 * Singleton that posts ad requests through NetRequest using the context given to init, which must
 * be called before any request. loadAds either passes the raw request messages to the caller's
 * handler or, with a callback, wraps them in a handler on the same looper that forwards only code
 * 4 results.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AdBean;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the ads of a place on the screen and counts clicks on them.
 */
public class AdManager {
	private static final AdManager instance = new AdManager();

	private Context context;

	public static AdManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * Hands the ads to the callback on the handler's thread; failures leave the ads unshown.
	 * Without a callback the handler gets the request's messages (obj: AdBean[]).
	 */
	public void loadAds(Handler handler, boolean isRefresh, String position, AdLoadCallback callback) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("position", position);
		NetRequest.post(context, "ads", params, AdBean[].class, callback == null ? handler : new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 4) {
					callback.onAdsLoaded(Arrays.asList((AdBean[]) msg.obj));
				}
			}
		});
	}

	public void recordClick(String adId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("adID", adId);
		// The reply goes to a new Handler that handles no message; the no-argument Handler
		// constructor needs a looper on the calling thread.
		NetRequest.post(context, "adclick", params, Integer.class, new Handler());
	}
}
