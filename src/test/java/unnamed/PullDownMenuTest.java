/*
 * Checks both PullDownMenu entry points on a bare Robolectric activity, each anchored at the decor
 * view. tapRow takes the latest popup from the application shadow and clicks one row of its
 * ListView. The test then expects the callback to have received exactly that position, and the
 * popup to be closed. picked gathers positions through a method reference. Robolectric builds a
 * new test instance per test, so each test starts from an empty list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullDownMenuTest {
	private final List<Integer> picked = new ArrayList<Integer>();
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	private PopupWindow tapRow(int position) {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) window.getContentView();
		// Clicks with no row view, passing the position also as the row id.
		list.performItemClick(null, position, position);
		return window;
	}

	@Test
	public void selectionMenuReportsRowAndCloses() {
		PullDownMenu.showMenuWithSelection(activity, activity.getWindow().getDecorView(),
				Arrays.asList("a", "b"), picked::add, 0);
		PopupWindow window = tapRow(1);
		assertEquals(Arrays.asList(1), picked);
		assertFalse(window.isShowing());
	}

	@Test
	public void plainMenuReportsRowAndCloses() {
		PullDownMenu.showMenu(activity, activity.getWindow().getDecorView(),
				Arrays.asList("a", "b", "c"), picked::add);
		PopupWindow window = tapRow(2);
		assertEquals(Arrays.asList(2), picked);
		assertFalse(window.isShowing());
	}
}
