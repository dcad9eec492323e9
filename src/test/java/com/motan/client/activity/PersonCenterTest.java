/*
 * Drives the me page of MainActivity through Robolectric against the stub server that setUp starts
 * before each test: login and sign-in, the pages of threads, collections and read threads, logout
 * in settings, and the message badge. Each test opens the page with openMePage, which builds a
 * fresh MainActivity and clicks its me tab, so main is only valid after that call. Screens the
 * page starts for a result are built by hand from the recorded intent and driven, and their result
 * code is fed back with receiveResult. Waits on state that depends on the server are polled
 * through StubServer.idleUntil with a condition read from the views.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {
	/**
	 * Set by openMePage; text, pageRows and pageListsFirst all read from it, so they need
	 * openMePage to have run earlier in the same test.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private void openMePage() {
		// setupActivity takes the activity through create, start and resume, so its views exist
		// before the tab click.
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_me).performClick();
	}

	/**
	 * Logs in through a real LoginActivity built from intent, which is either the one the page
	 * started or an empty one when a test only needs a logged-in state. It returns once the login
	 * screen is finishing, so its result code is set and the caller can pass it back.
	 */
	private LoginActivity login(Intent intent, String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		StubServer.idleUntil(login::isFinishing);
		return login;
	}

	private String text(int id) {
		// Throws ClassCastException if id is not a TextView, and NullPointerException if main's
		// layout has no such view.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The rows of each page of the me page now in its pager (the pages share their ids). */
	private List<List<String>> pageRows() {
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.person_center_content_viewpager);
		List<List<String>> found = new ArrayList<List<String>>();
		// Reads every child of the pager, not only the page on screen, because the pages reuse the
		// same list id and a lookup on main would find only the first.
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.page_list);
			ListAdapter rows = list.getAdapter();
			List<String> texts = new ArrayList<String>();
			// A page whose list has no adapter yet yields an empty list instead of failing, so
			// waits can poll pageRows before data arrives.
			for (int r = 0; rows != null && r < rows.getCount(); r++) {
				// A null convertView makes getView build each row fresh; the cast assumes the rows
				// are TextViews.
				texts.add(((TextView) rows.getView(r, null, list)).getText().toString());
			}
			found.add(texts);
		}
		return found;
	}

	private boolean pageListsFirst(String row) {
		// Checks only the first row of each page and skips empty pages so get(0) cannot fail; for
		// pages [[], [a, b]] it gives true for a and false for b.
		return pageRows().stream().anyMatch(rows -> !rows.isEmpty() && rows.get(0).equals(row));
	}

	@Test
	public void loginFromThePageShowsTheUserAndSignInTurnsToSigned() throws Exception {
		openMePage();
		// Before login the button shows the login string; after login the same button becomes the
		// sign-in entry.
		assertEquals(main.getString(R.string.login), text(R.id.person_center_login_btn));
		main.findViewById(R.id.person_center_login_btn).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(101, request.requestCode);
		LoginActivity login = login(request.intent, "carol", "secret3");
		// The login screen's own result code is passed back, so main reacts as it would on a real
		// return from login.
		shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
		assertEquals("carol", text(R.id.person_center_user_name));
		assertEquals(main.getString(R.string.use_sign), text(R.id.person_center_login_btn));

		// The same button now starts SignActivity, with request code 506 instead of 101.
		main.findViewById(R.id.person_center_login_btn).performClick();
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(506, request.requestCode);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, request.intent).setup().get();
		// SignActivity sets RESULT_OK itself once the server answers, so the test waits on that
		// before passing the result back.
		StubServer.idleUntil(() -> shadowOf(sign).getResultCode() == Activity.RESULT_OK);
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(main.getString(R.string.use_signed), text(R.id.person_center_login_btn));
	}

	@Test
	public void pagesListTheUsersThreadsCollectedAndReadThreads() throws Exception {
		// Logs in before the me page exists, so openMePage later builds a page that already sees
		// this user.
		login(new Intent(), "alice", "secret1");
		ThreadDetailActivity thread = Robolectric.buildActivity(ThreadDetailActivity.class,
				new Intent().putExtra("tid", "504").putExtra("titleName", "老街小吃推荐")).setup().get();
		ListView floors = (ListView) thread.findViewById(R.id.thread_detail_list);
		// More than one adapter item means the floors have arrived, so the menu acts on a loaded
		// thread.
		StubServer.idleUntil(() -> floors.getAdapter() != null && floors.getAdapter().getCount() > 1);
		thread.findViewById(R.id.thread_detail_headerbar_menu_more).performClick();
		// The header menu is a PopupWindow, so it is fetched from the application shadow, not from
		// the activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView()).performItemClick(null, 1, 1);
		// The collect toast confirms the server stored the thread before the me page is opened.
		StubServer.idleUntil(() -> ShadowToast.showedToast(thread.getString(R.string.collect_success)));

		openMePage();
		ListView home = (ListView) main.findViewById(R.id.right_list);
		// More than four rows are needed so that position 3 exists.
		StubServer.idleUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > 4);
		// Row 3 is built outside the list so the same view can be clicked and its subject kept;
		// the track page is later expected to list exactly that subject.
		View row = home.getAdapter().getView(3, null, home);
		home.performItemClick(row, 3, 3);
		String read = ((TextView) row).getText().toString();

		// contains compares whole lists, so one page must hold exactly these five subjects in this
		// order; an extra or missing row keeps the wait going.
		StubServer.idleUntil(() -> pageRows().contains(Arrays.asList("新上映的动画片", "大家都养宠物吗",
				"周末家常菜做法分享", "本地地铁新线路开通", "周末去哪里玩")));
		main.findViewById(R.id.person_center_mySave).performClick();
		// After the switch to the saved page, the collected thread must head one of the pages.
		StubServer.idleUntil(() -> pageListsFirst("老街小吃推荐"));
		main.findViewById(R.id.person_center_myTrack).performClick();
		// The track page must hold exactly one row, the subject of the row clicked above.
		StubServer.idleUntil(() -> pageRows().contains(Arrays.asList(read)));
	}

	@Test
	public void logoutInSettingsReturnsThePageToLoggedOut() throws Exception {
		login(new Intent(), "carol", "secret3");
		openMePage();
		assertEquals("carol", text(R.id.person_center_user_name));
		main.findViewById(R.id.person_center_setting).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, request.intent).setup().get();
		set.findViewById(R.id.set_logout).performClick();
		// Logout finishes the settings screen at once, with no server wait before the check.
		assertTrue(set.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(set).getResultCode(), null);
		assertEquals(main.getString(R.string.login), text(R.id.person_center_login_btn));
		// Back in the logged-out state, the name view shows its placeholder text again.
		assertEquals("昵称", text(R.id.person_center_user_name));
	}

	@Test
	public void newMessagesShowTheBadgeUntilTheMessagePageIsOpened() throws Exception {
		login(new Intent(), "carol", "secret3");
		openMePage();
		View badge = main.findViewById(R.id.tab_me_mark);
		// The badge only turns visible after the message check returns from the server.
		StubServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		main.findViewById(R.id.person_center_myMessage).performClick();
		// Opening the message page hides the badge at once, before the messages themselves load.
		assertEquals(View.GONE, badge.getVisibility());
		StubServer.idleUntil(() -> pageListsFirst("alice 私信：欢迎来到论坛"));
	}
}
