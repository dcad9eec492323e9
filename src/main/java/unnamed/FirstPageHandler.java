/*
 * Reacts to the codes of the first-page joke request by updating its JokeListPage. A start shows
 * the spinner, and a success replaces the jokes, the page numbers and the adapter. An empty reply
 * shows the no-data hint, and anything else shows the error layout.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.JokesDataBean;

/**
 * Results of the first page of jokes: the list and its page count, or the retry layout.
 */
class FirstPageHandler extends Handler {
	final JokeListPage owner;

	FirstPageHandler(JokeListPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.showLoading();
			break;
		case 4:
			owner.hideLoading();
			JokesDataBean page = (JokesDataBean) msg.obj;
			owner.jokes = page.getJokes();
			// The server sends the page numbers as strings; "1" of "5" gives currentPage 1 and
			// totalPages 5.
			owner.currentPage = Integer.parseInt(page.getPageinfo().getNowPage());
			owner.totalPages = Integer.parseInt(page.getPageinfo().getTotalPage());
			owner.jokeAdapter = new JokeAdapter(owner.context, owner.jokes);
			owner.jokeListView.setAdapter(owner.jokeAdapter);
			break;
		case 5:
			owner.showNoDataHint();
			break;
		default:
			owner.showLoadError();
			break;
		}
	}
}
