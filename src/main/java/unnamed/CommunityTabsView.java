/*
 * Drives a pager of up to three tabs (read, life, resource) inside the view given to bindView,
 * with a sliding cursor under the tab labels. bindView builds everything in a fixed order:
 * refreshTabVisibility counts the enabled tabs and picks the leftmost as currentTabId,
 * layoutCursor sizes the cursor from that count, setupPages inflates one page per enabled tab and
 * records its id in tabIds, and selectTabId opens the saved tab. Tab clicks and page swipes both
 * end in selectTab, which recolors the labels, creates each tab's panel on its first visit and
 * animates the cursor from currentTabId to the new tab.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity5241.R;

import java.util.ArrayList;

/**
 * @description 社区界面、分别由阅读、生活、资源组成。
 */
public class CommunityTabsView extends BaseActivity {
	public View rootView = null;

	private View communityTitleBar = null;
	private TextView communityTitleText = null;
	private ViewPager viewPager = null;
	
	private ImageView cursor = null;
	boolean cursorReady = false;
	PageLoader pageLoader = null;
	private TextView readTab, lifeTab, resourceTab;
	private int cursorStart = 0; // 动画开始位置
	private int tabWidth;
	/**
	 * Field initializers run while cursorStart and tabWidth are still 0, so both offsets start at
	 * 0 until layoutCursor recomputes them from the real tab width.
	 */
	int cursorOffsetOne = cursorStart * 2 + tabWidth; // 动画位置偏移量1
	int cursorOffsetTwo = cursorOffsetOne * 2; // 动画位置偏移量2
	/**
	 * The tab the cursor currently sits under. animateCursorTo reads it as the start position and
	 * then updates it.
	 */
	int currentTabId = R.id.read;

	/**
	 * Incremented once per enabled tab by refreshTabVisibility, which bindView calls once. It
	 * divides the screen width and chooses between the two-tab and three-tab cursor positions.
	 */
	private int tabCount = 0;
	
	/**
	 * Maps page index to tab id in pager order. setupPages fills it, and selectTabId and
	 * onPageSelected both translate through it.
	 */
	ArrayList<Integer> tabIds = new ArrayList<Integer>();
	
	private void selectTab(int id){
		readTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		lifeTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		resourceTab.setTextColor(context.getResources().getColor(R.color.theme_title_unselect));
		switch (id) {
		case R.id.read:
			readTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			// A panel is created and loaded only on its tab's first visit; later visits reuse that
			// panel and the data it already loaded.
			if(readPanel == null){
				readPanel = new CommunityReadsFragment();
				readPanel.init(context, readView);
				readPanel.reload();
			}
			break;

		case R.id.life:
			lifeTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			if(lifePanel == null){
				lifePanel = new LifeTabPanel();
				lifePanel.init(context, lifeView);
				lifePanel.reload();
			}
			break;
			
		case R.id.resource:
			resourceTab.setTextColor(context.getResources().getColor(R.color.theme_title_select));
			if(resourcePanel == null){
				resourcePanel = new ResourcePanelHolder();
				resourcePanel.init(context, resourceView);
				resourcePanel.reload();
			}
			break;
		}

		animateCursorTo(id);
	}
	
	private void refreshTabVisibility(){
		// Tabs are checked from right to left, so each enabled tab overwrites currentTabId and the
		// leftmost enabled one stays as the default. For example, with only life and resource
		// enabled, currentTabId ends as life.
		if(AppSettings.isResourceEnabled(context)){
			tabCount++;
			resourceTab.setVisibility(View.VISIBLE);
			resourceTab.setText(AppSettings.getResourceTitle(context));
			this.currentTabId = R.id.resource;
		}else{
			resourceTab.setVisibility(View.GONE);
		}
		
		if(AppSettings.isLifeEnabled(context)){
			tabCount++;
			lifeTab.setVisibility(View.VISIBLE);
			lifeTab.setText(AppSettings.getLifeTitle(context));
			this.currentTabId = R.id.life;
		}else{
			lifeTab.setVisibility(View.GONE);
		}

		if(AppSettings.isReadEnabled(context)){
			tabCount++;
			readTab.setVisibility(View.VISIBLE);
			readTab.setText(AppSettings.getReadTitle(context));
			this.currentTabId = R.id.read;
		}else{
			readTab.setVisibility(View.GONE);
		}
	}
	
