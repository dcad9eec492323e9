/*
 * Robolectric tests for the focus page of the main activity: the post list, its type menu, paging,
 * pull-to-refresh, the ad carousel and the chat button, all served by the stub server. Each test
 * stores a saved type in preferences before the activity starts, so the first list loaded is that
 * type's. The helpers unwrap the list's header adapter to read the posts' tids in display order
 * and wait until a given number of rows has arrived.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ForumListAdapter;
import unnamed.ForumTreeAdapter;
import unnamed.Preferences;
import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFocusTest {
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private void open(String savedType) {
		// Written before the activity is set up so the first load uses this type.
		Preferences.putString(RuntimeEnvironment.getApplication(), "focus_currentType", savedType);
		main = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) main.findViewById(R.id.right_list);
	}

	private ForumListAdapter rows() {
		// The list view wraps the rows in a header adapter; null until the first load sets one.
		return list.getAdapter() == null ? null
				: (ForumListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<String> tids() {
		List<String> tids = new ArrayList<String>();
		for (int i = 0; i < rows().getCount(); i++) {
			// Each row's map keeps its post bean under the key "pb"; the tid is what the tests
			// compare.
			tids.add(((PostsBean) rows().getItemMap(i).get("pb")).getTid());
		}
		return tids;
	}

	private void waitForRows(int count) throws Exception {
		StubServer.idleUntil(() -> rows() != null && rows().getCount() == count);
	}

	private void loadMore() {
		// The last adapter position is the footer, whose click asks for the next page.
		ListAdapter adapter = list.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	@Test
	public void focusPageListsTheSavedTypesFirstPage() throws Exception {
		open("1");
		waitForRows(3);
		assertEquals(Arrays.asList("502", "509", "504"), tids());
	}

	@Test
	public void typeMenuSwitchesTheList() throws Exception {
		open("0");
		waitForRows(3);
		assertEquals(Arrays.asList("510", "509", "508"), tids());
		main.findViewById(R.id.main_focus_type).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView()).performItemClick(null, 4, 4);
		// Menu item 4 switches the page to a tree adapter and saves "4" back to preferences as the
		// current type.
		StubServer.idleUntil(() -> rows() instanceof ForumTreeAdapter);
		assertEquals(Arrays.asList("509", "508", "507"), tids());
		assertEquals("4", Preferences.getString(main, "focus_currentType"));
	}

	@Test
	public void loadMoreAppendsAndSaysLoadOverOnTheLastPage() throws Exception {
		open("3");
		waitForRows(3);
		loadMore();
		// With type 3 the second page adds one post, so rows go from 3 to 4; the next load finds
		// nothing more and toasts the load-over text.
		waitForRows(4);
		assertEquals(Arrays.asList("508", "505", "503", "501"), tids());
		loadMore();
		// The toast is posted, so the main looper must run before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.load_over), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullingTheListDownReloadsTheFirstPage() throws Exception {
		open("3");
		waitForRows(3);
		loadMore();
		waitForRows(4);
		// Pulled on the first post: the carousel above takes its own swipes.
		int y = list.getChildAt(2).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		// A small move, then a drag of several thousand pixels pulls far past the release
		// distance, so the up event starts a reload.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + 30, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y + 3000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y + 3000, 0));
		// The reload replaces the four loaded rows with the first page's three.
		waitForRows(3);
	}

	@Test
	public void tappedPostOpensItsThreadAmongTheListed() throws Exception {
		open("0");
		waitForRows(3);
		// Adapter position 3 is the second post, after the header rows, so the thread opens at
		// index 1 of the listed tids.
		View row = list.getAdapter().getView(3, null, list);
		list.performItemClick(row, 3, 3);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Arrays.asList("510", "509", "508"), opened.getStringArrayListExtra("tids"));
		assertEquals(1, opened.getIntExtra("position", -1));
	}

	@Test
	public void adsOpenTheirThreadOrForum() throws Exception {
		open("0");
		AdapterView<?> gallery = (AdapterView<?>) main.findViewById(R.id.recommend_gallery);
		StubServer.idleUntil(() -> gallery.getAdapter() != null);
		// The first ad points at a thread and the second at a forum, so each click starts a
		// different screen.
		gallery.performItemClick(null, 0, 0);
		Intent thread = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(Arrays.asList("505"), thread.getStringArrayListExtra("tids"));
		gallery.performItemClick(null, 1, 1);
		Intent forum = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsListActivity.class.getName(), forum.getComponent().getClassName());
		assertEquals("3", forum.getStringExtra("fid"));
	}

	@Test
	public void chatOpensLoginThenTheChatOnceLoggedIn() throws Exception {
		open("0");
		main.findViewById(R.id.btn_mochat).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(101, request.requestCode);
		// The login screen is built from that request and signed in with the stub's valid account.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("alice");
		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_button).performClick();
		StubServer.idleUntil(login::isFinishing);

		// Once logged in, the same button starts the chat info service and then the chat screen.
		main.findViewById(R.id.btn_mochat).performClick();
		assertEquals(IMInfoService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(io.rong.app.activity.MainActivity.class.getName(), chat.getComponent().getClassName());
	}
}
