/*
 * One shared instance holds a context and a fid. load reads the fid last set by setForum, and both
 * methods use whichever context init or setForum set last, so callers set these right before
 * loading.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostsDataBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads a page of a forum's threads (see NetRequest for the codes); obj is a PostsDataBean.
 */
public class PostsLoader {
	private static final PostsLoader instance = new PostsLoader();

	private Context context;
	/**
	 * Null until setForum runs; load then sends it as the fid parameter.
	 */
	private String fid;

	public static PostsLoader getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/** The home listing of a type key: "new", "hot", "reply", "digest", or "" for all by forum. */
	public void loadPosts(Handler handler, String type, String page, boolean more) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", type);
		params.put("page", page);
		// The home listing sends only type and page, never fid.
		NetRequest.post(context, "home", params, PostsDataBean.class, handler);
	}

	public void setForum(Context context, String fid) {
		this.context = context;
		this.fid = fid;
	}

	/** typeId null or empty lists every thread type. */
	public void load(Handler handler, String page, String typeId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("fid", fid);
		params.put("page", page);
		// An empty typeid is sent rather than leaving the key out.
		params.put("typeid", typeId == null ? "" : typeId);
		NetRequest.post(context, "threads", params, PostsDataBean.class, handler);
	}
}
