/*
 * Handles the results of a pull-to-refresh on the post list. Every handled case ends the list's
 * refresh animation. Code 4 replaces the list with a fresh page 1. Failure codes either show the
 * full-screen hint, when no page exists yet, or show a toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsDataBean;

class PostListRefreshHandler extends Handler {
	final PostListController owner;

	PostListRefreshHandler(PostListController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			owner.listView.onRefreshComplete();
			if (owner.pageData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.no_data_and_click);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				owner.refreshState = 0;
			} else {
				owner.showShortToast(R.string.no_net_and_check);
			}
			break;

		case 4:
			owner.pageData = (PostsDataBean) msg.obj;
			// A refresh always returns to page 1, whatever page was loaded before.
			owner.pageNow = "1";
			
			// Unlike loadHandler, this path leaves dataPending, themeTypes, subForums and the
			// cached base page untouched. It also updates the adapter even when the thread list is
			// empty.
			if (owner.adapter == null) {
				owner.adapter = new ForumListAdapter(owner.context,
						owner.pageData.getForumlist());

				owner.listView.setPostsAdapter(owner.adapter);
			} else {
				owner.adapter.setData(owner.pageData.getForumlist());
			}

			owner.listView.onRefreshComplete();
			// Load-more is ended too, so a paging request that was still in progress stops showing
			// as busy.
			owner.listView.onLoadMoreComplete();
			break;

		case 5:
			owner.listView.onRefreshComplete();
			if (owner.pageData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.no_data_and_click);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
			} else {
				owner.showShortToast(R.string.no_net_and_check);
			}

			break;
		case 6:
			owner.listView.onRefreshComplete();
			if (owner.pageData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.login);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				// State 2 makes a click on the hint start login, and state 1 below makes it go
				// back.
				owner.refreshState = 2;
			} else {
				owner.showShortToast(R.string.load_error_tv);
			}
			break;
		case 7:
			owner.listView.onRefreshComplete();
			String error = (String) msg.obj;
			if (owner.pageData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.back_to_the_previous_level);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(error);
				owner.refreshState = 1;
			} else {
				owner.showShortToast(error);
			}
			break;

		case 16:
			owner.listView.onRefreshComplete();
			if (owner.pageData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.login);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.login_tip);
				owner.refreshState = 2;
			} else {
				owner.showShortToast(R.string.login_tip);
			}
			break;
		}
	}
}
