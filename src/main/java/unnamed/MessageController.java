/*
 * Lists the user's messages from the "messages" request as one text row each, using ListPage for
 * the request and its hints.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.motan.client.activity5241.R;
import com.motan.client.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages: replies to the user's threads and private messages, newest first.
 */
public class MessageController extends ListPage {
	public MessageController(Context context, RelativeLayout page) {
		super("messages", MessageBean[].class);
		// Calling init here means the controller can load as soon as it is built.
		init(context, page);
	}

	@Override
	ListAdapter rows(Object data) {
		List<String> texts = new ArrayList<String>();
		for (MessageBean m : (MessageBean[]) data) {
			// A "pm" message is formatted from its sender and text; any other type is shown as a
			// reply and also includes the thread subject.
			texts.add("pm".equals(m.getType())
					? context.getString(R.string.message_pm, m.getFrom(), m.getMessage())
					: context.getString(R.string.message_reply, m.getFrom(), m.getSubject(), m.getMessage()));
		}
		return new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts);
	}
}
