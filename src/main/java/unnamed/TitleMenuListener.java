/*
 * Handles a choice from the title pull-down menu. Choosing the tab already selected does nothing,
 * and no tab changes until a page has loaded. A new choice records the tab, shows its label as the
 * title, and opens the forum list, the sub-forum picker or the theme picker.
 */
package unnamed;

import com.motan.client.activity5241.R;

class TitleMenuListener implements PullDownMenu.OnMenuItemSelectedListener {
	final PostListController owner;

	TitleMenuListener(PostListController owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int index) {
		// Choosing the current tab again is ignored, so the list is not reloaded for nothing.
		if (owner.selectedTab != index) {
			if (owner.dataPending) {
				owner.showLongToast(R.string.get_data_before);
			} else {
				owner.selectedTab = index;
				owner.postListTitle.setText(owner.titles.get(index));
				switch (index) {
				case 0:
					owner.showForumList();
					break;
				case 1:
					owner.openSubForumPicker();
					break;
				case 2:
					owner.openThemePicker();
					break;

				default:
					break;
				}
			}

		}
	}
}
