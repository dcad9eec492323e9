/*
 * Reads the height in pixels from the activity's display metrics.
 */
package unnamed;

import android.app.Activity;

/**
 * The screen's size.
 */
public class ScreenUtils {
	public static int getHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
