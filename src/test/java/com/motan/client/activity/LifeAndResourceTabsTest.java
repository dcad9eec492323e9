/*
 * Robolectric tests for the life and resource panels and the deal detail screen, served by the
 * stub server. The panels are tested outside the main activity: each is inflated into a plain host
 * activity, given the host and its view, reloaded by hand, and counted as loaded once its list has
 * an adapter. The deal tests check which fields show for deals with and without an address, the
 * intents started by phone, address and share taps, and the retry shown when the server cannot be
 * reached.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5241.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import unnamed.DealsDetailView;
import unnamed.LifeTabPanel;
import unnamed.ResourcePanelHolder;
import unnamed.ServerListPanel;
import unnamed.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LifeAndResourceTabsTest {
	private Activity host;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// A bare activity is enough to host the panels and to record the intents they start.
		host = Robolectric.setupActivity(Activity.class);
	}

	private ListView openPanel(ServerListPanel<?> panel, int layout) throws Exception {
		ViewGroup view = (ViewGroup) LayoutInflater.from(host).inflate(layout, null);
		panel.init(host, view);
		panel.reload();
		ListView list = (ListView) view.findViewById(R.id.panel_list);
		StubServer.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	private DealsDetailActivity openDeal(Intent intent) throws Exception {
		DealsDetailActivity deal = Robolectric.buildActivity(DealsDetailActivity.class, intent).setup().get();
		// The content layout is shown only after the deal has loaded, so its visibility marks a
		// finished load.
		StubServer.idleUntil(() -> deal.findViewById(R.id.deals_content_linearLayout).isShown());
		return deal;
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void lifeListOpensTheTappedDealWithItsDatesPhonesAddressAndShare() throws Exception {
		ListView list = openPanel(new LifeTabPanel(), R.layout.community_life_layout);
		assertEquals(2, list.getCount());
		assertEquals("健身房新会员免费体验", list.getItemAtPosition(1));
		// The first deal's click passes its id as a string extra.
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(DealsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("id"));

		DealsDetailActivity deal = openDeal(opened);
		assertEquals("川菜馆周末八折", text(deal, R.id.deals_content_prompt));
		assertEquals("2024-05-01", text(deal, R.id.deals_content_date));
		assertEquals("2024-05-04 至 2024-05-26", text(deal, R.id.deals_content_deadline_content));
		assertEquals("028-86001234", text(deal, R.id.deals_content_phone_content_1));
		assertEquals("028-86005678", text(deal, R.id.deals_content_phone_content_2));
		assertFalse(deal.findViewById(R.id.deals_content_phone_content_3).isShown());

		// A phone tap dials its number with a tel URI, the address opens a geo URI from the deal's
		// coordinates, and send opens the share screen with a page address.
		deal.findViewById(R.id.deals_content_phone_content_2).performClick();
		assertEquals("tel:028-86005678", shadowOf(deal).getNextStartedActivity().getDataString());
		deal.findViewById(R.id.deals_content_address).performClick();
		assertEquals("geo:30.657,104.066", shadowOf(deal).getNextStartedActivity().getDataString());
		deal.findViewById(R.id.send).performClick();
		Intent share = shadowOf(deal).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
		// The share address is the server URL plus a path naming the deal, so it follows the
		// server_url property.
		assertEquals(System.getProperty("server_url") + "Mobile/Wap/index/life/12/1.html",
				share.getStringExtra("shareUrl"));
	}

	@Test
	public void dealWithoutAddressHidesItAndItsAddressTapShowsTheLocationError() throws Exception {
		DealsDetailActivity deal = openDeal(new Intent(RuntimeEnvironment.getApplication(),
				DealsDetailActivity.class).putExtra("id", "2"));
		// Deal 2 has no address or deadline and only one phone number, so those rows are hidden.
		assertFalse(deal.findViewById(R.id.deals_content_deadline).isShown());
		assertFalse(deal.findViewById(R.id.deals_content_address).isShown());
		assertEquals("13800001111", text(deal, R.id.deals_content_phone_content_1));
		assertFalse(deal.findViewById(R.id.deals_content_phone_content_2).isShown());

		// The hidden address still takes a performClick; with no location the screen toasts the
		// error and finishes.
		deal.findViewById(R.id.deals_content_address).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(deal.getString(R.string.sj_location_error), ShadowToast.getTextOfLatestToast());
		assertTrue(deal.isFinishing());

		// After a reset, the next deal shows the address that the one before lacked.
		View root = LayoutInflater.from(host).inflate(R.layout.deals_detail, null);
		host.setContentView(root);
		View content = root.findViewById(R.id.deals_content_linearLayout);
		// A detail view bound directly to a fresh layout lets one view load two deals in a row.
		DealsDetailView detail = new DealsDetailView(host, root);
		detail.loadDetail("2");
		// Waiting for the content to become visible makes sure deal 2 has finished before the
		// reset.
		StubServer.idleUntil(() -> content.getVisibility() == View.VISIBLE);
		detail.reset();
		detail.loadDetail("1");
		StubServer.idleUntil(() -> content.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, root.findViewById(R.id.deals_content_address).getVisibility());
	}

	@Test
	public void failedDealLoadShowsTheRetryThatLoadsTheDeal() throws Exception {
		String serverUrl = System.getProperty("server_url");
		DealsDetailActivity deal;
		// The closed port refuses connections, so the first load fails and shows the no-network
		// retry.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("server_url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			deal = Robolectric.buildActivity(DealsDetailActivity.class, new Intent(
					RuntimeEnvironment.getApplication(), DealsDetailActivity.class).putExtra("id", "1")).setup().get();
			StubServer.idleUntil(() -> deal.findViewById(R.id.click_to_refresh).isShown());
			assertEquals(deal.getString(R.string.no_net_and_check), text(deal, R.id.click_to_refresh_text));
		} finally {
			System.setProperty("server_url", serverUrl);
		}
		// The retry runs with the stub server restored, loads the deal and hides itself.
		deal.findViewById(R.id.click_to_refresh).performClick();
		StubServer.idleUntil(() -> deal.findViewById(R.id.deals_content_linearLayout).isShown());
		assertEquals("川菜馆周末八折", text(deal, R.id.deals_content_prompt));
		assertFalse(deal.findViewById(R.id.click_to_refresh).isShown());
	}

	@Test
	public void resourceListOpensTheTappedLink() throws Exception {
		ListView list = openPanel(new ResourcePanelHolder(), R.layout.community_res_layout);
		assertEquals(2, list.getCount());
		assertEquals("天气预报", list.getItemAtPosition(1));
		// Resource rows open their link with a plain view intent rather than an in-app screen.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.example.com/weather", opened.getDataString());
	}
}
