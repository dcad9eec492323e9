/*
 * When a type is chosen in the home page's menu, resets the fragment to page "1" of that type and
 * switches to it.
 */
package unnamed;

/**
 * The home page's type menu: shows the first page of the chosen type in a new adapter.
 */
class FocusTypeCallback implements PullDownMenu.OnMenuItemSelectedListener {
	final HomeFocusFragment owner;

	FocusTypeCallback(HomeFocusFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int position) {
		owner.currentType = position;
		owner.page = "1";
		// The fields are set before switchType so that it sees the new type and the reset flag.
		owner.needReset = true;
		owner.switchType(position);
	}
}
