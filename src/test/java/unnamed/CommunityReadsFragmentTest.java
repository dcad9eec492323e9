/*
 * Checks that CommunityReadsFragment.parseData still shows a later section after one it cannot
 * fill. It inflates plaza_view in a bare activity and gives the fragment one empty ad. It then
 * parses two feeds: one whose mjtj section carries a jiong list, and one whose dy section has no
 * lists. Both feeds end with the same mrbx joke, and both times the test expects that joke's text
 * shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import com.motan.client.activity5241.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommunityReadsFragmentTest {
	private static final String JOKE = "{\"mark\":\"mrbx\",\"id\":\"1\",\"mrbx\":{\"content\":\"今日笑话\"}}";

	@Test
	public void sectionWithoutItsListsKeepsTheSectionsAfterIt() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CommunityReadsFragment reads = new CommunityReadsFragment();
		reads.init(activity, LayoutInflater.from(activity).inflate(R.layout.plaza_view, null));
		reads.adList = new AdListBean(Arrays.asList(new AdBean()));

		assertTrue(reads.parseData("[{\"mark\":\"mjtj\",\"jiong\":[{\"id\":\"2\",\"title\":\"囧图\"}]}," + JOKE + "]"));
		assertEquals("今日笑话", reads.mrbxContent.getText().toString());

		// Clearing the text first makes the second assertion prove that the second parse set it
		// again.
		reads.mrbxContent.setText("");
		assertTrue(reads.parseData("[{\"mark\":\"dy\"}," + JOKE + "]"));
		assertEquals("今日笑话", reads.mrbxContent.getText().toString());
	}
}
