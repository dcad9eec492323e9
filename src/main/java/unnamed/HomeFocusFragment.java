/*
 * Drives the home focus screen: a pull-to-refresh post list with an ad gallery in its header, a
 * post-type selector and an IM button. initView must run first. It wires the views, starts the ad
 * load and fills the parallel typeNames and typeKeys lists that currentType indexes. Type loads
 * reply to messageHandler, and load-more pages go through loadMoreListener into loadMoreHandler.
 * These handlers and listeners share postsData, page, loadingMore, needReset and the two adapters
 * through package-visible fields, and updateList picks the adapter by currentType.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.view.PullToRefreshRightListView;
import com.motan.client.view.RecommendGallery;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFocusFragment extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private View focusBar = null;
	private TextView focusTypeView = null;
	private ImageView unreadMarkView;

	/**
	 * The last successful load result, null until MessageHandler stores a code 4 reply; many error
	 * branches test it for null to choose between the full retry prompt and a toast.
	 */
	PostsDataBean postsData = null;
	RecommendGallery recommendGallery = null;

	AdPagerAdapter adPagerAdapter = null;

	/**
	 * When true, the next successful load builds a new adapter instead of calling setData on the
	 * current one; MessageHandler clears it after rebuilding.
	 */
	boolean needReset = false;
	/**
	 * Set by LoadMoreListener when it sends a page request and cleared by LoadMoreHandler or
	 * resetLoadMoreState; while set, onLoadMore ignores further calls.
	 */
	boolean loadingMore = false;

	/**
	 * Parallel lists filled in initView: the label at index i of typeNames belongs to the key at
	 * index i of typeKeys, and currentType indexes both.
	 */
	List<String> typeNames = new ArrayList<String>();
	List<String> typeKeys = new ArrayList<String>();
	int currentType = 0;
	long lastRefreshTime = 0L;
	/**
	 * Kept as a string because it is passed straight to PostsLoader; LoadMoreListener parses it
	 * and advances it by one per request.
	 */
	String page = "1";

	PullToRefreshRightListView rightList;

	PostsLoader postsLoader;
	ForumListAdapter forumListAdapter;
	ForumTreeAdapter forumTreeAdapter;
	private LinearLayout rightHeaderView;
	LinearLayout focusLoadLayout;
	RelativeLayout recommendLayout;
	private RadioGroup titlePointGroup;
	private TextView recommendTitle;
	TextView clickToRefreshView;
	TextView clickToRefreshText;

	private ViewPager focusPager;
	private Button moChatButton;
	private Button gameCenterButton;

	/**
	 * Results go to AdLoadCallback through a Handler created on the calling thread, so this must
	 * run on a thread with a Looper, normally the UI thread; isRefresh is passed through unchanged
	 * with ad kind "2".
	 */
	private void loadData(boolean isRefresh) {
		AdManager manager = AdManager.getInstance();
		manager.init(this.context);

		Handler handler = new Handler();
		manager.loadAds(handler, isRefresh, "2", new AdLoadCallback(this));

	}

	/**
	 * Ends a pull-down refresh: hides the retry prompt and returns the list to its idle state.
	 */
	final void resetRefreshState() {
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		rightList.onRefreshComplete();
		rightList.updateState();
	}

	/**
	 * Both branches then refresh the list state; unlike MessageHandler, this method leaves
	 * needReset as it was after rebuilding.
	 */
	final void updateList() {
		// type 4 is shown with the tree adapter
		if (currentType != 4) {
			if (needReset || forumListAdapter == null) {
				forumListAdapter = new ForumListAdapter(context, postsData.getForumlist());
				rightList.setListAdapter(forumListAdapter);
				rightList.updateState();
				rightList.onDataLoaded();
			} else {
				forumListAdapter.setData(postsData.getForumlist());
				rightList.updateState();
				rightList.onDataLoaded();
			}
		} else {
			if (needReset || forumTreeAdapter == null) {
				forumTreeAdapter = new ForumTreeAdapter(context, rightList, postsData.getForumlist());
				rightList.setListAdapter(forumTreeAdapter);
				rightList.updateState();
				rightList.onDataLoaded();
			} else {
				forumTreeAdapter.setData(postsData.getForumlist());
				rightList.updateState();
				rightList.onDataLoaded();
			}
		}
	}

	/**
	 * Clears loadingMore last, so LoadMoreListener accepts the next request only after the list is
	 * back to idle.
	 */
	final void resetLoadMoreState() {
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);
		rightList.onLoadMoreComplete();
		rightList.updateState();
		loadingMore = false;
	}

	/**
	 * Rebuilds the page indicator with count radio buttons whose ids are 0 to count-1, checks the
	 * one for the gallery position modulo count, and shows that ad's title; for example, with 3
	 * ads and the gallery at position 7, point 1 is checked.
	 */
	final void updateFocusPoints(int count) {
		titlePointGroup.removeAllViews();
		titlePointGroup.clearCheck();
		for (int index = 0; index < count; index++) {
			RadioButton rb = (RadioButton) LayoutInflater.from(this.context).inflate(R.layout.recommend_title_point, null);
			rb.setId(index);
			int h = context.getResources().getDimensionPixelSize(R.dimen.recommend_rb_w);
			rb.setHeight(h);
			titlePointGroup.addView(rb);
		}

		RadioButton rb = (RadioButton) titlePointGroup.getChildAt(recommendGallery.getSelectedItemPosition() % count);
		rb.setChecked(true);
		AdBean bean = (AdBean) adPagerAdapter.getItem(recommendGallery.getSelectedItemPosition());
		recommendTitle.setText(bean.getAdTitle());
	}

	/**
	 * Unlike switchType, this stores ct in currentType and re-inits the loader before loading, and
	 * it does not show the loading view.
	 */
	public void setCurrentType(int ct) {
		currentType = ct;
		focusTypeView.setText(typeNames.get(currentType));

		postsLoader = PostsLoader.getInstance();
		postsLoader.init(context);
		loadType(typeKeys.get(currentType));
	}

	/**
	 * Must be called before the other methods: binds views from focusView, builds the list header
	 * holding the gallery, page points and load indicator, and attaches the listeners; load more
	 * stays off until MessageHandler gets a reply other than code 1.
	 */
	public void initView(Context c, ViewPager pager, View focusView) {
		super.init(c);

		this.focusPager = pager;

		focusBar = focusView.findViewById(R.id.main_focus_bar);
		focusTypeView = (TextView) focusView.findViewById(R.id.main_focus_type);
		focusTypeView.setOnClickListener(this);

		unreadMarkView = (ImageView) focusView.findViewById(R.id.unread_msg_mark);

		moChatButton = (Button) focusView.findViewById(R.id.btn_mochat);
		moChatButton.setOnClickListener(this);

		// With IM off, the chat button and unread mark are hidden here; onClick checks the flag
		// again before acting.
		if (!AppConfig.imEnabled) {
			moChatButton.setVisibility(View.GONE);
			unreadMarkView.setVisibility(View.GONE);
		}

		gameCenterButton = (Button) focusView.findViewById(R.id.btn_gamecenter);
		gameCenterButton.setOnClickListener(this);
		gameCenterButton.setVisibility(View.GONE);

		rightHeaderView = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.right_list_header, null);
		recommendLayout = (RelativeLayout) rightHeaderView.findViewById(R.id.recommend_layout);
		titlePointGroup = (RadioGroup) rightHeaderView.findViewById(R.id.title_point);
		recommendTitle = (TextView) rightHeaderView.findViewById(R.id.recommend_title);
		recommendGallery = (RecommendGallery) rightHeaderView.findViewById(R.id.recommend_gallery);
		recommendGallery.setSpacing(6);
		recommendGallery.setViewPager(focusPager);
		recommendGallery.setOnItemClickListener(this);
		recommendGallery.setOnItemSelectedListener(this);
		// Selection callbacks wait until a fling settles, so onItemSelected fires for the item the
		// gallery lands on rather than for each item passed.
		recommendGallery.setCallbackDuringFling(false);
		recommendGallery.setFocusable(false);

		focusLoadLayout = (LinearLayout) focusView.findViewById(R.id.focus_load_layout);

		loadLayout = (LinearLayout) rightHeaderView.findViewById(R.id.right_load_data);
		loadProgress = (ProgressBar) rightHeaderView.findViewById(R.id.right_load_pb);
		loadText = (TextView) rightHeaderView.findViewById(R.id.right_load_tv);

		clickToRefreshView = (TextView) focusView.findViewById(R.id.click_to_refresh);
		clickToRefreshText = (TextView) focusView.findViewById(R.id.click_to_refresh_text);
		clickToRefreshView.setOnClickListener(this);
		rightList = (PullToRefreshRightListView) focusView.findViewById(R.id.right_list);
		// The header sits above the posts, so onItemClick shifts positions to skip header rows.
		rightList.addHeaderView(rightHeaderView);
		rightList.setOnRefreshListener(refreshListener);
		rightList.setOnLoadMoreListener(loadMoreListener);
		rightList.setLoadMoreEnabled(false);
		rightList.setOnItemClickListener(this);
		rightList.setLongClickable(true);
		rightList.setFocusable(false);

		loadData(false);

		// Five entries at indices 0 to 4; index 4 is the one updateList and MessageHandler show
		// with the tree adapter.
		typeNames.add("");
		typeKeys.add("new");
		typeNames.add("");
		typeKeys.add("hot");
		typeNames.add("");
		typeKeys.add("reply");
		typeNames.add("");
		typeKeys.add("digest");
		typeNames.add("");
		typeKeys.add("");

		focusTypeView.setText(typeNames.get(currentType));

		// Registers for theme changes and applies the current theme at once.
		themeManager.register(this);
		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	/**
	 * INVISIBLE rather than GONE keeps the mark's space in the layout when there are no unread
	 * messages.
	 */
	public void refreshUnreadMark() {
		int unreadCount = ImManager.getUnreadCount();
		if (unreadCount > 0) {
			unreadMarkView.setVisibility(View.VISIBLE);
		} else {
			unreadMarkView.setVisibility(View.INVISIBLE);
		}
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * Requests page this.page for the given key, with replies going to messageHandler; the saved
	 * preference is the currentType index as a string, not the key.
	 */
	public void loadType(String type) {
		postsLoader = PostsLoader.getInstance();
		postsLoader.loadPosts(messageHandler, type, this.page, false);

		Preferences.putString(this.context, "focus_currentType", currentType + "");
	}

	/**
	 * currentType is not changed here, so later updateList calls and load-more requests still use
	 * the index it already held.
	 */
	public void switchType(int ct) {
		showLoading();
		clickToRefreshView.setVisibility(View.GONE);
		clickToRefreshText.setVisibility(View.GONE);

		focusTypeView.setText(typeNames.get(ct));

		String typeKey = typeKeys.get(ct);
		loadType(typeKey);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Retry prompt: reloads ads as a refresh and reloads the current type. The full load
		// layout appears only if no posts have loaded and the ad header is hidden, and
		// MessageHandler hides it on its next reply.
		case R.id.click_to_refresh:
			clickToRefreshView.setVisibility(View.GONE);
			clickToRefreshText.setVisibility(View.GONE);

			loadData(true);
			setCurrentType(currentType);
			if (postsData == null && recommendLayout.getVisibility() == View.GONE) {
				focusLoadLayout.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.main_focus_type:
			// Opens the type menu with the current type preselected; the choice goes to
			// focusTypeCallback.
			PullDownMenu.showMenuWithSelection(this.context, focusBar, typeNames, this.focusTypeCallback, currentType);
			break;

		case R.id.btn_mochat:
			if (!AppConfig.imEnabled) {
				moChatButton.setVisibility(View.GONE);
			} else {
				// Three cases: logged in with all three IM values stored opens the IM main screen;
				// logged in with any of them empty clears IM data and asks for login; not logged
				// in connects ImManager and then asks for login. Both login paths use request code
				// 101.
				if (AppConfig.imEnabled && !"".equals(Preferences.getUid(this.context))) {
					String nickname = Preferences.getImString(this.context, "im_name");
					String imToken = Preferences.getImString(this.context, "im_token");
					String ryToken = Preferences.getImString(this.context, "ry_token");

					if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(imToken) || TextUtils.isEmpty(ryToken)) {
						Preferences.clearImInfo(this.context);
						Intent i = new Intent(this.context, LoginActivity.class);
						((Activity) this.context).startActivityForResult(i, 101);
						playSlideLeft();
					} else {

						// Connects with the stored ry_token only when ImManager reports no
						// connection, then starts the info service and the IM main screen in
						// either case.
						if (!ImManager.getInstance().isConnected()) {
							super.showShortToast("");
							RongBaseContext.getInstance().connect(activity, ryToken);
						}

						activity.startService(new Intent(activity, IMInfoService.class));

						Intent intent = new Intent(activity, MainActivity.class);
						activity.startActivity(intent);
					}

				} else {
					ImManager.getInstance().connect(context);

					Intent intent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivityForResult(intent, 101);
					playSlideLeft();
				}
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the click, then opens by ad type: "2" opens the ad's thread, "7" opens the posts
		// list for the ad's fid, and any other type opens its web URL.
		if (parent == recommendGallery) {
			AdBean bean = (AdBean) adPagerAdapter.getItem(position);
			AdManager.getInstance().recordClick(bean.getAdID());

			if ("2".equals(bean.getAdType())) {
				Intent intent = new Intent(context, ThreadDetailActivity.class);
				ArrayList<String> tids = new ArrayList<String>();
				ArrayList<String> tSubjects = new ArrayList<String>();
				tids.add(bean.getTid());
				tSubjects.add(bean.getAdTitle());
				intent.putStringArrayListExtra("tids", tids);
				intent.putStringArrayListExtra("titleNameList", tSubjects);
				intent.putExtra("plateName", this.context.getString(R.string.merge_home_news));
				activity.startActivity(intent);
				playSlideLeft();
			} else if ("7".equals(bean.getAdType())) {
				Intent intent = new Intent(context, PostsListActivity.class);
				intent.putExtra("fid", bean.getFid());
				intent.putExtra("title", "");
				activity.startActivity(intent);
				playSlideLeft();
			} else {
				Uri uri = null;
				try {
					uri = Uri.parse(bean.getWebUrl());
				} catch (Exception e) {
					// An ad without a web address has nothing to open.
					e.printStackTrace();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Tries the stock browser component first; if starting it throws, for example when
				// that component is absent, the same URL goes to any app that handles ACTION_VIEW.
				try {
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					context.startActivity(intent);
					playSlideLeft();
				} catch (Exception e) {
					intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
					playSlideLeft();
					e.printStackTrace();
				}
			}
		} else if (parent == rightList) {
			// skip the list's header rows
			if (position - 2 >= 0) {
				position = position - 2;
			} else {
				position = position - 1;
			}

			// Uses the adapter that matches currentType, the same choice updateList makes;
			// positions outside that adapter's items are ignored.
			Map<String, Object> postsMap;
			if (currentType != 4) {
				if (position < 0 || position > forumListAdapter.getCount() - 1) {
					return;
				}
				postsMap = forumListAdapter.getItemMap(position);
			} else {
				if (position < 0 || position > forumTreeAdapter.getCount() - 1) {
					return;
				}
				postsMap = forumTreeAdapter.getItemMap(position);
			}

			PostsBean posts = (PostsBean) postsMap.get("pb");
			// The first click marks the item map as clicked and recolours the tapped title, so
			// later clicks on the same item skip the recolour.
			boolean isClick = (Boolean) postsMap.get("isClick");
			if (!isClick) {
				postsMap.put("isClick", true);
				TextView titleView = (TextView) view.findViewById(R.id.post_title);
				titleView.setTextColor(this.context.getResources().getColor(R.color.post_title_click));
			}

			// Saves the opened post as a read-type cache entry stamped with the current time. The
			// key joins uid and tid with no separator, so uid 12 and tid 345 give 12345.
			CacheBean bean = new CacheBean();
			bean.setCid(AppConfig2.getUid() + "" + posts.getTid());
			bean.setJsonData(posts.toString());
			bean.setCacheTime(String.valueOf(System.currentTimeMillis()));
			bean.setType("read");
			CacheStore.save(this.context, bean);
			CacheStore.trim(this.context, 21, new String[] { "read" });

			// The detail screen receives every loaded thread's tid and subject together with the
			// adjusted position, not just the one thread that was clicked.
			ArrayList<String> tids = new ArrayList<String>();
			ArrayList<String> tSubjects = new ArrayList<String>();
			List<Map<String, Object>> threadsMap;
			threadsMap = currentType != 4 ? forumListAdapter.getItems() : forumTreeAdapter.getItems();
			for (Map<String, Object> threadMap : threadsMap) {
				PostsBean thread = (PostsBean) threadMap.get("pb");
				tids.add(thread.getTid());
				tSubjects.add(thread.getSubject());
			}

			Intent intent = new Intent(context, ThreadDetailActivity.class);
			intent.putStringArrayListExtra("tids", tids);
			intent.putStringArrayListExtra("titleNameList", tSubjects);
			intent.putExtra("position", position);
			intent.putExtra("plateName", this.context.getString(R.string.merge_home_news));
			activity.startActivity(intent);
			playSlideLeft();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Keeps the page points and title in step with the gallery; modulo getRealCount maps a
		// gallery position onto a real ad's point, so position 8 with 3 ads checks point 2.
		RadioButton rb = (RadioButton) titlePointGroup.getChildAt(recommendGallery.getSelectedItemPosition() % adPagerAdapter.getRealCount());
		rb.setChecked(true);

		AdBean bean = (AdBean) adPagerAdapter.getItem(position);
		recommendTitle.setText(bean.getAdTitle());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Handlers built with no Looper argument bind to the thread that constructs this object, so it
	 * must be created on a Looper thread, normally the UI thread, for their callbacks to update
	 * views.
	 */
	private Handler messageHandler = new MessageHandler(this);

	Handler refreshHandler = new RefreshHandler(this);

	Handler loadMoreHandler = new LoadMoreHandler(this);

	/**
	 * Listeners constructed with this object and handed to rightList in initView.
	 */
	private PullToRefreshRightListView.OnRefreshListener refreshListener = new RefreshListener(this);

	private PullToRefreshRightListView.OnLoadMoreListener loadMoreListener = new LoadMoreListener(this);

	PullDownMenu.OnMenuItemSelectedListener focusTypeCallback = new FocusTypeCallback(this);

}
