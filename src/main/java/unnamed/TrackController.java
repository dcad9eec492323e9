/*
 * Builds its list from locally kept JSON instead of a server request, by overriding load.
 */
package unnamed;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The threads read on this device, newest first, from the "read" history.
 */
public class TrackController extends ThreadRowsPage {
	public TrackController() {
		// No path is passed, since load never asks the server.
		super(null);
	}

	@Override
	public void load() {
		List<PostsBean> posts = new ArrayList<PostsBean>();
		for (String json : CacheStore.list(context, "read")) {
			posts.add(JsonUtils.fromJson(json, PostsBean.class));
		}
		// An empty history shows the no_track hint instead of an empty list.
		if (posts.isEmpty()) {
			showHint(context.getString(R.string.no_track));
		} else {
			show(threads(posts));
		}
	}
}
