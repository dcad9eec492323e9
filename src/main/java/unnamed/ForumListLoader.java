/*
 * Posts the forum-list request with no parameters, or the favourite-forums request with a page
 * number, and has either reply parsed as CatAndForumList for the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.CatAndForumList;

import java.util.Collections;

/**
 * Loads the forum list and the user's favourite forums (see NetRequest for the codes).
 */
public class ForumListLoader {
	private final Context context;

	public ForumListLoader(Context context) {
		this.context = context;
	}

	public void loadForums(Handler handler) {
		NetRequest.post(context, "forums", Collections.<String, String>emptyMap(),
				CatAndForumList.class, handler);
	}

	/**
	 * A refresh sends the same request as the first load, so the handler gets the same codes.
	 */
	public void refreshForums(Handler handler) {
		loadForums(handler);
	}

	public void loadFavorites(Handler handler, String page) {
		NetRequest.post(context, "favforums", Collections.singletonMap("page", page),
				CatAndForumList.class, handler);
	}
}
