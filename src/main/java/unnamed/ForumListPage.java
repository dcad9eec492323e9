/*
 * Runs a forum list screen whose views live inside a view passed to init rather than in its own
 * layout. It wires a search bar, a type menu, a pull-to-refresh header and an expandable forum
 * list, then loads either all forums or favorites. Loads go through ForumListLoader, and the
 * results reach ForumListHandler or FavoriteListHandler, which write forumList, groupData,
 * childData and forumAdapter straight into this page's package fields. onTouch and
 * updateTopForumLayout share headerState and the header padding, and updatePullTime returns the
 * header to DONE after each load result. init must run before any click, touch or handler message,
 * because each of them uses views that init looks up.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.PostsListActivity;
import com.motan.client.activity.SearchActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.CatAndForumList;
import com.motan.client.config.MotanApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Forum list page: a pull-to-refresh header sits above an expandable list of forums. Touch events
 * drive the header state in headerState. Scroll events record the first visible item, so a pull
 * can only start at the top of the list.
 */
public class ForumListPage extends BaseActivity implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * The Y position where the current pull began; it is only meaningful while isRecorded is true.
     */
    private int touchStartY;
    /**
     * Set when a pull crosses into RELEASE_To_REFRESH, so that falling back to PULL_To_REFRESH
     * plays the flip-back animation. It is cleared on ACTION_UP and after that animation.
     */
    private boolean releaseReached;
    /**
     * True once touchStartY has been taken for the current gesture; ACTION_UP resets it.
     */
    private boolean isRecorded;

    TextView clickToRefreshView;

    TextView clickToRefreshText;
    private int firstItemIndex;

    // 下拉刷新头部的状态
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    private static final int LOADING = 4;

    private LinearLayout headLinearLayout;

    private ImageView arrowImage;

    private ProgressBar headPB;
    private TextView headText;

    private TextView headLastUpdatedText;

    /**
     * Measured header height in pixels. A drag must cover three times this distance to reach
     * RELEASE_To_REFRESH.
     */
    private int headerHeight;

    private RotateAnimation flipAnimation;
    private RotateAnimation flipBackAnimation;

    boolean pullRefreshing = false;
    /**
     * Null until the first successful load. Both handlers use null to choose the inline retry
     * views over a toast.
     */
    CatAndForumList forumList = null;
    private String cacheTheme = null;
    /**
     * Wall-clock milliseconds of the last loadFromNet or loadFavoriteFromNet call; pull refreshes
     * do not change it.
     */
    private long lastLoadTime = 0L;

    ExpandableListView forumListView = null;

    ForumExpandAdapter forumAdapter = null;

    List<Map<String, String>> groupData = null;

    List<List<Map<String, String>>> childData = null;

    View topView;

    View searchWindow = null;

    TextView typeText = null;

    ImageView searchButton = null;

    EditText searchInputText = null;

    ImageView searchBackButton = null;

    ImageView voiceButton = null;

    TextView searchWindowText = null;

    private boolean searchIsShow = false;

    /**
     * Index into typeDatas and the entry the type menu preselects. loadFromNet sets it to 0 and
     * loadFavoriteFromNet sets it to 1.
     */
    int currentType = 0;
    List<String> typeDatas = new ArrayList<>();

    VoiceInputHelper voiceHelper = null;

    TranslateAnimation animationShow = null;
    TranslateAnimation animationHide = null;

    PullDownMenu.OnMenuItemSelectedListener typeSelectListener = new TypeSelectListener(this);

    private Handler forumHandler = new ForumListHandler(this);

    public Handler favoriteHandler = new FavoriteListHandler(this);

    private ExpandableListView.OnChildClickListener childClickListener = new ForumChildClickListener(this);

    /**
     * Starts at DONE, the state in which negative top padding keeps the header out of view.
     */
    private int headerState = DONE;

    //底色选中
    RelativeLayout selectedChild = null;

    /**
     * Looks up every view under v and wires its listeners to this page. It then hides the header
     * and loads the theme, but does not start a load.
     */
    public void init(Context ct, View v) {
        super.init(ct);
        topView = v;
        clickToRefreshView = (TextView) topView.findViewById(R.id.click_to_refresh);
        clickToRefreshText = (TextView) topView.findViewById(R.id.click_to_refresh_text);
        clickToRefreshView.setOnClickListener(this);
        headLinearLayout = (LinearLayout) topView.findViewById(R.id.pull_down_refresh);
        arrowImage = (ImageView) topView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        headPB = (ProgressBar) topView.findViewById(R.id.head_progressBar);
        headText = (TextView) topView.findViewById(R.id.head_tipsTextView);
        headLastUpdatedText = (TextView) topView.findViewById(R.id.head_lastUpdatedTextView);
        // The header has not been laid out yet, so it is measured by hand; without this
        // getMeasuredHeight returns 0 and the padding below would not hide the header.
        measureView(headLinearLayout);

        headerHeight = headLinearLayout.getMeasuredHeight();

        // A negative top padding equal to the height pushes the header fully out of view. For
        // example, a 60 px header gets padding -60.
        headLinearLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headLinearLayout.invalidate();
        // The arrow flips from 0 to -180 when the pull crosses the release threshold, and
        // flipBackAnimation flips it back. setFillAfter keeps the arrow in its end pose after each
        // animation.
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);
        flipBackAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipBackAnimation.setInterpolator(new LinearInterpolator());
        flipBackAnimation.setDuration(200);
        flipBackAnimation.setFillAfter(true);
        emptyLayout = (LinearLayout) topView.findViewById(R.id.top_view);
        loadLayout = (LinearLayout) topView.findViewById(R.id.load_layout);
        loadProgress = (ProgressBar) topView.findViewById(R.id.load_pb);
        loadText = (TextView) topView.findViewById(R.id.load_tv);
        loadLayout.setOnClickListener(this);


        loginHint = (TextView) topView.findViewById(R.id.login_hint);
        loginHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginHint.setOnClickListener(this);
        loginHint.setVisibility(View.GONE);

        forumListView = (ExpandableListView) topView
                .findViewById(R.id.home_expandableListView);
        forumListView.setOnChildClickListener(childClickListener);
        forumListView.setFocusable(false);
        // onTouch always returns false, so the list still scrolls and clicks normally while the
        // page tracks the pull.
        forumListView.setOnTouchListener(this);
        forumListView.setOnScrollListener(this);


        titleBar = topView.findViewById(R.id.main_forum_bar_layout);
        searchWindow = topView.findViewById(R.id.main_forum_bar_search_layout);

        searchButton = (ImageView) topView
                .findViewById(R.id.main_forum_bar_search_btn);

        searchButton.setOnClickListener(this);

        typeText = (TextView) topView
                .findViewById(R.id.main_forum_bar_type_text);
        typeText.setOnClickListener(this);
        searchInputText = (EditText) topView
                .findViewById(R.id.main_forum_bar_search_input_text);
        searchBackButton = (ImageView) topView.findViewById(R.id.main_forum_bar_search_back);
        searchBackButton.setOnClickListener(this);
        voiceButton = (ImageView) topView.findViewById(R.id.main_forum_bar_search_voice);
        voiceButton.setOnClickListener(this);
        searchWindowText = (TextView) topView.findViewById(R.id.main_forum_search_window);
        searchWindowText.setVisibility(View.GONE);
        searchWindowText.setOnClickListener(this);
        topView.setOnKeyListener(new ForumKeyListener(this));
        // Two menu labels in currentType order: index 0 matches loadFromNet and index 1 matches
        // loadFavoriteFromNet.
        typeDatas.add("\u5168\u90e8\u7248\u5757");
        typeDatas.add("\u6536\u85cf\u7248\u5757");
        themeManager.register(this);
        cacheTheme = themeManager.getCurrentTheme();
        applyTheme();
        // In simple mode the voice button is hidden and voiceHelper stays null.
        if (MotanApplication.simpleMode) {
            voiceButton.setVisibility(View.GONE);
        } else {
            voiceHelper = new VoiceInputHelper(ct, searchInputText);
        }
        initAnim();
    }

    /**
     * Both slides move a view sideways by its own width over 200 ms. animationShow slides it in
     * from one width to the right, and animationHide slides it out to one width to the right.
     */
    private void initAnim() {
        animationShow = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f
        );
        animationShow.setDuration(200);

        animationHide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f
        );
        animationHide.setDuration(200);

    }

    /**
     * Starts the post list of one forum, passing the id and title as the extras "fid" and "title",
     * and plays the slide-left transition.
     */
    public void openPostsList(String fid, String title) {
        Intent intent = new Intent(context, PostsListActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        playSlideLeft();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_forum_bar_search_voice:
                voiceHelper.start(topView);
                KeyboardUtil.hideSoftInput(context, v);
                break;
            case R.id.main_forum_bar_search_back:
                //返回
                resetSearch();
                break;
            // The inline retry views are hidden before the reload, and the handlers show them
            // again if the load fails while no list exists.
            case R.id.click_to_refresh:
                clickToRefreshView.setVisibility(View.GONE);
                clickToRefreshText.setVisibility(View.GONE);
                loadFromNet();
                break;
            case R.id.load_layout:
                loadFromNet();
                break;
            case R.id.login_hint:
                // Request code 316 comes back through onActivityResult, which on RESULT_OK hides
                // the login hint and reloads all forums.
                startLoginForResult(316);
                break;
            case R.id.main_forum_bar_search_btn:
                // The first tap opens the search bar, and a tap while it is open submits the typed
                // keywords.
                if (searchIsShow) {
                    startSearch();
                } else {
                    showSearch();
                }
                break;
            case R.id.main_forum_bar_type_text:
                PullDownMenu.showMenuWithSelection(context, titleBar, typeDatas, typeSelectListener, currentType);
                break;
            default:
                break;
        }
    }

    private void startSearch() {
        Intent intent = new Intent();
        intent.putExtra("keywords", searchInputText.getText().toString());
        intent.setClass(context, SearchActivity.class);
        // Request code 601: a RESULT_OK reply clears and closes the search bar in
        // onActivityResult.
        activity.startActivityForResult(intent, 601);
        playSlideLeft();
    }

    private void showSearch() {
        searchIsShow = true;
        searchWindow.startAnimation(animationShow);
        searchWindowText.startAnimation(animationShow);
        searchWindow.setVisibility(View.VISIBLE);
        typeText.setVisibility(View.GONE);
        // typeText is hidden while the search bar takes its place in the title bar, and
        // resetSearch shows it again.
        searchWindowText.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // cacheTheme is only updated when the current theme name differs from the cached one.
        if (!themeManager.getCurrentTheme().equals(cacheTheme)) {
            cacheTheme = themeManager.getCurrentTheme();
        }
    }


    /**
     * Measures a view that is not yet attached. The width spec comes from a parent spec of 0, and
     * the height is EXACTLY the layout height when that height is a positive pixel value,
     * otherwise UNSPECIFIED, so the view reports its natural height. When the view has no layout
     * params, FILL_PARENT by WRAP_CONTENT is assumed.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Reloads all forums. The list is hidden until the handler's success shows it, the type label
     * is switched to index 0, the time is recorded, and "forum" is stored under the "forum_type"
     * preference.
     */
    public void loadFromNet() {
        forumListView.setVisibility(View.GONE);
        currentType = 0;
        typeText.setText(typeDatas.get(currentType));
        lastLoadTime = System.currentTimeMillis();
        ForumListLoader loader = new ForumListLoader(context);
        loader.loadForums(forumHandler);
        Preferences.putString(context, "forum_type", "forum");
    }

    /**
     * pullRefreshing tells ForumListHandler that the next success came from a pull, so it resets the
     * header and stamps the refresh time.
     */
    public void requestUpdate() {
        ForumListLoader loader = new ForumListLoader(context);
        loader.refreshForums(forumHandler);
        pullRefreshing = true;
    }

    public long getLastLoadTime() {
        return lastLoadTime;
    }

    /**
     * Loads the favorites into the same expandable list. An empty uid from Preferences starts
     * login with request code 203 instead, and a RESULT_OK reply calls this method again through
     * onActivityResult.
     */
    public void loadFavoriteFromNet() {
        Preferences.putString(context, "forum_type", "fav");
        currentType = 1;
        typeText.setText(typeDatas.get(currentType));
        forumListView.setVisibility(View.GONE);
        if ("".equals(Preferences.getUid(context))) {
            startLoginForResult(203);
        } else {
            lastLoadTime = System.currentTimeMillis();
            ForumListLoader loader = new ForumListLoader(context);
            // The result goes to favoriteHandler rather than forumHandler, so pullRefreshing plays
            // no part in it.
            loader.loadFavorites(favoriteHandler, "1");
        }
    }

    /**
     * Acts only on RESULT_OK. Each request code resumes the step that was waiting: 316 reloads all
     * forums, 601 closes search and 203 reloads favorites.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 316) {
            loginHint.setVisibility(View.GONE);
            loadFromNet();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 601) {
            resetSearch();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 203) {
            loadFavoriteFromNet();
        }
    }

    /**
     * Clears the keywords, hides the search bar and the soft keyboard, and shows the type label
     * again. The hide slide is started after the views are already set to GONE.
     */
    public void resetSearch() {
        searchInputText.setText("");
        searchIsShow = false;
        searchWindow.setVisibility(View.GONE);
        typeText.setVisibility(View.VISIBLE);
        searchWindowText.setVisibility(View.GONE);
        searchWindow.startAnimation(animationHide);
        searchWindowText.startAnimation(animationHide);
        KeyboardUtil.hideSoftInput(context, searchInputText);
    }

    /**
     * Runs the pull-to-refresh state machine for each touch on the list. DOWN, or the first MOVE
     * at the top, records touchStartY. MOVE then steps between DONE, PULL_To_REFRESH and
     * RELEASE_To_REFRESH by a third of the dragged distance. UP either snaps back from
     * PULL_To_REFRESH or starts a refresh from RELEASE_To_REFRESH.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // While REFRESHING, a release leaves the header alone; only updatePullTime, called
                // from the handlers, brings it back to DONE.
                if (headerState != REFRESHING && headerState != LOADING) {
                    if (headerState == PULL_To_REFRESH) {
                        headerState = DONE;
                        updateTopForumLayout();
                    }
                    if (headerState == RELEASE_To_REFRESH) {
                        headerState = REFRESHING;
                        updateTopForumLayout();
                        requestUpdate();
                    }
                }
                // Cleared on every UP, so the next gesture records a fresh start point.
                isRecorded = false;
                releaseReached = false;
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                if (firstItemIndex == 0 && !isRecorded) {
                    isRecorded = true;
                    touchStartY = (int) event.getY();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int currentY = (int) event.getY();
                // A drag that began while the list was scrolled down starts recording once the
                // first item reaches the top.
                if (!isRecorded && firstItemIndex == 0) {
                    isRecorded = true;
                    touchStartY = currentY;
                }
                // 下拉距离按三分之一计算
                if (headerState != REFRESHING && isRecorded && headerState != LOADING) {
                    if (headerState == RELEASE_To_REFRESH) {
                        // Example with headerHeight 60: a 150 px drag gives 150 / 3 = 50, which is
                        // below 60, so the header falls back to PULL_To_REFRESH. Dragging up to or
                        // past the start point gives DONE.
                        if ((currentY - touchStartY) / 3 < headerHeight
                                && currentY - touchStartY > 0) {
                            headerState = PULL_To_REFRESH;
                            updateTopForumLayout();
                        } else if (currentY - touchStartY <= 0) {
                            headerState = DONE;
                            updateTopForumLayout();
                        }
                    }

                    if (headerState == PULL_To_REFRESH) {
                        // Example with headerHeight 60: a 180 px drag gives 180 / 3 = 60, which
                        // reaches the threshold and switches to RELEASE_To_REFRESH.
                        if ((currentY - touchStartY) / 3 >= headerHeight) {
                            headerState = RELEASE_To_REFRESH;
                            releaseReached = true;
                            updateTopForumLayout();
                        } else if (currentY - touchStartY <= 0) {
                            headerState = DONE;
                            updateTopForumLayout();
                        }
                    }

                    // The checks run one after another, so a single MOVE can pass through more
                    // than one state.
                    if (headerState == DONE) {
                        if (currentY - touchStartY > 0) {
                            headerState = PULL_To_REFRESH;
                            updateTopForumLayout();
                        }
                    }

                    if (headerState == PULL_To_REFRESH) {
                        // The header slides in by a third of the drag. With headerHeight 60 and a
                        // 90 px drag, the top padding is -60 + 30 = -30.
                        headLinearLayout.setPadding(0, -1 * headerHeight
                                + (currentY - touchStartY) / 3, 0, 0);

                    }

                    if (headerState == RELEASE_To_REFRESH) {
                        // Past the threshold the padding turns positive, for example 210 / 3 - 60
                        // = 10, which leaves a gap above the header.
                        headLinearLayout.setPadding(0, (currentY - touchStartY) / 3 - headerHeight, 0, 0);
                    }
                }

                break;
            }
        }
        return false;
    }

    /**
     * Applies headerState to the header views. Only REFRESHING and DONE set the padding; the two
     * pull states get their padding from onTouch.
     */
    public void updateTopForumLayout() {
        switch (headerState) {
            case RELEASE_To_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                headPB.setVisibility(View.GONE);
                headText.setVisibility(View.VISIBLE);
                headLastUpdatedText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                // clearAnimation first, so the flip starts from 0 even if the flip-back is still
                // running.
                arrowImage.startAnimation(flipAnimation);
                headText.setText(context.getResources().getString(R.string.release_to_refresh));
                break;
            case PULL_To_REFRESH:
                headPB.setVisibility(View.GONE);
                headText.setVisibility(View.VISIBLE);
                headLastUpdatedText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // The flip-back only plays when coming down from RELEASE_To_REFRESH; a fresh pull
                // from DONE just sets the text.
                if (releaseReached) {
                    releaseReached = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipBackAnimation);
                    headText.setText(context.getResources().getString(R.string.pull_down_refresh));
                } else {
                    headText.setText(context.getResources().getString(R.string.pull_down_refresh));
                }
                break;
            case REFRESHING:
                // Padding 0 shows the whole header while the refresh runs.
                headLinearLayout.setPadding(0, 0, 0, 0);

                headPB.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                headText.setText(context.getResources().getString(R.string.refresh_ing));
                headLastUpdatedText.setVisibility(View.VISIBLE);
                break;
            case DONE:
                headLinearLayout.setPadding(0, -1 * headerHeight, 0, 0);

                headPB.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.arrow);
                headText.setText(context.getResources().getString(R.string.pull_down_refresh));
                headLastUpdatedText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Ends any refresh. It sets headerState to DONE, writes the lately_refresh text followed by
     * the current local time, and reapplies the header, which hides it. Both handlers call it,
     * including after plain loads that never showed the header.
     */
    public void updatePullTime() {
        headerState = DONE;
        headLastUpdatedText.setText(context.getResources().getString(R.string.lately_refresh)
                + new Date().toLocaleString());
        updateTopForumLayout();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstItemIndex = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public boolean isSearchShow() {
        return searchIsShow;
    }
}
