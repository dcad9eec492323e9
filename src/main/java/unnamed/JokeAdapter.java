/*
 * Shows each joke's content as the text of a row, reading straight from the list it was given.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

/**
 * The text rows of a list of jokes; the list may grow, followed by notifyDataSetChanged.
 */
public class JokeAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The caller's list is held as given, so jokes added to it show once notifyDataSetChanged
	 * runs.
	 */
	private final List<JokeDetailBean> jokes;

	public JokeAdapter(Context context, List<JokeDetailBean> jokes) {
		this.context = context;
		this.jokes = jokes;
	}

	@Override
	public int getCount() {
		return jokes.size();
	}

	@Override
	public Object getItem(int position) {
		return jokes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of joke_item must be a TextView, since the row itself is cast to one.
			convertView = LayoutInflater.from(context).inflate(R.layout.joke_item, parent, false);
		}
		((TextView) convertView).setText(jokes.get(position).getContent());
		return convertView;
	}
}
