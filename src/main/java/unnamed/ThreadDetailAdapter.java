/*
 * Takes the floors list straight from the page bean, so the adapter shows whatever that list
 * holds. Each getView inflates a fresh row and starts one image load per picture URL. A picture is
 * either drawn at once from a kept bitmap or later through ImageLoader's callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.view.ThreadDetailListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The floors of one page: author and floor number, time, text and pictures.
 */
public class ThreadDetailAdapter extends BaseAdapter {
	private final Context context;
	private final List<ThreadDetailBean> floors;

	public ThreadDetailAdapter(Context context, PostDetialListBean page, ThreadDetailListView listView) {
		this.context = context;
		this.floors = page.getForummsginfo();
	}

	@Override
	public int getCount() {
		return floors.size();
	}

	@Override
	public Object getItem(int position) {
		return floors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row on every call means the pictures container never holds views from another
		// floor.
		View row = LayoutInflater.from(context).inflate(R.layout.thread_detail_item, parent, false);
		// The text rows read the floor's position, author, HTML message and dateline, which is in
		// seconds and multiplied by 1000 for Date.
		ThreadDetailBean floor = floors.get(position);
		((TextView) row.findViewById(R.id.floor_author)).setText(
				context.getString(R.string.floor_author, floor.getPosition(), floor.getAuthor()));
		((TextView) row.findViewById(R.id.floor_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(Long.parseLong(floor.getDateline()) * 1000)));
		((TextView) row.findViewById(R.id.floor_message)).setText(Html.fromHtml(floor.getMessage()));
		LinearLayout pictures = (LinearLayout) row.findViewById(R.id.floor_images);
		for (String url : floor.getImages()) {
			ImageView picture = new ImageView(context);
			picture.setTag(url);
			pictures.addView(picture);
			// One callback per picture; a null bitmap hides the view, so a failed picture leaves
			// no empty space.
			ImageLoader.Callback show = (key, bitmap) -> {
				if (bitmap != null) {
					picture.setImageBitmap(bitmap);
				} else {
					picture.setVisibility(View.GONE);
				}
			};
			Bitmap kept = ImageLoader.getInstance().load(url, url, ImageLoadConfig.ImageLoadType.TYPE_0, null,
					0, 0, true, show);
			// A bitmap that is already kept comes back at once and is drawn here through the same
			// callback.
			if (kept != null) {
				show.onLoaded(url, kept);
			}
		}
		return row;
	}
}
