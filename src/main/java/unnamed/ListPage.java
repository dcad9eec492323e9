/*
 * Base for the me page's server-backed lists. A subclass names the path and the reply type, and
 * init finds the list and hint views. load posts an empty request, and this handler turns the
 * reply into rows or a hint; subclasses only build the adapter from the parsed data.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity5241.R;

import java.util.HashMap;

/**
 * A list page of the me page: the rows the server gives for path, or a hint when there are
 * none, the server cannot be reached or the user must log in.
 */
public abstract class ListPage extends Handler {
	Context context;
	ListView list;
	private TextView hint;
	private final String path;
	private final Class<?> type;

	ListPage(String path, Class<?> type) {
		// Binding to the main looper makes replies sent from NetRequest's worker threads run on
		// the UI thread, where views may be changed.
		super(Looper.getMainLooper());
		this.path = path;
		this.type = type;
	}

	public void init(Context context, RelativeLayout page) {
		this.context = context;
		list = (ListView) page.findViewById(R.id.page_list);
		hint = (TextView) page.findViewById(R.id.page_hint);
	}

	/**
	 * init must come first, since the request needs the context and the reply needs the views.
	 */
	public void load() {
		NetRequest.post(context, path, new HashMap<String, String>(), type, this);
	}

	/** The rows for the server's data. */
	abstract ListAdapter rows(Object data);

	void show(ListAdapter rows) {
		list.setAdapter(rows);
		hint.setVisibility(View.GONE);
	}

	void showHint(String text) {
		hint.setText(text);
		hint.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			show(rows(msg.obj));
			break;
		case 2:
			showHint(context.getString(R.string.no_net_and_check));
			break;
		case 5:
		case 7:
			// An empty reply and a server error both carry the server's message as obj.
			showHint((String) msg.obj);
			break;
		case 16:
			showHint(context.getString(R.string.login_tip));
			break;
		default:
			// The start code 1 and any other code leave the page as it is.
			break;
		}
	}
}
