/*
 * Keeps owner's pageData and pageNow current, so PostListLoadMoreListener asks for the right next
 * page.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsDataBean;

/**
 * Results of a load-more: a page is appended to the list; a failure only shows a toast.
 */
class PostListStatusHandler extends Handler {
	final PostListController owner;

	PostListStatusHandler(PostListController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Code 1 returns early, so the list's load-more state keeps running until a final code
			// arrives.
			return;
		case 4:
			owner.pageData = (PostsDataBean) msg.obj;
			owner.pageNow = owner.pageData.getPageinfo().getNowPage();
			owner.adapter.addData(owner.pageData.getForumlist());
			break;
		case 7:
			owner.showShortToast((String) msg.obj);
			break;
		case 16:
			owner.showShortToast(R.string.login_tip);
			break;
		default:
			owner.showShortToast(R.string.no_net_and_check);
			break;
		}
		// Every code except 1 ends the load-more, success or failure.
		owner.listView.onLoadMoreComplete();
	}
}
