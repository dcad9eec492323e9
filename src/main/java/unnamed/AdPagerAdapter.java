/*
 * Serves a fixed ad list to a Gallery as an endless strip: getCount reports Integer.MAX_VALUE and
 * positions map to ads by remainder. getRealCount gives the true number for callers that need it.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.AdBean;

import java.util.List;

/**
 * The carousel's ads, repeated without end; each shows its title on a placeholder.
 */
class AdPagerAdapter extends BaseAdapter {
	private final List<AdBean> ads;

	AdPagerAdapter(List<AdBean> ads) {
		this.ads = ads;
	}

	int getRealCount() {
		return ads.size();
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps by remainder; e.g. with 3 ads, position 7 shows ad 1. With no ads, the remainder
		// by 0 throws ArithmeticException.
		return ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused, but every property is set again, so nothing from its
		// former position carries over.
		TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
		view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundResource(R.color.ad_placeholder);
		view.setTextColor(parent.getResources().getColor(R.color.title_text));
		view.setGravity(Gravity.CENTER);
		view.setText(((AdBean) getItem(position)).getAdTitle());
		return view;
	}
}
