/*
 * Lets the back key close the forum page's search bar, instead of leaving the page, while that bar
 * is shown.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back key closes the forum page's search bar while it is open.
 */
class ForumKeyListener implements View.OnKeyListener {
	final ForumListPage owner;

	ForumKeyListener(ForumListPage owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && owner.isSearchShow()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				owner.resetSearch();
			}
			// Both the down and the up event are consumed, so nothing else sees this press, but
			// the search is reset only once, on the up.
			return true;
		}
		return false;
	}
}
