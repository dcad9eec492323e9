/*
 * Keeps thread rows as maps holding the PostsBean under "pb" and a Boolean "isClick" that starts
 * false. Pages are appended with addData or replaced with setData. Callers reach the maps through
 * getItems or getItemMap to set "isClick", and after notifyDataSetChanged the title is drawn grey.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread rows: each a map with the thread under "pb" and "isClick", set once it was opened.
 */
public class ForumListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	public ForumListAdapter(Context context, List<PostsBean> posts) {
		this.context = context;
		addData(posts);
	}

	/**
	 * Clearing first leaves only the given page in the list; the single notify comes from addData.
	 */
	public void setData(List<PostsBean> posts) {
		items.clear();
		addData(posts);
	}

	/** Appends the rows of another page. */
	public void addData(List<PostsBean> posts) {
		for (PostsBean post : posts) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("pb", post);
			row.put("isClick", false);
			items.add(row);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show on the next redraw.
	 */
	public List<Map<String, Object>> getItems() {
		return items;
	}

	public Map<String, Object> getItemMap(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.posts_list_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.post_title);
		Map<String, Object> row = items.get(position);
		title.setText(((PostsBean) row.get("pb")).getSubject());
		// The colour is set in both cases because reused rows may hold the other colour.
		title.setTextColor(context.getResources().getColor(
				(Boolean) row.get("isClick") ? R.color.post_title_click : R.color.text_main));
		return convertView;
	}
}
