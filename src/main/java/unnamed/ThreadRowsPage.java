/*
 * The constructor hands ListPage the path and the PostsBean[] class, and rows casts its data to
 * that array. threads also builds TrackController's history list, so the tap listener is attached
 * there.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.bean.PostsBean;

import java.util.Arrays;
import java.util.List;

/**
 * A me page listing threads; a tap opens the thread.
 */
public class ThreadRowsPage extends ListPage implements AdapterView.OnItemClickListener {
	ThreadRowsPage(String path) {
		super(path, PostsBean[].class);
	}

	@Override
	ListAdapter rows(Object data) {
		return threads(Arrays.asList((PostsBean[]) data));
	}

	ListAdapter threads(List<PostsBean> posts) {
		// Attached on every build, for both the server rows and the history list.
		list.setOnItemClickListener(this);
		return new ForumListAdapter(context, posts);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the PostsBean stored under "pb" in the row's map, so the adapter must be a
		// ForumListAdapter.
		PostsBean post = (PostsBean) ((ForumListAdapter) parent.getAdapter()).getItemMap(position).get("pb");
		Intent intent = new Intent(context, ThreadDetailActivity.class);
		intent.putExtra("tid", post.getTid());
		intent.putExtra("titleName", post.getSubject());
		context.startActivity(intent);
	}
}
