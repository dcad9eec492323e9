/*
 * Process-wide holder of one bitmap, null until set; setting null clears it, and nothing here
 * copies or recycles it.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Holds the cover image between the launcher and the cover screen.
 */
public class CoverCache {
	private static final CoverCache instance = new CoverCache();

	private Bitmap cover = null;

	public static CoverCache getInstance() {
		return instance;
	}

	public Bitmap getCover() {
		return cover;
	}

	public void setCover(Bitmap cover) {
		this.cover = cover;
	}
}
