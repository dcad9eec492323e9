/*
 * Reacts to a type menu choice by asking the owning page to reload from the network; positions
 * past 1 are ignored.
 */
package unnamed;

/**
 * The forum page's type menu: 0 all forums, 1 favourite forums.
 */
class TypeSelectListener implements PullDownMenu.OnMenuItemSelectedListener {
	final ForumListPage owner;

	TypeSelectListener(ForumListPage owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int position) {
		if (position == 0) {
			owner.loadFromNet();
		} else if (position == 1) {
			owner.loadFavoriteFromNet();
		}
	}
}
