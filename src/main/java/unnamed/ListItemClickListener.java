/*
 * Passes the tapped row's position to the menu's listener and then closes the menu.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports the tapped row of PullDownMenu.showMenu, then closes that menu.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	final PullDownMenu.OnMenuItemSelectedListener listener;

	ListItemClickListener(PullDownMenu.OnMenuItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is the row index in the menu's list; FocusTypeCallback, for one, takes it
		// as the chosen type.
		listener.onItemSelected(position);
		PullDownMenu.dismissMenu();
	}
}
