/*
 * Robolectric tests for the joke list screen, opened with a joke type id and served by the stub
 * server. The first test selects the last row to trigger each next page, and its helper waits
 * until the row count reaches the expected total and the title-bar spinner is hidden. The second
 * test points the server address at a closed port to show the retry view, then restores the
 * address before retrying.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.JokeDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import unnamed.StubServer;

/** A short screen, so that the first page does not fit and only scrolling reaches its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h120dp")
public class JokeActivityTest {
	private JokeActivity jokes;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokeActivity.class)
				.putExtra("jokeId", "1");
		jokes = Robolectric.buildActivity(JokeActivity.class, intent).setup().get();
		list = (ListView) jokes.findViewById(R.id.joke_list);
	}

	private void scrollToEndAndWaitFor(int count) throws Exception {
		// Selecting the last row scrolls to the end, which is what asks for the next page.
		list.setSelection(list.getCount() - 1);
		StubServer.idleUntil(() -> list.getCount() == count
				&& !jokes.findViewById(R.id.title_bar_progressBar).isShown());
	}

	@Test
	public void firstPageListsItsJokesAndScrollingLoadsTheNextUpToTheLast() throws Exception {
		open();
		StubServer.idleUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		assertEquals("医生说我需要多运动，于是我每天遥控器换台的次数都翻了一倍。",
				((JokeDetailBean) list.getItemAtPosition(2)).getContent());
		assertEquals(jokes.getString(R.string.joking_everyday),
				((TextView) jokes.findViewById(R.id.title_text)).getText().toString());

		// Totals go from 3 to 6 to 8; the short last page ends paging.
		scrollToEndAndWaitFor(6);
		scrollToEndAndWaitFor(8);
		assertEquals("闹钟响了三次，我关了三次，它终于学会不响了，于是我迟到了。",
				((JokeDetailBean) list.getItemAtPosition(7)).getContent());
		// Reaching the end again after the last page starts no load: the spinner stays hidden and
		// there are still 8 rows.
		list.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(jokes.findViewById(R.id.title_bar_progressBar).isShown());
		assertEquals(8, list.getCount());

		jokes.findViewById(R.id.btn_left).performClick();
		assertTrue(jokes.isFinishing());
	}

	@Test
	public void unreachableServerShowsTheRetryThatLoadsTheFirstPage() throws Exception {
		String serverUrl = System.getProperty("server_url");
		// A port bound to 0 and closed at once has no listener, so the request fails fast.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("server_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			open();
			View retry = jokes.findViewById(R.id.load_layout);
			TextView text = (TextView) jokes.findViewById(R.id.load_tv);
			StubServer.idleUntil(() -> jokes.getString(R.string.load_error_tv).equals(text.getText().toString()));
			assertTrue(retry.isShown());
		} finally {
			// Restored in finally so the retry and later tests use the stub server.
			System.setProperty("server_url", serverUrl);
		}
		jokes.findViewById(R.id.load_layout).performClick();
		StubServer.idleUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		assertFalse(jokes.findViewById(R.id.load_layout).isShown());
	}
}
