/*
 * Holds the popup and the caller's listener, so one tap both reports the row and closes the menu.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Reports the tapped row of PullDownMenu.showMenuWithSelection, then closes its window.
 */
class PullDownItemClickListener implements AdapterView.OnItemClickListener {
	final PopupWindow window;
	final PullDownMenu.OnMenuItemSelectedListener listener;

	PullDownItemClickListener(PopupWindow window, PullDownMenu.OnMenuItemSelectedListener listener) {
		this.window = window;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener runs before dismiss, so the popup is still open while it runs; position is
		// the row's index in the menu list.
		listener.onItemSelected(position);
		window.dismiss();
	}
}
