/*
 * Handles the results of PostsLoader.load for the post list screen. Code 1 shows the loading view,
 * and code 4 installs the received page. Codes 2, 5, 6, 7 and 16 are failures: when no page has
 * been shown yet, they show the full-screen hint and set refreshState to choose what a click on it
 * does. Otherwise they only show a toast, so the current list stays.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsDataBean;

class PostListLoadHandler extends Handler {
	final PostListController owner;

	PostListLoadHandler(PostListController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.showLoading();
			break;
		case 2:
			owner.hideLoading();
			// With no page yet, the hint offers to retry (state 0). With a list already shown, a
			// toast is enough.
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
			owner.hideLoading();
			owner.pageData = (PostsDataBean) msg.obj;
			// pageNow comes from the server's page info, not from the number that was requested.
			owner.pageNow = owner.pageData.getPageinfo().getNowPage();

			owner.themeTypes = owner.pageData.getThreadtypes();
			// Clearing dataPending here is what enables the title menu, the write button and the
			// favorite button.
			owner.dataPending = false;
			owner.subForums = owner.pageData.getSubforumlist();


			// Only the first successful load, or the first one after showForumList found no cache,
			// is kept as the base page. Its title becomes plateName.
			if (owner.firstLoad) {
				owner.cachedPageData = owner.pageData;
				owner.plateName = owner.title;
				owner.firstLoad = false;
			}
			// An empty thread list keeps the previous adapter contents and only shows a toast. The
			// adapter is created once and updated with setData after that.
			if (owner.pageData.getForumlist().size() > 0) {
				if (owner.adapter == null) {
					owner.adapter = new ForumListAdapter(owner.context,
							owner.pageData.getForumlist());
					owner.listView.setPostsAdapter(owner.adapter);
				} else {
					owner.adapter.setData(owner.pageData.getForumlist());
				}

				owner.listView.setSelection(0);
				owner.listView.setVisibility(View.VISIBLE);
			} else {

				owner.showShortToast(R.string.no_threads_yet);
			}

			break;
		case 5:
			owner.hideLoading();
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
		case 6:
			owner.hideLoading();
			if (owner.pageData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.login);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(R.string.load_error_tv);
				// State 2 makes a click on the hint start login.
				owner.refreshState = 2;
			} else {
				owner.showShortToast(R.string.load_error_tv);
			}
			break;
		case 7:
			owner.hideLoading();
			String error = (String) msg.obj;
			if (owner.pageData == null) {
				owner.refreshHint.setVisibility(View.VISIBLE);
				owner.refreshHint.setText(R.string.back_to_the_previous_level);
				owner.refreshText.setVisibility(View.VISIBLE);
				owner.refreshText.setText(error);
				// State 1 makes a click on the hint go back, and the hint shows the error text
				// from msg.obj.
				owner.refreshState = 1;
			} else {
				owner.showShortToast(error);
			}
			break;

		case 16:
			owner.hideLoading();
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
