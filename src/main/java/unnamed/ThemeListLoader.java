/*
 * Requests "postforums" with no parameters through NetRequest.send, whose callback renames code 4
 * to 0 before delivery; returning true lets every reply reach handler, with failure codes
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.Collections;

/**
 * Loads the forums a thread can go to; a success arrives as what 0 with a SubForumList.
 */
public class ThemeListLoader {
	private final Context context;

	public ThemeListLoader(Context context) {
		this.context = context;
	}

	public void load(Handler handler) {
		NetRequest.send(context, "postforums", Collections.<String, String>emptyMap(),
				SubForumList.class, handler, reply -> {
					reply.what = reply.what == 4 ? 0 : reply.what;
					return true;
				});
	}
}
