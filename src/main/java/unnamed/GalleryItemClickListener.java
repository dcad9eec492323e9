/*
 * Any carousel tap, whatever its position, calls the reads fragment's own onClick with the caption
 * view, so both open the picture sets the same way.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the reads carousel opens the picture sets, as a tap on its caption does.
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final CommunityReadsFragment owner;

	GalleryItemClickListener(CommunityReadsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.onClick(owner.joyPicPrompt);
	}
}
