/*
 * Subclasses supply onData, and every failure is reported through the one hint view.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.motan.client.activity5241.R;

/**
 * Hands a request's data to onData, or says in a TextView why there is none (see NetRequest).
 */
public abstract class ReplyTextHandler extends Handler {
	private final TextView hintText;

	protected ReplyTextHandler(TextView hintText) {
		// Bound to the main looper, so onData and the hint text run on the UI thread whatever
		// thread sends the message.
		super(Looper.getMainLooper());
		this.hintText = hintText;
	}

	protected abstract void onData(Object data);

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			onData(msg.obj);
			break;
		case 2:
			hintText.setText(R.string.no_net_and_check);
			break;
		case 5:
		case 7:
		case 16:
			hintText.setText((String) msg.obj);
			break;
		// Code 1 and other unlisted codes change nothing, so an earlier hint stays.
		default:
			break;
		}
	}
}
