/*
 * Looks a picture up in an in-memory map. On a miss it downloads and decodes the picture on
 * NetRequest's thread pool, then hands it to the callback on the main thread. The map is keyed by
 * type, key and suffix together, and it is emptied when the system reports low memory once init
 * has registered for that.
 */
package unnamed;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pictures off the main thread and keeps them in memory by type, key and suffix.
 */
public class ImageLoader {
	/** Told on the main thread when a picture has arrived; bitmap is null when it could not. */
	public interface Callback {
		void onLoaded(String key, Bitmap bitmap);
	}

	private static final ImageLoader instance = new ImageLoader();

	private final Map<String, Bitmap> kept = new HashMap<String, Bitmap>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context app;

	public static ImageLoader getInstance() {
		return instance;
	}

	/** Lets the loader drop the kept pictures when the app runs low on memory. */
	public void init(Context context) {
		// Comparing with the application context means that calling init again from any activity
		// registers the low-memory callback only once.
		if (app != context.getApplicationContext()) {
			app = context.getApplicationContext();
			app.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(Configuration newConfig) {
				}

				@Override
				public void onLowMemory() {
					kept.clear();
				}
			});
		}
	}

	/**
	 * Returns the picture if it is kept already; otherwise starts fetching url, returns null and
	 * hands the picture, scaled to width x height when both are set, to callback. keep decides
	 * whether it is kept for the next call.
	 */
	public Bitmap load(String key, String url, ImageLoadConfig.ImageLoadType type, String suffix,
			int width, int height, boolean keep, Callback callback) {
		// For type TYPE_0, key "42" and suffix "_s" the name is "TYPE_042_s"; a null suffix adds
		// nothing.
		String name = type + key + (suffix == null ? "" : suffix);
		Bitmap bitmap = kept.get(name);
		if (bitmap != null) {
			return bitmap;
		}
		NetRequest.pool.execute(() -> {
			Bitmap fetched = null;
			try (InputStream in = new URL(url).openStream()) {
				fetched = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// Any read failure ends as a null picture for the callback.
				fetched = null;
			}
			// Scaling needs both sizes above zero; 0 or a negative value keeps the decoded size.
			if (fetched != null && width > 0 && height > 0) {
				fetched = Bitmap.createScaledBitmap(fetched, width, height, true);
			}
			Bitmap result = fetched;
			// The map is written and the callback runs on the main thread, so the callback may
			// touch views. A null picture is never kept, so the next call fetches again.
			mainHandler.post(() -> {
				if (result != null && keep) {
					kept.put(name, result);
				}
				callback.onLoaded(key, result);
			});
		});
		// Null here means the picture is on its way, not that it failed.
		return null;
	}
}
