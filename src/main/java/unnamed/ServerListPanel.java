/*
 * init finds the list and load views in the given layout and must run before reload, whose reply
 * arrives at handler. handleMessage then shows loading, fills the rows or shows a hint. A tap on
 * the load layout calls reload again, so a failed load can be retried.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity5241.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tab of the community page: a list loaded from the server, with a retry on failure.
 * Subclasses send the request (its data an array of T), name each row and act on a tap.
 */
public abstract class ServerListPanel<T> extends BaseActivity
		implements Handler.Callback, AdapterView.OnItemClickListener {
	/**
	 * Uses this object as its callback on the main looper, so replies reach handleMessage on the
	 * UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper(), this);
	List<T> items;
	private ListView listView;

	public void init(Context context, ViewGroup view) {
		super.init(context);
		listView = (ListView) view.findViewById(R.id.panel_list);
		listView.setOnItemClickListener(this);
		loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) view.findViewById(R.id.load_pb);
		loadText = (TextView) view.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
	}

	public abstract void reload();

	abstract String rowText(T item);

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			showLoading();
			break;
		case 4:
			hideLoading();
			// Arrays.asList wraps the array without copying, so items and the rows keep the same
			// order for taps.
			items = Arrays.asList((T[]) msg.obj);
			List<String> rows = new ArrayList<String>();
			for (T item : items) {
				rows.add(rowText(item));
			}
			listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
			break;
		case 5:
			// Code 5 shows the no-data hint; any other unlisted code counts as a load error.
			showNoDataHint();
			break;
		default:
			showLoadError();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.load_layout) {
			reload();
		}
	}
}