	// 初始化viewpage页，此函数会初始化阅读、生活、服务三个用列表显示数据的页
	View readView = null;
	ViewGroup lifeView = null;
	ViewGroup resourceView = null;
	CommunityReadsFragment readPanel = null;
	LifeTabPanel lifePanel = null;
	private ResourcePanelHolder resourcePanel = null;

	private void setupPages(){
		ArrayList<View> fvList = new ArrayList<View>();
		LayoutInflater li = LayoutInflater.from(context);
		// Pages are added in the same read, life, resource order as the labels, so page index i
		// shows tab tabIds.get(i).
		if(AppSettings.isReadEnabled(context)){
			readView = li.inflate(R.layout.plaza_view, null);
			fvList.add(readView);		
			tabIds.add(R.id.read);
		}

		if(AppSettings.isLifeEnabled(context)){
			lifeView = (ViewGroup) li.inflate(R.layout.community_life_layout, null);
			fvList.add(lifeView);
			tabIds.add(R.id.life);
		}

		if(AppSettings.isResourceEnabled(context)){
			resourceView = (ViewGroup) li.inflate(R.layout.community_res_layout, null);
			fvList.add(resourceView);
			tabIds.add(R.id.resource);
		}
		
		GuidePagerAdapter vpAdapter = new GuidePagerAdapter(fvList);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	private void layoutCursor(){
		RelativeLayout.LayoutParams cursorParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
		// Each tab gets an equal share of the screen width; a 1080-pixel screen with 3 tabs gives
		// a 360-pixel cursor.
		cursorParams.width = activity.getWindowManager().getDefaultDisplay().getWidth() / tabCount;
		cursor.setLayoutParams(cursorParams);

		// 获取分辨率宽度
		tabWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / tabCount;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		cursorStart = 0;
		// These are the cursor x positions: the first tab is at cursorStart, the second at one tab
		// width and the third at two. With 1080 pixels and 3 tabs they are 0, 360 and 720.
		cursorOffsetOne = cursorStart * 2 + tabWidth;
		cursorOffsetTwo = cursorOffsetOne * 2;

		Matrix matrix = new Matrix();
		// The cursor starts under the leftmost tab, which matches the default currentTabId from
		// refreshTabVisibility.
		matrix.postTranslate(cursorStart, 0);
		cursor.setImageMatrix(matrix); // 设置动画初始位置
	}
	
	// 下标滑动动画
	private void animateCursorTo(int tab) {
		if (tab != this.currentTabId) {
			Animation animation = null;
			// Positions depend on the slot, not the tab name. With two tabs the right-hand tab
			// sits at cursorOffsetOne whichever tab it is, so resource to read moves from
			// cursorOffsetOne to 0. With three tabs the same move goes from cursorOffsetTwo to 0.
			switch (tab) {
			case R.id.read:
				if(this.currentTabId == R.id.life || (this.tabCount == 2 && this.currentTabId == R.id.resource))
					animation = new TranslateAnimation(cursorOffsetOne, 0, 0, 0);
				else if(this.currentTabId == R.id.resource && this.tabCount == 3)
					animation = new TranslateAnimation(cursorOffsetTwo, 0, 0, 0);
				break;
			case R.id.life:
				if(this.currentTabId == R.id.read) { // 滑到生活页
					animation = new TranslateAnimation(cursorStart, cursorOffsetOne, 0, 0);
				} else if (this.currentTabId == R.id.resource && this.tabCount == 3) { // 综合滑到生活
					animation = new TranslateAnimation(cursorOffsetTwo, cursorOffsetOne, 0, 0);
				}else if(this.currentTabId == R.id.resource && this.tabCount == 2) { 
					animation = new TranslateAnimation(cursorOffsetOne, 0, 0, 0); // 综合滑到生活
				}
				break;
			case R.id.resource:
				if (this.currentTabId == R.id.read && this.tabCount == 3) {
					animation = new TranslateAnimation(cursorStart, cursorOffsetTwo, 0, 0); // 左滑阅读页面到综合页
				}  else if(this.currentTabId == R.id.life && this.tabCount == 3){
					animation = new TranslateAnimation(cursorOffsetOne, cursorOffsetTwo, 0, 0); // 综合右滑
				}else if((this.currentTabId == R.id.life 
							|| this.currentTabId == R.id.read) && this.tabCount == 2){
					animation = new TranslateAnimation(cursorStart, cursorOffsetOne, 0, 0); // 左滑阅读页面到综合页
				}

				break;
			}
			this.currentTabId = tab;
			
			// TranslateAnimation moves only the drawing, not the view's layout position.
			// Fill-after keeps the cursor drawn at the end point, and each animation states its
			// start x explicitly.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
	
	private void selectTabId(int id){
		int pos = 0;
		// An id that is not in tabIds leaves pos at 0, the first page.
		for (int i=0; i<tabIds.size(); i++) {
			if(tabIds.get(i) == id){
				pos = i;
				break;
			}
		}
		
		// setCurrentItem can also reach selectTab through onPageSelected. The panel null checks
		// and the currentTabId check in animateCursorTo stop that second call from creating a
		// panel or animating again.
		viewPager.setCurrentItem(pos);
		selectTab(id);
	}
	
	/** 
	 * @param view 
	 * @description 外部调用初始化函数。 
	 */
	public void bindView(Context context, View view) {
		super.init(context);
		Preferences.setCommunityArg(context, "");
		
		rootView = view;
		communityTitleBar = rootView.findViewById(R.id.community_title_bar);
		// The title bar is hidden but is still colored by applyTheme, which needs it assigned
		// here.
		communityTitleBar.setVisibility(View.GONE);
		communityTitleText = (TextView) rootView.findViewById(R.id.community_title_text);
		communityTitleText.setText(AppSettings.getCommunityTitle(context));

		readTab = (TextView) rootView.findViewById(R.id.read);
		readTab.setOnClickListener(this);
		
		lifeTab = (TextView) rootView.findViewById(R.id.life);
		lifeTab.setOnClickListener(this);
		
		resourceTab = (TextView) rootView.findViewById(R.id.resource);
		resourceTab.setOnClickListener(this);
		
		refreshTabVisibility();
		
		cursor = (ImageView) rootView.findViewById(R.id.community_cursor);
		layoutCursor();
		
		viewPager = (ViewPager) rootView.findViewById(R.id.fling_view);

		setupPages();
		
		// Saved index 0, 1 or 2 maps to read, life or resource. Any other value, or a tab that the
		// settings have turned off, selects the leftmost enabled tab.
		int selectTabIndex = AppSettings.getSavedTabIndex(context);
		switch (selectTabIndex) {
		case 0:
			selectTabIndex = R.id.read;
			break;
		case 1:
			selectTabIndex = R.id.life;
			break;
		case 2:
			selectTabIndex = R.id.resource;
			break;
		}
		if (!tabIds.contains(selectTabIndex)) {
			selectTabIndex = currentTabId;
		}
		
		selectTabId(selectTabIndex);
		
		// unregisterTheme undoes this registration. applyTheme also runs at once so the title
		// picks up the current colors now.
		themeManager.register(this);
		applyTheme();
	}
	
	
	@Override
	public void applyTheme() {
		super.applyTheme();
		
		int viewSolidColor = themeManager.getThemeColor(context, "titlebar_back");
		communityTitleBar.setBackgroundColor(viewSolidColor);
		
		viewSolidColor = themeManager.getThemeColor(context, "titlebar_title_text");
		communityTitleText.setTextColor(viewSolidColor);
	}

	public void unregisterTheme() {
		themeManager.unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.read:
			// Clicking the tab already shown does nothing. The click still goes to super.onClick,
			// which reacts only to the left title button.
			if(this.currentTabId != R.id.read)
				selectTabId(R.id.read);
			break;
		case R.id.life:
			if(this.currentTabId != R.id.life)
				selectTabId(R.id.life);
			break;
		case R.id.resource:
			if(this.currentTabId != R.id.resource)
				selectTabId(R.id.resource);
			break;
		default:
			break;
		}
		
		super.onClick(v);
	}
	
	class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Swipes arrive as page positions and are turned into tab ids through tabIds before
			// selectTab runs.
			int id = tabIds.get(arg0);
			selectTab(id);
		}
	}
}
