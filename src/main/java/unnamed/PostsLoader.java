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
	private String fid;

	public static PostsLoader getInstance() {
		return instance;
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
		params.put("typeid", typeId == null ? "" : typeId);
		NetRequest.post(context, "threads", params, PostsDataBean.class, handler);
	}
}
