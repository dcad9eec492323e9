/*
 * Bound to the looper of the thread that builds it, it writes straight into owner's jokes, adapter
 * and currentPage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.JokesDataBean;

/**
 * Results of a further page of jokes: appended to the list; a failure only shows a toast.
 */
class NextPageHandler extends Handler {
	final JokeListPage owner;

	NextPageHandler(JokeListPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 1 shows the title spinner, and every other code, data or failure, hides it.
		owner.titleProgressBar.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
		switch (msg.what) {
		case 1:
			break;
		case 4:
			JokesDataBean page = (JokesDataBean) msg.obj;
			owner.jokes.addAll(page.getJokes());
			owner.jokeAdapter.notifyDataSetChanged();
			// A nowPage of "3" sets currentPage to 3.
			owner.currentPage = Integer.parseInt(page.getPageinfo().getNowPage());
			break;
		default:
			owner.showShortToast(R.string.no_net_and_check);
			break;
		}
	}
}
