/*
 * Keeps the post list screen's favorite state in step with the favorites list returned by
 * loadFavorites. A received list is stored and checked against the current forum. Codes 7, 8 and
 * 16 drop the list, clear isFav and reset the icon to the unselected drawable.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.motan.client.activity5241.R;
import com.motan.client.bean.FavDataBean;

class FavStateHandler extends Handler {
	final PostListController owner;

	FavStateHandler(PostListController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			// updateFavState reads this list to decide isFav and to capture the favId that a later
			// delete needs.
			owner.favData = (FavDataBean) msg.obj;
			owner.updateFavState();
			break;
		case 7:
			owner.favData = null;
			owner.isFav = false;
			owner.favButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		case 8:
			owner.favData = null;
			owner.isFav = false;
			owner.favButton.setImageResource(R.drawable.bar_ic_collect);
			break;
		case 16:
			owner.favData = null;
			owner.isFav = false;
			owner.favButton.setImageResource(R.drawable.bar_ic_collect);
			break;

		}
	}
}
