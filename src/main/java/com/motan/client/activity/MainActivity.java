/*
 * Inflates four page views, puts them into a ViewPager in a fixed order and binds a page object to
 * each one. The tab bar uses that same order to switch pages. Start-up state comes from
 * preferences: the focus page's type and whether the forum page shows favourites. The person page
 * reports its message mark back through onMessageMarkChanged. Notice counts are fetched on create
 * and again after every activity result, but only while a token exists. Back closes an open forum
 * search before leaving.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.motan.client.activity5241.R;
import com.motan.client.bean.NoticeNumBean;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CommunityTabsView;
import unnamed.ForumListPage;
import unnamed.GuidePagerAdapter;
import unnamed.HomeFocusFragment;
import unnamed.NetRequest;
import unnamed.PersonCenterView;
import unnamed.Preferences;

/**
 * The main screen: a ViewPager of pages with a tab bar.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		PersonCenterView.OnLoginStateListener {
	/**
	 * The tab ids follow the order of the pages list, so a tab's index is its page index. For
	 * example, tab_forum at index 1 shows forumView.
	 */
	private static final int[] TABS = {R.id.tab_focus, R.id.tab_forum, R.id.tab_community,
			R.id.tab_me};

	private ViewPager pager;
	private final HomeFocusFragment focusPage = new HomeFocusFragment();
	private final ForumListPage forumPage = new ForumListPage();
	private final CommunityTabsView communityPage = new CommunityTabsView();
	private PersonCenterView mePage;

	/**
	 * Only what == 4 is handled, and it passes the NoticeNumBean to mePage. mePage is assigned in
	 * onCreate before the first request is posted.
	 */
	private final Handler noticeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				mePage.onNoticeNumLoaded((NoticeNumBean) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		View focusView = getLayoutInflater().inflate(R.layout.main_focus, null);
		View forumView = getLayoutInflater().inflate(R.layout.main_forum, null);
		View communityView = getLayoutInflater().inflate(R.layout.main_community, null);
		View meView = getLayoutInflater().inflate(R.layout.main_person_center, null);
		// The order here fixes the page indices that TABS relies on.
		ArrayList<View> pages = new ArrayList<View>();
		pages.add(focusView);
		pages.add(forumView);
		pages.add(communityView);
		pages.add(meView);
		pager = (ViewPager) findViewById(R.id.main_pager);
		pager.setAdapter(new GuidePagerAdapter(pages));
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}

		focusPage.initView(this, pager, focusView);
		String focusType = Preferences.getString(this, "focus_currentType");
		// An unset preference reads as empty and falls back to type 0; a stored "2" becomes type
		// 2.
		focusPage.setCurrentType(focusType.isEmpty() ? 0 : Integer.parseInt(focusType));
		forumPage.init(this, forumView);
		// Only the value "fav" loads favourites; any other value, unset included, loads the full
		// list.
		if ("fav".equals(Preferences.getString(this, "forum_type"))) {
			forumPage.loadFavoriteFromNet();
		} else {
			forumPage.loadFromNet();
		}
		communityPage.bindView(this, communityView);
		// Passing this as the listener is what lets the person page drive the tab mark.
		mePage = new PersonCenterView(this, meView, this);
		mePage.refreshUser();
		loadNoticeNum();
	}

	/** The counts of new messages, when a user is logged in. */
	private void loadNoticeNum() {
		// No token means no request, so a logged-out user's mark is left as it is.
		if (!Preferences.getToken(this).isEmpty()) {
			NetRequest.post(this, "noticenum", new HashMap<String, String>(), NoticeNumBean.class, noticeHandler);
		}
	}

	@Override
	public void onMessageMarkChanged(boolean exists) {
		findViewById(R.id.tab_me_mark).setVisibility(exists ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// A linear search over the four ids; a click on an id that is not in TABS changes nothing.
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to both forumPage and mePage, and the counts are fetched again
		// afterwards.
		forumPage.onActivityResult(requestCode, resultCode, data);
		mePage.onActivityResult(resultCode, requestCode, data, null);
		loadNoticeNum();
	}

	@Override
	protected void onDestroy() {
		// Only the community page has a theme registration to undo here.
		communityPage.unregisterTheme();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open forum search and keeps the activity; a later press
		// leaves.
		if (forumPage.isSearchShow()) {
			forumPage.resetSearch();
		} else {
			super.onBackPressed();
		}
	}
}
