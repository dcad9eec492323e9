/*
 * Routes the deal request's codes to the detail view: 1 shows loading, 4 stores the deal, fills
 * and shows it, then saves the cache; any other code shows the retry views.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PlazaContentBean;

/**
 * Results of a deal's load: the deal fills the screen and is marked read, or the retry shows.
 */
class DealsHandler extends Handler {
	final DealsDetailView owner;

	DealsHandler(DealsDetailView owner) {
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
			owner.dealsContent = (PlazaContentBean) msg.obj;
			owner.fillContent();
			owner.contentLayout.setVisibility(View.VISIBLE);
			owner.hideLoading();
			owner.saveCache();
			break;
		default:
			owner.hideLoading();
			owner.clickToRefreshView.setVisibility(View.VISIBLE);
			owner.clickToRefreshText.setVisibility(View.VISIBLE);
			// A String payload is shown as the error text; anything else, null included, falls
			// back to the no-network message.
			owner.clickToRefreshText.setText(msg.obj instanceof String ? (String) msg.obj
					: owner.context.getString(R.string.no_net_and_check));
			break;
		}
	}
}
