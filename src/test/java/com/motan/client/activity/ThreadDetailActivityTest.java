/*
 * Tests ThreadDetailActivity, the floors of one thread, against the stub server: paging, reversed
 * floor order, replying, collecting, sharing and recovering from an unreachable server. setUp
 * opens thread 501, and open both builds a screen and repoints floors, so page, floor and footer
 * follow the screen opened last. waitForFirstFloor tells pages apart by the position of their
 * first floor, and pickFromMenu drives the header menu popup. The unreachable case points the
 * server_url system property at a closed port while a load starts, then restores it.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.ThreadDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThreadDetailActivityTest {
	private ThreadDetailActivity thread;
	private ListView floors;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		thread = open("501");
	}

	private ThreadDetailActivity open(String tid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadDetailActivity.class)
				.putExtra("tid", tid).putExtra("titleName", "周末去哪里玩");
		ThreadDetailActivity activity = Robolectric.buildActivity(ThreadDetailActivity.class, intent).setup().get();
		// Repoints floors at the new screen, so the helpers follow whichever thread was opened
		// last.
		floors = (ListView) activity.findViewById(R.id.thread_detail_list);
		return activity;
	}

	private ListAdapter page() {
		ListAdapter adapter = floors.getAdapter();
		// The list wraps its page adapter in a HeaderViewListAdapter; null until data arrives.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	private ThreadDetailBean floor(int i) {
		return (ThreadDetailBean) page().getItem(i);
	}

	private void waitForFirstFloor(String position) throws Exception {
		// Waits for a page whose first floor has the given position, which is what tells one page
		// from the next.
		StubServer.idleUntil(() -> page() != null && page().getCount() > 0
				&& position.equals(floor(0).getPosition()));
	}

	private void waitForToast(int text) throws Exception {
		StubServer.idleUntil(() -> ShadowToast.showedToast(thread.getString(text)));
	}

	private View footer() {
		// The last item of the outer adapter, which counts header and footer, is the load-more
		// footer.
		return floors.getAdapter().getView(floors.getAdapter().getCount() - 1, null, floors);
	}

	private void pickFromMenu(int index) {
		thread.findViewById(R.id.thread_detail_headerbar_menu_more).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView()).performItemClick(null, index, index);
	}

	private void login(String user, String password) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		StubServer.idleUntil(login::isFinishing);
	}

	@Test
	public void openingAThreadShowsItsFirstPageOfFloors() throws Exception {
		waitForFirstFloor("1");
		// Thread 501 has seven floors and the first page holds five of them.
		assertEquals(5, page().getCount());
		assertEquals("天气不错，大家周末都打算去哪里？", floor(0).getMessage());
		assertEquals("周末去哪里玩",
				((TextView) thread.findViewById(R.id.thread_detail_headerbar_title_textView)).getText().toString());
	}

	@Test
	public void loadMoreShowsTheNextPageAndSaysWhenThereIsNoMore() throws Exception {
		waitForFirstFloor("1");
		footer().performClick();
		// The next page replaces the shown one, starting at floor 6 with the remaining 2 floors.
		waitForFirstFloor("6");
		assertEquals(2, page().getCount());
		footer().performClick();
		waitForToast(R.string.no_more_posts);
	}

	@Test
	public void floorOrderToggleReloadsFromTheNewestFloor() throws Exception {
		waitForFirstFloor("1");
		thread.findViewById(R.id.thread_detail_headerbar_floor).performClick();
		// Reversed order starts at the newest floor, 7.
		waitForFirstFloor("7");
		assertEquals("好的，周末见", floor(0).getMessage());
		assertTrue(thread.findViewById(R.id.thread_detail_headerbar_floor).isSelected());
	}

	@Test
	public void replyNeedsLoginThenShowsOnTheLastPage() throws Exception {
		// Thread 504 starts with a single floor, so the reply becomes floor 2.
		thread = open("504");
		waitForFirstFloor("1");
		((EditText) thread.findViewById(R.id.thread_detail_footerbar_reply_input_text)).setText("真好吃");
		thread.findViewById(R.id.thread_detail_footerbar_reply).performClick();
		ShadowActivity.IntentForResult request = shadowOf(thread).getNextStartedActivityForResult();
		// Without login, reply starts login with request code 315; the test then logs in
		// separately and clicks again rather than returning that result.
		assertEquals(315, request.requestCode);

		login("bob", "secret2");
		thread.findViewById(R.id.thread_detail_footerbar_reply).performClick();
		waitForToast(R.string.reply_forum_success);
		StubServer.idleUntil(() -> page().getCount() == 2);
		assertEquals("真好吃", floor(1).getMessage());
		assertEquals("", ((EditText) thread.findViewById(R.id.thread_detail_footerbar_reply_input_text)).getText().toString());
	}

	@Test
	public void collectingTwiceSaysItIsCollectedAlready() throws Exception {
		// Logs in after setUp built the thread screen, so collecting runs with a user the screen
		// did not see at start.
		login("alice", "secret1");
		waitForFirstFloor("1");
		pickFromMenu(1);
		waitForToast(R.string.collect_success);
		// The same menu item a second time is answered with the already-collected toast.
		pickFromMenu(1);
		waitForToast(R.string.have_collect);
	}

	@Test
	public void shareHandsTitleAndAddressToTheShareSheet() throws Exception {
		waitForFirstFloor("1");
		pickFromMenu(0);
		Intent share = shadowOf(thread).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
		Intent chooser = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share text sits in the chooser's wrapped intent as the subject, a space, and the
		// thread address.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("周末去哪里玩 http://") && text.endsWith("/view?tid=501"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void unreachableServerOffersARetry() throws Exception {
		// Kept so the real address can be restored once the failing load has started.
		String serverUrl = System.getProperty("server_url");
		// Port 0 binds a free port; once the socket closes nothing listens there, so requests to
		// it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("server_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			thread = open("501");
		} finally {
			System.setProperty("server_url", serverUrl);
		}
		View retry = thread.findViewById(R.id.click_to_refresh);
		StubServer.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		// Idling flushes the error toast posted after the failed load.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(thread.getString(R.string.get_data_error), ShadowToast.getTextOfLatestToast());
		pickFromMenu(0);
		// With no data loaded, sharing starts nothing.
		assertNull(shadowOf(thread).getNextStartedActivity());
		// Retry runs against the restored address and loads the first page.
		retry.performClick();
		waitForFirstFloor("1");

		// A reload of the shown thread that fails offers the retry too, and it loads the thread.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("server_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			// A 390 pixel downward drag starts a reload while server_url still points at the
			// closed port.
			long t = SystemClock.uptimeMillis();
			floors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
			floors.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
			floors.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
			// isShown also needs every parent to be visible, so the retry view must really be on
			// screen.
			StubServer.idleUntil(retry::isShown);
		} finally {
			System.setProperty("server_url", serverUrl);
		}
		retry.performClick();
		// After the second retry the floor list is back on screen.
		StubServer.idleUntil(floors::isShown);
	}
}
