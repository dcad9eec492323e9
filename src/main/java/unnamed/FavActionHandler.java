/*
 * Shows the outcome of a favorite add or delete for the post list screen. It reacts to each result
 * code with a toast or an icon change, then reloads the favorites list for every message it
 * receives, including codes it has no case for. That reload reports back through FavStateHandler,
 * which sets the real favorite state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5241.R;

class FavActionHandler extends Handler {
	final PostListController owner;

	FavActionHandler(PostListController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1: {

			// The icon is switched away from the current isFav value, but isFav itself is left
			// alone. The favorites reload at the end is what brings it back into line.
			if (owner.isFav) {
				owner.showShortToast(R.string.del_saving);

				owner.favButton.setImageResource(R.drawable.bar_ic_collect);
			} else {
				owner.showShortToast(R.string.saving);

				owner.favButton.setImageResource(R.drawable.bar_ic_collect_sel);

			}

			break;
		}
		case 2:
			owner.showLoadError();
			break;
		case 4: {

			String result = (String) msg.obj;
			owner.showShortToast(result);

			break;
		}
		case 5:

		case 6:
			owner.showShortToast(R.string.collect_error);
			break;

		case 7:

			String error = (String) msg.obj;
			owner.showShortToast(error);
			break;

		case 16:
			owner.showShortToast(R.string.login_tip);

			owner.startLoginForResult(201);

			break;
		case 4100:

			String ok = (String) msg.obj;
			owner.showShortToast(ok);
			break;

		case 4101:

			owner.showShortToast(R.string.collect_error);

			break;
		case 4102:

			owner.showShortToast(R.string.collect_error);

			break;
		case 4103:
			String fail = (String) msg.obj;
			owner.showShortToast(fail);
			break;
		}

		// This runs after every message, handled or not, so each action result triggers a fresh
		// favorites request.
		owner.loadFavorites();

	}
}
