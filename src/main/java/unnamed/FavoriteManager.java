/*
 * One shared instance posts forum favourite changes and thread collections, and init must give it
 * a Context before any request. addFavorite and deleteFavorites use NetRequest.post, so their
 * handler first gets code 1. collect uses NetRequest.send, so it gets no start code and its reply
 * codes are remapped.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.Collections;
import java.util.List;

/**
 * Adds and deletes the user's favourite forums (a success's obj is the server's message) and
 * collects threads.
 */
public class FavoriteManager {
	private static final FavoriteManager instance = new FavoriteManager();

	private Context context;

	public static FavoriteManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void addFavorite(Handler handler, String fid) {
		NetRequest.post(context, "addfav", Collections.singletonMap("fid", fid), String.class,
				handler);
	}

	public void deleteFavorites(Handler handler, List<String> favIds) {
		// Ids are joined with commas: ["3", "8"] is sent as favids=3,8, and an empty list as an
		// empty value.
		NetRequest.post(context, "delfav", Collections.singletonMap("favids", String.join(",", favIds)),
				String.class, handler);
	}

	/** Answers 100 when the thread is collected, 101 when it already was, another code on failure. */
	public void collect(Handler handler, String threadId) {
		NetRequest.send(context, "collect", Collections.singletonMap("tid", threadId), String.class,
				handler, reply -> {
					// A plain success becomes 100 and a server error with code 101 becomes 101;
					// every other reply, such as 2, 5 or 16, passes through unchanged because the
					// predicate always returns true.
					if (reply.what == 4) {
						reply.what = 100;
					} else if (reply.what == 7 && reply.arg1 == 101) {
						reply.what = 101;
					}
					return true;
				});
	}
}
