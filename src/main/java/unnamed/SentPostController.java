/*
 * Only supplies the "mythreads" path; ThreadRowsPage does the rest.
 */
package unnamed;

/**
 * The threads the user started.
 */
public class SentPostController extends ThreadRowsPage {
	public SentPostController() {
		super("mythreads");
	}
}
