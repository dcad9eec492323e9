/*
 * Only supplies the "collections" path; loading and taps come from ThreadRowsPage.
 */
package unnamed;

/**
 * The threads the user collected.
 */
public class SavedPostController extends ThreadRowsPage {
	public SavedPostController() {
		super("collections");
	}
}
