/*
 * Handler for the reads fragment's ads request: on any code other than 1 it stores an ad list and
 * then starts the feed fetch.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;

import java.util.Arrays;
import java.util.Collections;

/**
 * Keeps the reads page's ads (none when they could not be had), then asks for the feed.
 */
class AdHandler extends Handler {
	final CommunityReadsFragment owner;

	AdHandler(CommunityReadsFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 1 is skipped, so only a final result stores ads and starts the feed; 4 carries an
		// AdBean array.
		if (msg.what != 1) {
			owner.adList = new AdListBean(msg.what == 4 ? Arrays.asList((AdBean[]) msg.obj)
					: Collections.<AdBean>emptyList());
			owner.fetchFeed();
		}
	}
}
