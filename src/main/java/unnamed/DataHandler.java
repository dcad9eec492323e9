/*
 * Routes the reads feed request's codes to the fragment: 1 shows loading, 4 parses the object's
 * text, 5 shows the empty hint, anything else the error.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Results of the reads feed: its sections fill the page, or the retry shows.
 */
class DataHandler extends Handler {
	final CommunityReadsFragment owner;

	DataHandler(CommunityReadsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.showLoading();
			break;
		case 4:
			owner.hideLoading();
			owner.parseData(msg.obj.toString());
			break;
		case 5:
			owner.showNoDataHint();
			// Re-enabling loadLayout lets a tap retry after an empty or failed load.
			owner.loadLayout.setEnabled(true);
			break;
		default:
			owner.showLoadError();
			owner.loadLayout.setEnabled(true);
			break;
		}
	}
}
