/*
 * Called by AdManager when ads arrive; builds a fresh adapter, shows the carousel layout and
 * passes the ad count to updateFocusPoints.
 */
package unnamed;

import android.view.View;

import com.motan.client.bean.AdBean;

import java.util.List;

/**
 * Shows the loaded ads in the home page's carousel.
 */
class AdLoadCallback {
	final HomeFocusFragment owner;

	AdLoadCallback(HomeFocusFragment owner) {
		this.owner = owner;
	}

	void onAdsLoaded(List<AdBean> ads) {
		owner.adPagerAdapter = new AdPagerAdapter(ads);
		owner.recommendGallery.setAdapter(owner.adPagerAdapter);
		owner.recommendLayout.setVisibility(View.VISIBLE);
		owner.updateFocusPoints(ads.size());
	}
}
