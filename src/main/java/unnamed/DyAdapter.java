/*
 * Shows article titles in plain one-line rows. On a tap it saves the article to CacheStore as a
 * "read_dy" record keyed by its source URL, marks it read so its row turns grey, and opens the
 * URL. The adapter registers itself as the list's click listener, and the isRead flag on each
 * item's content decides the row colour.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.WeiXinDyItem;

import java.util.Collections;
import java.util.List;

/**
 * The reads page's article rows, read ones greyed; a tap opens the article and records it as read.
 */
public class DyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final Context context;
	private List<WeiXinDyItem> items;

	public DyAdapter(Context context, List<WeiXinDyItem> items, ListView listView) {
		this.context = context;
		setItems(items);
		listView.setOnItemClickListener(this);
	}

	public void setItems(List<WeiXinDyItem> items) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.items = items == null ? Collections.<WeiXinDyItem>emptyList() : items;
		notifyDataSetChanged();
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
		// Reused rows skip inflation; the row can be cast to TextView because the root of
		// simple_list_item_1 is one.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		WeiXinDyItem.Content article = items.get(position).getContent();
		TextView row = (TextView) convertView;
		row.setText(article.getTitle());
		// The colour is set on both branches because a reused row may still carry the other
		// state's colour.
		row.setTextColor(context.getResources().getColor(article.isRead() ? R.color.post_title_click : R.color.text_main));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Asking the parent rather than items keeps positions right when the list has header or
		// footer rows; those rows fail the instanceof test and are ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof WeiXinDyItem) {
			WeiXinDyItem.Content article = ((WeiXinDyItem) item).getContent();
			CacheBean read = new CacheBean();
			read.setCid(article.getSourceurl());
			read.setJsonData(JsonUtils.toJson(article));
			read.setCacheTime(String.valueOf(System.currentTimeMillis()));
			read.setType("read_dy");
			CacheStore.save(context, read);
			// Setting the flag and notifying greys the row at once, before the browser opens.
			article.setIsRead(true);
			notifyDataSetChanged();
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getSourceurl())));
		}
	}
}
