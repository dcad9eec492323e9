/*
 * Robolectric tests for the community page of the main activity, run against the stub server
 * started before each test. Each test opens the community tab afresh, idles the main looper until
 * the read feed or another view settles, then checks what was shown and which intent the page
 * started. Some tests change system properties (tab settings, server address) before opening and
 * restore them in finally, because later opens and later tests read the same properties.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5241.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityPageTest {
	private MainActivity main;
	private View page;
	private ListView reads;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Every call rebuilds the main activity, so each open gets fresh views; the page is reached
	 * through the inner pager's parent once the tab click has made the pager appear.
	 */
	private void open() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tab_community).performClick();
		StubServer.idleUntil(() -> main.findViewById(R.id.fling_view) != null);
		page = (View) main.findViewById(R.id.fling_view).getParent();
		reads = (ListView) page.findViewById(R.id.weixin_reads_res_listview);
	}

	/** The feed's header: the sections above the articles. */
	private ViewGroup waitForFeed() throws Exception {
		// With the stub data the adapter holds four rows: row 0 is the sections header and the
		// rest are articles.
		StubServer.idleUntil(() -> reads.getCount() == 4);
		return (ViewGroup) reads.getAdapter().getView(0, null, reads);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private Intent started(Class<?> type) {
		// Takes the next queued started intent, so each call consumes one; the class check fails
		// if the page launched something else first.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void communityPageShowsTheEnabledTabsWithTheSettingsTitles() throws Exception {
		open();
		assertEquals("阅读", text(page, R.id.read));
		assertEquals("生活", text(page, R.id.life));
		assertEquals("资源", text(page, R.id.resource));
		assertEquals(View.VISIBLE, page.findViewById(R.id.resource).getVisibility());

		// The saved tab is one the settings have turned off, so the read tab opens.
		System.setProperty("community_life", "false");
		System.setProperty("community_tab", "1");
		try {
			open();
		} finally {
			// Cleared in finally so the disabled-tab settings never reach later tests, even when
			// open throws.
			System.clearProperty("community_life");
			System.clearProperty("community_tab");
		}
		assertEquals(View.GONE, page.findViewById(R.id.life).getVisibility());
		// The feed loading shows the read tab was chosen in place of the disabled saved tab.
		waitForFeed();
	}

	@Test
	public void readsShowTheFeedsSectionsInTheServersOrder() throws Exception {
		open();
		ViewGroup header = waitForFeed();
		// Section order follows the server's feed: picture jokes first, text jokes at index 2, the
		// horoscope grid at index 4.
		assertEquals(R.id.plaza_joy_pic_layout, header.getChildAt(0).getId());
		assertEquals(R.id.plaza_joy_text_layout, header.getChildAt(2).getId());
		assertNotNull(header.getChildAt(4).findViewById(R.id.horoscope_aries));
		assertEquals("老师问：你为什么迟到？学生说：因为路上有个牌子写着“学校到了，请慢行”。",
				text(header, R.id.plaza_joy_content_tv));
		assertEquals("十分钟学会做早餐", ((TextView) reads.getAdapter().getView(2, null, reads)).getText().toString());

		((AdapterView<?>) header.findViewById(R.id.joy_pic_imageView)).performItemClick(null, 1, 1);
		// Clicking picture grid position 1 opened the picture list; its extras carry both ids from
		// the feed and option 0, and the list built from that intent loads the two stub images.
		Intent pictures = started(SquareImgListActivity.class);
		assertEquals("1", pictures.getStringExtra("meng_id"));
		assertEquals("2", pictures.getStringExtra("jiong_id"));
		assertEquals(0, pictures.getIntExtra("optionId", -1));
		SquareImgListActivity list = Robolectric.buildActivity(SquareImgListActivity.class, pictures).setup().get();
		ViewGroup images = (ViewGroup) list.findViewById(R.id.square_img_list);
		StubServer.idleUntil(() -> images.getChildCount() == 2);
	}

	@Test
	public void horoscopeSignOpensItsFortune() throws Exception {
		open();
		waitForFeed().findViewById(R.id.horoscope_leo).performClick();
		Intent fortune = started(StarFortuneActivity.class);
		assertEquals(4, fortune.getIntExtra("startId", -1));
		// The fortune screen is built from the captured intent, so it fetches the sign's text from
		// the stub server by that id.
		StarFortuneActivity star = Robolectric.buildActivity(StarFortuneActivity.class, fortune).setup().get();
		StubServer.idleUntil(() -> text(star.getWindow().getDecorView(), R.id.fortune_name).equals("狮子座"));
		assertEquals("表现抢眼，容易得到赏识。", text(star.getWindow().getDecorView(), R.id.fortune_text));
	}

	@Test
	public void dailyJokeOpensTheJokesOfItsType() throws Exception {
		open();
		waitForFeed().findViewById(R.id.plaza_joy_text_layout).performClick();
		assertEquals("1", started(JokeActivity.class).getStringExtra("jokeId"));
	}

	@Test
	public void tappedArticleOpensItsUrlAndIsShownReadAtOnceAndOnTheNextLoad() throws Exception {
		open();
		waitForFeed();
		// Position 1 is the first article, since position 0 is the sections header.
		reads.performItemClick(null, 1, 1);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, article.getAction());
		assertEquals("https://www.example.com/article/1", article.getDataString());
		// The tapped row turns to the clicked colour at once, checked through a fresh row view
		// from the adapter.
		assertEquals(main.getColor(R.color.post_title_click),
				((TextView) reads.getAdapter().getView(1, null, reads)).getCurrentTextColor());

		// Reopening rebuilds every view, so the clicked colour surviving means the read state is
		// kept outside the page; the untouched row 2 keeps the normal colour.
		open();
		waitForFeed();
		assertEquals(main.getColor(R.color.post_title_click),
				((TextView) reads.getAdapter().getView(1, null, reads)).getCurrentTextColor());
		assertEquals(main.getColor(R.color.text_main),
				((TextView) reads.getAdapter().getView(2, null, reads)).getCurrentTextColor());
	}

	@Test
	public void failedFeedShowsTheRetryThatLoadsIt() throws Exception {
		String serverUrl = System.getProperty("server_url");
		// Binding port 0 takes a free port, and closing the socket leaves it with no listener, so
		// requests to it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("server_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			open();
			StubServer.idleUntil(() -> text(page, R.id.plaza_load_data_textView).equals(main.getString(R.string.load_error_tv)));
		} finally {
			// Restored before the retry click, so the retry reaches the stub server.
			System.setProperty("server_url", serverUrl);
		}
		page.findViewById(R.id.plaza_load_data_view).performClick();
		waitForFeed();
		assertEquals(View.GONE, page.findViewById(R.id.plaza_load_data_view).getVisibility());
	}

	@Test
	public void lifeTabsFirstSelectionLoadsItsList() throws Exception {
		open();
		page.findViewById(R.id.life).performClick();
		// The inner pager adds the read page, then the life page, then the resource page.
		ListView deals = (ListView) ((ViewPager) page.findViewById(R.id.fling_view)).getChildAt(1)
				.findViewById(R.id.panel_list);
		// The life list loads only after its tab is first selected, so its adapter appearing marks
		// that load.
		StubServer.idleUntil(() -> deals.getAdapter() != null);
		assertEquals("川菜馆周末八折", deals.getItemAtPosition(0));
	}
}
