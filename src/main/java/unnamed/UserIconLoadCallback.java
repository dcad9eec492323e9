/*
 * Hands the image loader's result for the user's picture to the person-centre view, skipping a
 * null bitmap so a failed load changes nothing.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Puts the user's picture, once it has arrived, on the me page.
 */
public class UserIconLoadCallback implements ImageLoader.Callback {
	private final PersonCenterView view;

	public UserIconLoadCallback(PersonCenterView view) {
		this.view = view;
	}

	@Override
	public void onLoaded(String key, Bitmap bitmap) {
		if (bitmap != null) {
			view.setUserIcon(bitmap);
		}
	}
}
