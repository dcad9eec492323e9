/*
 * Draws through BitmapLoader first, then runs an alpha animation from transparent to opaque over
 * duration.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the bitmap with a fade-in of the given length in milliseconds.
 */
public class TimedBitmapLoader extends BitmapLoader {
	private final int duration;

	public TimedBitmapLoader(int duration) {
		this.duration = duration;
	}

	@Override
	public void display(Bitmap bitmap, ImageView view) {
		// The bitmap is set before the fade starts, so it fades in already in place.
		super.display(bitmap, view);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(duration);
		view.startAnimation(fadeIn);
	}
}
