/*
 * Robolectric tests for the main activity's forum page and its search, run against the stub server
 * with the activity set up fresh before each test. Forum data arrives asynchronously, so
 * waitForForums idles until the expandable list is visible and has an adapter, and childText
 * renders one child row to read a text field. The tests cover opening a forum, the favourites menu
 * with and without login, search including the empty keyword, pull-to-refresh including a reply
 * with only a message, voice input, and the retry after an unreachable server.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity5241.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;
	private ExpandableListView forumList;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		main = Robolectric.setupActivity(MainActivity.class);
		forumList = (ExpandableListView) main.findViewById(R.id.home_expandableListView);
	}

	private void waitForForums() throws Exception {
		// The list is hidden during the login detour for favourites, so visibility and an adapter
		// together mark loaded data.
		StubServer.idleUntil(() -> forumList.getVisibility() == View.VISIBLE
				&& forumList.getExpandableListAdapter() != null);
	}

	private String childText(int group, int child, int id) {
		// Builds a new child view for the position, so the text comes from the adapter's data
		// rather than from the screen.
		View row = forumList.getExpandableListAdapter().getChildView(group, child, false, null, forumList);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void forumPageShowsCategoriesAndOpensTappedForum() throws Exception {
		waitForForums();
		ExpandableListAdapter adapter = forumList.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("灌水乐园", childText(0, 0, R.id.childname));
		assertEquals("12", childText(0, 0, R.id.todayposts));

		View row = adapter.getChildView(1, 0, false, null, forumList);
		// performItemClick takes a flat position, so the group 1, child 0 pair is packed and
		// converted first; that forum opens with its fid and title.
		int flat = forumList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		forumList.performItemClick(row, flat, 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("fid"));
		assertEquals("美食天地", opened.getStringExtra("title"));
	}

	@Test
	public void favouritesWithoutLoginOpenLoginThenShowTheUsersForums() throws Exception {
		waitForForums();
		main.findViewById(R.id.main_forum_bar_type_text).performClick();
		// The type menu is a popup; item 1 asks for favourites, which need a login.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView()).performItemClick(null, 1, 1);

		// Without a login the page starts login for a result with code 203 and hides the list
		// until the result comes back.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(203, login.requestCode);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(View.GONE, forumList.getVisibility());

		LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) loginActivity.findViewById(R.id.login_username)).setText("alice");
		((EditText) loginActivity.findViewById(R.id.login_password)).setText("secret1");
		loginActivity.findViewById(R.id.login_button).performClick();
		StubServer.idleUntil(loginActivity::isFinishing);
		// The login result is fed back by hand so the page reloads the favourites after signing
		// in.
		shadowOf(main).receiveResult(login.intent, shadowOf(loginActivity).getResultCode(), null);

		waitForForums();
		assertEquals(2, forumList.getExpandableListAdapter().getGroupCount());
		assertEquals("新闻资讯", childText(0, 0, R.id.childname));
		assertEquals(1, forumList.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void userWithoutFavouritesIsToldThereAreNone() throws Exception {
		// This account logs in before the page asks for favourites, so there is no login detour;
		// its empty favourites end in a toast rather than a list.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("carol");
		((EditText) login.findViewById(R.id.login_password)).setText("secret3");
		login.findViewById(R.id.login_button).performClick();
		StubServer.idleUntil(login::isFinishing);
		waitForForums();
		main.findViewById(R.id.main_forum_bar_type_text).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView()).performItemClick(null, 1, 1);
		StubServer.idleUntil(() -> "没有收藏记录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchListsMatchingThreadsAndClosesTheSearchBar() throws Exception {
		// The first click opens the search bar; the second sends the typed keyword to the search
		// screen with code 601.
		main.findViewById(R.id.main_forum_bar_search_btn).performClick();
		((EditText) main.findViewById(R.id.main_forum_bar_search_input_text)).setText("周末");
		main.findViewById(R.id.main_forum_bar_search_btn).performClick();
		ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(601, search.requestCode);

		// The search screen is built from the captured intent, and clicking result 1 starts the
		// thread view with that thread's tid.
		SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
		ListView results = (ListView) searchActivity.findViewById(R.id.search_list);
		StubServer.idleUntil(() -> results.getAdapter() != null);
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("周末家常菜做法分享", results.getAdapter().getItem(0));
		results.performItemClick(null, 1, 1);
		assertEquals("501", shadowOf(searchActivity).getNextStartedActivity().getStringExtra("tid"));

		searchActivity.finish();
		// Handing back the search result closes the search bar on the main page.
		shadowOf(main).receiveResult(search.intent, shadowOf(searchActivity).getResultCode(), null);
		assertFalse(main.findViewById(R.id.main_forum_bar_search_layout).isShown());
	}

	@Test
	public void emptyKeywordSearchesNothingAndSaysSo() {
		// A keyword of only a space counts as empty: the hint says so, no request is queued and
		// the result is already RESULT_OK.
		SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class,
				new Intent(main, SearchActivity.class).putExtra("keywords", " ")).setup().get();
		assertEquals(searchActivity.getString(R.string.search_empty_keyword),
				((TextView) searchActivity.findViewById(R.id.search_hint_text)).getText().toString());
		assertTrue(shadowOf(android.os.Looper.getMainLooper()).isIdle());
		assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());
	}

	@Test
	public void pullingTheListDownRefreshesIt() throws Exception {
		waitForForums();
		pullForumList();
		// A full pull sets the last-updated label, whose text begins with the lately-refreshed
		// prefix.
		TextView refreshed = (TextView) main.findViewById(R.id.head_lastUpdatedTextView);
		StubServer.idleUntil(() -> refreshed.getText().toString()
				.startsWith(main.getString(R.string.lately_refresh)));

		// A pull that the server answers with only a message still closes the header.
		String serverUrl = System.getProperty("server_url");
		// Appending a query to the base URL makes the stub answer the refresh with only a message,
		// which the page toasts.
		System.setProperty("server_url", serverUrl + "jokes?type=none&path=");
		try {
			pullForumList();
		} finally {
			System.setProperty("server_url", serverUrl);
		}
		StubServer.idleUntil(() -> "暂无笑话".equals(ShadowToast.getTextOfLatestToast()));
		// The header's tip goes back to the pull-down text, so the pull ends even when no data
		// came.
		assertEquals(main.getString(R.string.pull_down_refresh),
				((TextView) main.findViewById(R.id.head_tipsTextView)).getText().toString());
	}

	private void pullForumList() {
		long t = SystemClock.uptimeMillis();
		// The down event sits near the top, and the second move goes past the screen height so the
		// header passes its release point before the up.
		forumList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		forumList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 40, 0));
		forumList.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 3000, 0));
		forumList.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 3000, 0));
	}

	@Test
	public void voiceInputFillsTheSearchField() {
		main.findViewById(R.id.main_forum_bar_search_btn).performClick();
		// The voice button starts the recognizer; triggering its results reaches the helper, which
		// appends the first string to the search field.
		main.findViewById(R.id.main_forum_bar_search_voice).performClick();
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("美食")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		assertEquals("美食", ((EditText) main.findViewById(R.id.main_forum_bar_search_input_text)).getText().toString());
	}

	@Test
	public void unreachableServerOffersARetryThatLoadsTheList() throws Exception {
		String serverUrl = System.getProperty("server_url");
		// Port 0 binds a free port; once the socket is closed nothing listens there, so the
		// activity's first load fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("server_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			main = Robolectric.setupActivity(MainActivity.class);
		} finally {
			System.setProperty("server_url", serverUrl);
		}
		forumList = (ExpandableListView) main.findViewById(R.id.home_expandableListView);
		// Pager child 1 is the forum page, and the retry is looked up within it rather than across
		// the whole activity.
		View forumPage = ((ViewPager) main.findViewById(R.id.main_pager)).getChildAt(1);
		View retry = forumPage.findViewById(R.id.click_to_refresh);
		StubServer.idleUntil(retry::isShown);
		assertEquals(main.getString(R.string.load_error_tv),
				((TextView) forumPage.findViewById(R.id.click_to_refresh_text)).getText().toString());

		// The address is restored by now, so the retry loads the list and hides itself.
		retry.performClick();
		waitForForums();
		assertFalse(retry.isShown());
	}
}
