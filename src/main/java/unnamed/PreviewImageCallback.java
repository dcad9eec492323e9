/*
 * Holds only the adapter, so one instance can serve every picture of the carousel.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Redraws the reads carousel once a picture has arrived; the adapter then finds it kept.
 */
class PreviewImageCallback implements ImageLoader.Callback {
	private final CommunityReadsFragment.MjtjPreviewAdapter adapter;

	PreviewImageCallback(CommunityReadsFragment.MjtjPreviewAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoaded(String key, Bitmap bitmap) {
		// A failed load, a null bitmap, triggers no redraw.
		if (bitmap != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
