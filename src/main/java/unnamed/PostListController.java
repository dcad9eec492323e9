/*
 * Drives a forum's thread list screen: it binds the views in initView, loads pages through
 * PostsLoader into loadHandler, and reacts to clicks, menu choices and activity results. The first
 * page that loads is kept in cachedPageData, so that returning to the plain forum list can replay
 * it through loadHandler instead of fetching again. Sub-forum and theme pickers return under
 * request code 204, and they switch fid, typeId and title before a reload. Favorite toggles go
 * through FavoriteManager to favHandler, which calls loadFavorites; favStateHandler then calls
 * updateFavState. initView must run first, because every other method uses the views and ids it
 * sets.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity.PlateSubActivity;
import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity.PostMsgActivity;
import com.motan.client.activity.ThreadDetailActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.FavDataBean;
import com.motan.client.bean.FavsBean;
import com.motan.client.bean.PostsBean;
import com.motan.client.bean.PostsDataBean;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.PullToRefreshPostsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostListController extends BaseActivity implements
		AdapterView.OnItemClickListener {
	PullToRefreshPostsListView listView;
	private LayoutInflater inflater;
	ForumListAdapter adapter;
	TextView postListTitle, refreshHint, refreshText;

	/**
	 * Chooses what a click on refreshHint does: 0 loads again when no page is shown, 1 goes back,
	 * and any other value (the handlers set 2) starts login.
	 */
	int refreshState = 0;
	PostsDataBean pageData = null;
	PostsDataBean cachedPageData = null;
	/**
	 * Stays true until loadHandler receives a successful page. While it is true, the menu, the
	 * write button and the favorite button refuse to act.
	 */
	boolean dataPending = true;
	List<ThreadType> themeTypes;
	List<String> subForums;
	String fid, title = null, plateName = null,  pageNow;
	/**
	 * While true, the next successful load in loadHandler becomes the cached base page and sets
	 * plateName from title.
	 */
	boolean firstLoad = true;
	String typeId = null;
	private boolean fromList = true;
	List<String> titles = new ArrayList<String>();
	private View postListTitleBar;

	ImageView favButton = null;

	FavDataBean favData;
	private String pageIndex = "1";
	boolean isFav = false;
	private String favId = "";
	/**
	 * The fid given to initView. Resets to the forum list, login results and new posts restore fid
	 * from it.
	 */
	private String originalFid = null;

	public Handler favStateHandler = new FavStateHandler(this);

	Handler loadHandler = new PostListLoadHandler(this);

	Handler refreshHandler = new PostListRefreshHandler(this);

	Handler statusHandler = new PostListStatusHandler(this);

	private PullToRefreshPostsListView.OnRefreshListener refreshListener = new PostListRefreshListener(this);

	private PullToRefreshPostsListView.OnLoadMoreListener loadMoreListener = new PostListLoadMoreListener(this);

	private PullToRefreshPostsListView.OnPullListener pullListener = new PullListener(this);

	PostsLoader postsLoader;

	/**
	 * Marks the forum as a favorite when any entry's fid equals the current fid. isFav is cleared
	 * first and set again only on a match, and the matching favid is saved for deletion. Nothing
	 * happens while favData is null.
	 */
	final void updateFavState() {
		if (favData != null) {
			isFav = false;
			List<FavsBean> data = favData.getData();
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getFid().equals(fid)) {
					favButton.setImageResource(R.drawable.bar_ic_collect_sel);
					favId = data.get(i).getFavid();
					isFav = true;
					break;
				}
			}
		}
	}

	int selectedTab = 0;
	final void openThemePicker() {
		Intent intent = new Intent(context,
				PlateThemeActivity.class);
		Bundle bundle = new Bundle();

		// A theme list needs more than one entry, so a single entry counts the same as none.
		// themeTypes is only set by a successful load, which TitleMenuListener waits for through
		// dataPending.
		if (themeTypes.size() > 1) {
			String themeList = themeTypes.toString();
			intent.putExtra("title", title);
			bundle.putString("plateTheme", themeList);
			intent.putExtras(bundle);
			activity
					.startActivityForResult(
							intent, 204);
			playSlideLeft();
		} else {
			showShortToast(R.string.no_plate_theme);
		}
	}

	final void openSubForumPicker() {
		Intent intent = new Intent(context,
				PlateSubActivity.class);
		Bundle bundle = new Bundle();
		// An empty sub-forum list only shows a toast. Otherwise the picker receives both the
		// sub-forum list and the theme list, as their toString text.
		if (subForums.size() < 1) {
			showShortToast(R.string.no_sub_forum_yet);
			
		} else {
			String subForumList = subForums.toString();
			intent.putExtra("title", title);
			bundle.putString("themelist", themeTypes.toString());
			bundle.putString("plateSub", subForumList);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 204);
			
			playSlideLeft();
		}
	}
	
	private Handler favHandler = new FavActionHandler(this);

	PullDownMenu.OnMenuItemSelectedListener tabListener = new TitleMenuListener(this);

	void showForumList() {
		fromList = true;
		// With a cached first page, the list is restored by sending it to loadHandler as message
		// 4. This reuses the success path, and because firstLoad is false it does not cache the
		// page again.
		if (cachedPageData != null) {
			typeId = "";

			title = plateName;
			postListTitle.setText(title);
			fid = originalFid;
			pageNow = "1";
			Message msg = new Message();
			msg.what = 4;
			msg.obj = cachedPageData;
			loadHandler.sendMessage(msg);
			listView.onRefreshComplete();
		} else {
			// With no cache, firstLoad is set so that the next successful page becomes the cached
			// base page.
			firstLoad = true;

			postListTitle.setText(plateName);
			
			typeId = "";
			fid = originalFid;
			pageNow = "1";
			postsLoader.setForum(context, originalFid);
			postsLoader.load(loadHandler, pageNow, typeId);
			listView.onRefreshComplete();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Code 201 is a successful login. It hides the login hint and reloads the original forum
		// from page 1 with no type filter.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 201) {
			loginHint.setVisibility(View.GONE);
			typeId = "";
			pageNow = "1";
			fid = originalFid;
			loadPosts();
		}

		else if (resultCode == Activity.RESULT_OK
				&& requestCode == 213) {
			pageNow = "1";
			fid = originalFid;
			listView.startRefresh();// 执行刷新
		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 204) {
			pageNow = "1";
			boolean toList = intent.getBooleanExtra("tolist", false);
			if (toList) {
				fromList = true;
				fid = originalFid;
				title = plateName;
				typeId = "";
				postListTitle.setText(title);
				Message msg = new Message();
				msg.what = 4;
				msg.obj = cachedPageData;
				loadHandler.sendMessage(msg);
			} else {
				this.title = intent.getStringExtra("title");
				String subFid = intent.getStringExtra("fid");
				// An empty fid, or one equal to the text "null", keeps the current fid. A theme
				// choice with no fid therefore filters within the forum already shown.
				if (subFid != null && !"".equals(subFid) && !"null".equals(subFid)){
					fid = subFid;
				}
				typeId = intent.getStringExtra("typeid");

				fromList = false;
				postListTitle.setText(title);

				loadPosts();
				// The list stays hidden until loadHandler receives a page with threads, which
				// makes it visible again.
				listView.setVisibility(View.GONE);

			}
		}
	}

	public void initView(Context context, String fid, String title) {
		// Must come before the view lookups, since activity and context come from the base class
		// init.
		super.init(context);
		activity.setContentView(R.layout.posts_list_view);

		this.fid = fid;
		originalFid = fid;
		
		pageNow = "1";
		this.title = title;
		inflater = LayoutInflater.from(this.context);

		postListTitleBar = activity.findViewById(R.id.post_list_title_bar);
		postListTitleBar.setOnClickListener(this);
		listView = (PullToRefreshPostsListView) activity
				.findViewById(R.id.posts_listview);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadMoreListener(loadMoreListener);

		listView.setOnPullListener(pullListener);

		listView.setOnItemClickListener(this);
		listView.setLongClickable(true);

		refreshHint = (TextView) activity
				.findViewById(R.id.click_to_refresh);

		refreshText = (TextView) activity
				.findViewById(R.id.click_to_refresh_text);

		refreshHint.setOnClickListener(PostListController.this);
		postListTitle = (TextView) activity
				.findViewById(R.id.post_list_title);

		postListTitle.setVisibility(View.VISIBLE);
		postListTitle.setText(title);
		postListTitle.setOnClickListener(this);

		favButton = (ImageView) activity
				.findViewById(R.id.post_list_save);
		favButton.setOnClickListener(PostListController.this);

		favButton.setBackgroundResource(R.drawable.titlebar_backbut_selector);

		btnLeft = (ImageView) activity
				.findViewById(R.id.post_list_back);
		btnLeft.setVisibility(View.VISIBLE);
		rightIcon = (ImageView) activity
				.findViewById(R.id.post_list_write_post);

		btnLeft.setBackgroundResource(R.drawable.titlebar_backbut_selector);
		rightIcon.setBackgroundResource(R.drawable.titlebar_backbut_selector);

		btnLeft.setOnClickListener(this);

		rightIcon.setOnClickListener(this);

		emptyLayout = (LinearLayout) activity.findViewById(R.id.top_view);

		loadLayout = (LinearLayout) activity
				.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) activity.findViewById(R.id.load_pb);
		loadText = (TextView) activity.findViewById(R.id.load_tv);

		loadLayout.setOnClickListener(this);
		loginHint = (TextView) activity
				.findViewById(R.id.login_hint);
		loginHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		loginHint.setOnClickListener(this);
		loginHint.setVisibility(View.GONE);

		// The order of these labels matches the indexes 0, 1 and 2 that TitleMenuListener
		// dispatches on.
		titles.add("帖子列表");
		titles.add("子版块");
		titles.add("主题分类");

		themeManager.register(this);
		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	public void loadPosts() {
		// The shared loader is fetched and pointed at the current fid on every call. pageNow and
		// typeId then pick the page and the theme filter, and results arrive in loadHandler.
		postsLoader = PostsLoader.getInstance();
		postsLoader.setForum(context, fid);
		postsLoader.load(loadHandler, pageNow, typeId);
	}

	public void loadFavorites() {
		FavListRequest loader = new FavListRequest(context);
		// Requests page pageIndex of the user's favorites from the path configured under
		// "myFavForumPath". The result reaches favStateHandler.
		loader.request(favStateHandler, pageIndex, AppConfig2.getValue("myFavForumPath"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_to_refresh:
			refreshHint.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			// State 0 reloads only when no page has been shown yet; once pageData exists, the
			// click just hides the hint.
			if (refreshState == 0) {
				if (pageData == null) {
					loadPosts();
				}

			} else if (refreshState == 1) {
				goBack();
			} else {
				startLoginForResult(201);
			}
			break;

		case R.id.load_layout:
			loadPosts();
			break;

		case R.id.login_hint:
			startLoginForResult(201);
			break;

		case R.id.plate_forum_list:
			showForumList();
			break;

		case R.id.plate_sub:
			openSubForumPicker();
			break;

		case R.id.plate_theme_list:
			openThemePicker();
			break;

		case R.id.post_list_back:
			goBack();
			break;
		case R.id.post_list_write_post:
			if (dataPending) {

				showLongToast(R.string.get_data_before);

				break;
			}

			String uid = Preferences.getUid(context);

			// An empty uid counts as logged out, so login is started instead of the post editor.
			if ("".equals(uid)) {
				startLoginForResult(201);

			} else {
				Intent intent = new Intent(context,
						PostMsgActivity.class);
				intent.putExtra("path", this.title);
				intent.putExtra("fid", this.fid);
				intent.putExtra("typeid", "");
				activity.startActivityForResult(intent, 213);
				
				playSlideLeft();

			}
			break;

		case R.id.post_list_title:
			PullDownMenu.showMenuWithSelection(context, postListTitleBar, titles, tabListener, selectedTab);
			break;

		// Toggles the favorite: a favorite is deleted by the favId captured in updateFavState, and
		// a new one is added by fid. Both results go to favHandler.
		case R.id.post_list_save:
			if (dataPending) {
				showLongToast(R.string.get_data_before);

				break;
			}

			String loginuid = Preferences.getUid(context);
			if ("".equals(loginuid)) {
				showShortToast(R.string.login_tip);
				startLoginForResult(201);
			} else {

				if (isFav) {
					FavoriteManager favManager = FavoriteManager.getInstance();
					favManager.init(context);
					List<String> list = new ArrayList<String>();
					list.add(favId);

					favManager.deleteFavorites(favHandler, list);

				} else {
					FavoriteManager favManager = FavoriteManager.getInstance();
					favManager.init(context);
					favManager.addFavorite(favHandler, fid);
				}

			}
			break;

		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Adapter rows are one behind list positions, so pos - 1 is used here and again for the
		// "position" extra.
		Map<String, Object> map = adapter.getItemMap(pos - 1);
		PostsBean pb = (PostsBean) map.get("pb");

		boolean click = (Boolean) map.get("isClick");
		// The row is flagged as clicked in its map, so the title color change can be kept for that
		// row.
		if (!click) {
			map.put("isClick", true);
			TextView titleView = (TextView) v.findViewById(R.id.post_title);
			titleView.setTextColor(context.getResources().getColor(
					R.color.post_title_click));
		}

		// 缓存浏览记录
		CacheBean cacheBean = new CacheBean();
		// The read record is keyed by the cache prefix plus "tid=" and the thread id, and it
		// stores the post bean's text with the current time in milliseconds.
		cacheBean.setCid(AppConfig2.getCachePrefix() + "tid=" + pb.getTid());
		cacheBean.setJsonData(pb.toString());
		cacheBean.setCacheTime(String.valueOf(System.currentTimeMillis() ));
		cacheBean.setType("read");
		CacheStore.save(context, cacheBean);
		CacheStore.trim(context, 21,
				new String[] { "read" });

		ArrayList<String> tids = new ArrayList<String>();
		ArrayList<String> nameList = new ArrayList<String>();

		// The ids and subjects of every loaded row are passed on, so the detail screen knows the
		// whole list as well as the chosen position.
		for (Map<String, Object> item : adapter.getItems()) {
			PostsBean pbean = (PostsBean) item.get("pb");
			tids.add(pbean.getTid());
			nameList.add(pbean.getSubject());
		}

		Intent intent = new Intent(context,
				ThreadDetailActivity.class);
		intent.putStringArrayListExtra("tids", tids);
		intent.putStringArrayListExtra("titleNameList", nameList);
		intent.putExtra("position", pos - 1);
		intent.putExtra("plateName", plateName);
		activity.startActivity(intent);
		playSlideLeft();
	}

}
