/*
 * Tests PostsListActivity, the thread list of one forum, against the stub server: first page and
 * load more, pull to refresh, the type and sub-forum pickers, favourites, writing, opening a
 * thread and an unknown forum. open builds the screen for a forum id and also repoints the shared
 * list field, so the helpers always read the screen opened last. rows unwraps the
 * HeaderViewListAdapter around the ForumListAdapter, and waitForRows polls until that adapter
 * holds an exact count and the list is visible. Picker and login screens are built by hand from
 * the intent the list started, and their answer is fed back through receiveResult.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostsListActivityTest {
	private PostsListActivity posts;
	/**
	 * The list of the screen opened last; a test that calls open again moves rows, subjects and
	 * waitForRows over to the new screen.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		posts = open("1");
	}

	private PostsListActivity open(String fid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsListActivity.class)
				.putExtra("fid", fid).putExtra("title", "灌水乐园");
		PostsListActivity activity = Robolectric.buildActivity(PostsListActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.posts_listview);
		return activity;
	}

	private ForumListAdapter rows() {
		// Null until data arrives; the list carries a header and footer, so the ForumListAdapter
		// sits inside a HeaderViewListAdapter.
		return list.getAdapter() == null ? null
				: (ForumListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<String> subjects() {
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < rows().getCount(); i++) {
			// Each row's map holds its PostsBean under the key pb.
			subjects.add(((PostsBean) rows().getItemMap(i).get("pb")).getSubject());
		}
		return subjects;
	}

	private void waitForRows(int count) throws Exception {
		// Requires the exact count, not a minimum, so waiting for 3 after 5 rows only ends once a
		// reload has replaced the list.
		StubServer.idleUntil(() -> rows() != null && rows().getCount() == count
				&& list.getVisibility() == View.VISIBLE);
	}

	private Intent pickFromTitleMenu(int index) {
		// The title opens a menu whose items lead to pickers: in these tests index 1 gives the
		// sub-forum picker and 2 the theme picker.
		posts.findViewById(R.id.post_list_title).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) menu.getContentView()).performItemClick(null, index, index);
		ShadowActivity.IntentForResult picker = shadowOf(posts).getNextStartedActivityForResult();
		assertEquals(204, picker.requestCode);
		return picker.intent;
	}

	/**
	 * Feeds the login result back to the request the list made, so the list can act on it.
	 */
	private void login(ShadowActivity.IntentForResult request, String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		StubServer.idleUntil(login::isFinishing);
		shadowOf(posts).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
	}

	/**
	 * Reads the top-left pixel of the star's bitmap to tell its state apart; this assumes the
	 * drawable is a BitmapDrawable.
	 */
	private static int starColor(Activity activity) {
		ImageView star = (ImageView) activity.findViewById(R.id.post_list_save);
		return ((BitmapDrawable) star.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void openingAForumListsItsFirstPageNewestFirst() throws Exception {
		// The first page holds three rows in the order the server returns them, newest first.
		waitForRows(3);
		assertEquals(Arrays.asList("电脑开不了机怎么办", "大家都养宠物吗", "今天的天气真好"), subjects());
		assertEquals("灌水乐园", ((TextView) posts.findViewById(R.id.post_list_title)).getText().toString());
	}

	@Test
	public void loadMoreAppendsTheNextPageAndStopsAtTheLast() throws Exception {
		waitForRows(3);
		// The last child of the list is taken as the load-more footer.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.performClick();
		waitForRows(5);
		assertEquals("周末去哪里玩", subjects().get(4));
		// A click after the last page changes the footer text at once; the idle and the count
		// check then show no further rows came.
		footer.performClick();
		assertEquals(posts.getString(R.string.load_over), ((TextView) footer).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, rows().getCount());
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		waitForRows(3);
		list.getChildAt(list.getChildCount() - 1).performClick();
		waitForRows(5);
		// A synthetic pull: press at y 10, drag to y 400, release, a 390 pixel downward drag after
		// which the list is expected back at its first 3 rows.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		waitForRows(3);
	}

	@Test
	public void themePickerAnswerFiltersByType() throws Exception {
		waitForRows(3);
		Intent intent = pickFromTitleMenu(2);
		assertEquals(PlateThemeActivity.class.getName(), intent.getComponent().getClassName());
		PlateThemeActivity picker = Robolectric.buildActivity(PlateThemeActivity.class, intent).setup().get();
		ViewGroup themes = (ViewGroup) picker.findViewById(R.id.autobr_linearlayout);
		// The second theme shows a today-post count of 2, matching the two rows the filter then
		// returns.
		assertEquals("2", ((TextView) themes.getChildAt(1).findViewById(R.id.plate_theme_todaypost)).getText());
		themes.getChildAt(1).performClick();
		// The picker's result intent carries the chosen type back to the list.
		shadowOf(posts).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		waitForRows(2);
		assertEquals(Arrays.asList("电脑开不了机怎么办", "推荐几部好看的电影"), subjects());
		// The title switches to the chosen theme's name.
		assertEquals("求助", ((TextView) posts.findViewById(R.id.post_list_title)).getText().toString());
	}

	@Test
	public void subForumPickerAnswerSwitchesTheForum() throws Exception {
		waitForRows(3);
		Intent intent = pickFromTitleMenu(1);
		assertEquals(PlateSubActivity.class.getName(), intent.getComponent().getClassName());
		PlateSubActivity picker = Robolectric.buildActivity(PlateSubActivity.class, intent).setup().get();
		((ListView) picker.findViewById(R.id.plate_sub_list)).performItemClick(null, 0, 0);
		shadowOf(posts).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The chosen sub-forum has a single thread.
		waitForRows(1);
		assertEquals(Arrays.asList("新上映的动画片"), subjects());
	}

	@Test
	public void favouriteAddThenDeleteAfterLogin() throws Exception {
		waitForRows(3);
		// The star's colour before anything is favourited, kept to spot the change later.
		int plain = starColor(posts);
		posts.findViewById(R.id.post_list_save).performClick();
		ShadowActivity.IntentForResult request = shadowOf(posts).getNextStartedActivityForResult();
		// Not logged in, so the star asks for login with request code 201.
		assertEquals(201, request.requestCode);
		login(request, "bob", "secret2");

		// With the login result delivered, the same click now adds the favourite.
		posts.findViewById(R.id.post_list_save).performClick();
		StubServer.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh screen for the same forum must read the favourite state from the server and
		// redraw the star.
		PostsListActivity again = open("1");
		waitForRows(3);
		StubServer.idleUntil(() -> starColor(again) != plain);
		again.findViewById(R.id.post_list_save).performClick();
		StubServer.idleUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void writeAsksToWaitForDataThenNeedsLogin() throws Exception {
		waitForRows(3);
		posts.findViewById(R.id.post_list_write_post).performClick();
		// With data loaded but no user, writing asks for login first.
		assertEquals(201, shadowOf(posts).getNextStartedActivityForResult().requestCode);

		// For a forum the server does not know no data loads, and writing only shows a toast
		// asking to get data first.
		PostsListActivity missing = open("99");
		StubServer.idleUntil(() -> missing.findViewById(R.id.click_to_refresh).getVisibility() == View.VISIBLE);
		missing.findViewById(R.id.post_list_write_post).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(posts.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappedPostOpensThreadDetailWithTheLoadedThreads() throws Exception {
		waitForRows(3);
		// List position 2 is data row 1 because the header takes position 0, which is why the
		// extras give position 1 and row 1 is marked.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent opened = shadowOf(posts).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The ids of every loaded thread are passed in list order, alongside the matching
		// subjects.
		assertEquals(Arrays.asList("509", "508", "507"), opened.getStringArrayListExtra("tids"));
		assertEquals(subjects(), opened.getStringArrayListExtra("titleNameList"));
		assertEquals(1, opened.getIntExtra("position", -1));
		assertEquals("灌水乐园", opened.getStringExtra("plateName"));
		// The tapped row's map gets isClick set to true.
		assertTrue((Boolean) rows().getItemMap(1).get("isClick"));
	}

	@Test
	public void unknownForumOffersToGoBack() throws Exception {
		PostsListActivity missing = open("99");
		TextView hint = (TextView) missing.findViewById(R.id.click_to_refresh);
		StubServer.idleUntil(() -> hint.getVisibility() == View.VISIBLE);
		// For an unknown forum the refresh hint offers going back, and the text below shows the
		// server's message.
		assertEquals(missing.getString(R.string.back_to_the_previous_level), hint.getText().toString());
		assertEquals("版块不存在",
				((TextView) missing.findViewById(R.id.click_to_refresh_text)).getText().toString());
		// In this state the hint finishes the screen instead of retrying.
		hint.performClick();
		assertTrue(missing.isFinishing());
	}
}
