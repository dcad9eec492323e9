/*
 * Shows the thread rows of ForumListAdapter in a layout that adds the forum name above each row.
 * The name is hidden when the row before belongs to the same forum, so a run of threads from one
 * forum sits under a single heading.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsBean;
import com.motan.client.view.PullToRefreshRightListView;

import java.util.List;

/**
 * The rows of ForumListAdapter, each forum's run of rows under the forum's name.
 */
public class ForumTreeAdapter extends ForumListAdapter {
	public ForumTreeAdapter(Context context, PullToRefreshRightListView list,
			List<PostsBean> posts) {
		super(context, posts);
	}

	private String forumName(int position) {
		return ((PostsBean) getItemMap(position).get("pb")).getFname();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.focus_tree_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.forum_name);
		name.setText(forumName(position));
		// The first row always shows its name; for forums A, A, B the names show on rows 0 and 2
		// only. This only groups posts of one forum that sit next to each other in the list.
		boolean sameForum = position > 0 && forumName(position).equals(forumName(position - 1));
		name.setVisibility(sameForum ? View.GONE : View.VISIBLE);
		super.getView(position, convertView.findViewById(R.id.post_title), parent);
		return convertView;
	}
}
