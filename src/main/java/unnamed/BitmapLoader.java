/*
 * Sets the bitmap on the view directly, with no loading or caching.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a bitmap into an ImageView.
 */
public class BitmapLoader {
	public void display(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
