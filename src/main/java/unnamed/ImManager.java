/*
 * Wraps the RongBaseContext connection behind one shared instance. connect passes the token saved
 * under "ry_token", and the connection counts as up while that context holds a non-empty token.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import io.rong.app.RongBaseContext;

/**
 * The IM connection, made with the saved "ry_token".
 */
public class ImManager {
	private static final ImManager instance = new ImManager();

	public static ImManager getInstance() {
		return instance;
	}

	/** The IM stand-in carries no messages, so none are unread. */
	public static int getUnreadCount() {
		return 0;
	}

	public boolean isConnected() {
		// A null or empty token reads as not connected.
		return !TextUtils.isEmpty(RongBaseContext.getInstance().getToken());
	}

	public void connect(Context context) {
		RongBaseContext.getInstance().connect(context, Preferences.getImString(context, "ry_token"));
	}

	public void disconnect(Context context) {
		RongBaseContext.getInstance().disconnect();
	}
}
