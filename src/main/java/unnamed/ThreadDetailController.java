/*
 * Drives a forum thread screen. It loads one page of floors at a time through ThreadLoadTask and
 * shows it in ThreadDetailListView with a fresh ThreadDetailAdapter, and it runs the reply footer,
 * page jump, floor order toggle, share, collect and location pickup. Each load cancels the
 * previous task and stamps requestId with the current time, and threadHandler and jumpHandler drop
 * any result whose arg1 differs, so only the newest request changes the screen. postDetail holds
 * the page on screen; it is null before the first load, after a failed load and after resetView,
 * and most menu actions check it first. initView must run before anything else, since every other
 * method uses the views it looks up.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.MainActivity;
import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.PostDetialListBean;
import com.motan.client.bean.ThreadDetailBean;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.ThreadDetailListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层控制器
 */
public class ThreadDetailController extends BaseActivity 
	implements View.OnTouchListener, AdapterView.OnItemClickListener, PushListener {
	
	// 适配器
	ThreadDetailAdapter adapter = null;
	// 列表
	ThreadDetailListView listView = null;
	/**
	 * Set in initView and reused to inflate the list headers and the track and text size popups.
	 */
	private LayoutInflater inflater = null;
	// 列表头部
	LinearLayout headerLayout = null;
	
	/**
	 * Shown only while the loaded page is not page "1"; updatePageTip keeps this in step after
	 * each load.
	 */
	private LinearLayout pageTipLayout = null;
	
	// 楼层解析加载任务
	private ThreadLoadTask loadTask = null;
	// 请求ID
	int requestId = 0;
	// 帖子详情
	PostDetialListBean postDetail;
	// 帖子ID
	String threadId;
	
	/**
	 * When this is "push", leaving the screen opens MainActivity before the activity finishes.
	 */
	private String source;
	
	private TextView titleView;
	
	TextView refreshView;
	TextView refreshTextView;
	
	ProgressBar progressBar;
	// 是否正序查看
	boolean ascending = true;
	/**
	 * Rebuilt on every showTextSizePopup call; the track container's click handler dismisses it if
	 * it is showing.
	 */
	private PopupWindow textSizePopup = null;
	
	/**
	 * These three views are looked up again each time the text size popup is inflated, so they
	 * always point at the newest popup.
	 */
	private LinearLayout smallSizeLayout;
	private LinearLayout midSizeLayout;
	private LinearLayout bigSizeLayout;
	
	/**
	 * Set to true whenever a page is shown or the last page is requested.
	 */
	boolean isRefreshing = false;
	/**
	 * Chooses what the retry control does: 0 reloads the current page, 1 leaves the screen, and
	 * any other value starts login with request code 315.
	 */
	int refreshMode = 0;
	
	/**
	 * Passed unchanged to WXEntryActivity as the share title.
	 */
	String shareTitle;
	
	/**
	 * Page number, as a string, that the next load sends; loadThread, the page jump, load-more,
	 * the floor toggle and loadLastPage set it before loading.
	 */
	String requestPage = "1";
	
	View rootView = null;
	
	/**
	 * True from the moment a reply is handed to ReplyManager until replyHandler gets a result
	 * other than 1. A second send in that window only shows a wait toast.
	 */
	boolean isReplying = false;
	
	/**
	 * BUSY while a reply is being sent, which blocks the floor order toggle; FREE again once
	 * replyHandler or resetView runs; DESTROY when the back button is pressed.
	 */
	LoadState state = LoadState.FREE;
	
	// 当前回复楼层信息
	ThreadDetailBean replyTarget = null;
	
	EditText replyInput = null;
	// 更多菜单按钮
	private ImageView moreActionButton = null;
	// 回复按钮
	TextView replyButton = null;
	
	private ImageView menuMoreButton = null;
	private ImageView voiceButton = null;
	private ImageView floorButton = null;
	// 更多功能布局
	View moreActionLayout = null;
	// 添加当前位置按钮
	private TextView locationView = null;
	// 图片GridView
	private GridView imageGridView = null;
	// 回复输入框布局
	private View footerLayout = null;
	View inputLayout = null;
	
	/**
	 * Created only outside simple mode; in simple mode the voice button is hidden, so its click
	 * case is not reached.
	 */
	VoiceInputHelper voiceHelper = null;
	
	String pendingReply = null;
	
	/**
	 * Created and started only when the "location" preference is "yes"; LocationListener stops it
	 * after the first usable address.
	 */
	private LocationHelper locationHelper = null;
	
	private LocationListener locationListener = new LocationListener();
	
	/**
	 * True when the "location" preference is not "yes", or when LocationActivity returns with its
	 * delete flag set.
	 */
	private boolean locationDisabled = false;
	
	private PopupWindow pageJumpPopup;
	// 跳页输入
	private EditText pageNumInput;
	
	PicGalleryManager imagePicker = null;
	
	private PopupWindow trackPopup;
	
	View replyLoadingLayout = null;
	
	boolean pendingLoad = true;
	
	/**
	 * Set when a touch has just hidden the keyboard, so that the next touch-down also clears the
	 * reply target and hint.
	 */
	boolean keyboardHidden = false;
	
	PullDownMenu.OnMenuItemSelectedListener menuCallback = new PullDownMenu.OnMenuItemSelectedListener() {
		
		// Positions follow the order of the items list built for the header menu button in
		// onClick: share, collect, jump, path.
		@Override
		public void onItemSelected(int position) {
			switch (position) {
			case 0:
				if (postDetail != null) {
					share();
				}
				break;
			case 1:
				collectThread();
				break;
			case 2:
				// Share, page jump and path all read postDetail, so they do nothing until a page
				// has loaded.
				if (postDetail != null) {
					showPageJump();
				}
				break;
			case 3:
				if (postDetail != null) {
					showTrackPopup(postDetail.getNavigation());
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	private TextWatcher replyWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty text, including only spaces, enables the reply button. setAlpha is
			// called only on API 11 and up, the first level that has it; older devices rely on the
			// enabled state alone.
			if (s != null && !"".equals(s.toString())) {
				replyButton.setEnabled(true);
				if (Build.VERSION.SDK_INT >= 11) {
					replyButton.setAlpha(1.0f);
				}
			} else {
				replyButton.setEnabled(false);
				if (Build.VERSION.SDK_INT >= 11) {
					replyButton.setAlpha(0.5f);
				}
			}
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		public void afterTextChanged(Editable s) {}
	};
	
	// 主题和楼层加载完毕
	private Handler threadHandler = new Handler() {
		@Override 
		public void handleMessage(Message msg) {
			// Results of a cancelled or replaced request carry an older requestId and are ignored
			// here, so they cannot overwrite a newer page.
			if (msg.arg1 != requestId) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			listView.stopRefresh();
			// Only what 100 with a non-null obj shows the list. Every other result hides the list,
			// drops its data and shows the retry controls in refreshMode 0, which reloads the
			// current page.
			if (msg.what == 100 && msg.obj != null) {
				postDetail = (PostDetialListBean) msg.obj;
				emptyLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				isRefreshing = true;
				showPageInfo(true);
				updatePageTip();
				// Each loaded page gets a new adapter, so the list shows only that page and never
				// appends to the previous one.
				adapter = new ThreadDetailAdapter(ThreadDetailController.this.context, postDetail, listView);
				listView.setThreadAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				showShortToast(R.string.get_data_error);
				listView.setVisibility(View.GONE);
				postDetail = null;
				// 显示刷新按钮
				refreshMode = 0;
				refreshView.setVisibility(View.VISIBLE);
				refreshTextView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// 收藏帖子处理
	private Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 100 means the thread was collected, 101 that it was already collected, and any other
			// code is treated as a failure.
			switch (msg.what) {
			case 100:
				showShortToast(R.string.collect_success);
				break;
			case 101:
				showShortToast(R.string.have_collect);
				break;
			default:
				showShortToast(R.string.collect_fail);
				break;
			}
		}
	};
	
	// 发表回复处理
	protected Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from sendReply while another reply is still running, and it leaves
			// the busy flags alone. Any other message ends the reply; only 100 also clears images
			// and input and reloads the last page, so after a failure the typed text stays for
			// another try.
			if (msg.what == 1) {
				showShortToast(R.string.replying_and_wait);
				return;
			}
			progressBar.setVisibility(View.GONE);
			isReplying = false;
			state = LoadState.FREE;
			replyLoadingLayout.setVisibility(View.GONE);
			if (msg.what == 100) {
				imagePicker.clear();
				resetReply();
				showShortToast(R.string.reply_forum_success);
				loadLastPage();
			}
		}
	};
	
	// 刷新操作处理
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message, whatever its content, reloads the page in requestPage through
			// threadHandler.
			loadCurrentPage();
		}
	};
	
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides both progress views on any message without touching data or flags.
			progressBar.setVisibility(View.GONE);
			replyLoadingLayout.setVisibility(View.GONE);
		}
	};
	
	private ThreadDetailListView.OnRefreshListener headerListener = new ThreadDetailListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Pull-down refresh reloads requestPage, which after load-more or a jump is the page
			// now on screen.
			loadCurrentPage();
		}
	};
	
	// 跳页加载完毕
	Handler jumpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			// Both success and a matching requestId are required. On failure postDetail keeps what
			// it held. After a jump from the page dialog that is null, because page_ok clears it,
			// so the failure is shown as a failed load, with the retry that loads the asked page.
			if (msg.what == 100 && msg.arg1 == requestId) {
				// resetPosition runs before the new adapter is set, so the jumped-to page appears
				// from its start.
				listView.resetPosition();
				postDetail = (PostDetialListBean) msg.obj;
				if (postDetail != null) {
					adapter = new ThreadDetailAdapter(ThreadDetailController.this.context, postDetail, listView);
					listView.setThreadAdapter(adapter);
					adapter.notifyDataSetChanged();
					isRefreshing = true;
					showPageInfo(true);
					updatePageTip();
				}
			} else if (msg.arg1 == requestId && postDetail == null) {
				// Reached only when the message matches requestId but what is not 100.
				// threadHandler checks requestId again, finds it still equal, and takes its
				// failure branch, which sets refreshMode 0 and shows the retry controls.
				threadHandler.handleMessage(msg);
			}
		}
	};
	
	private ThreadDetailListView.OnLoadListener loadListener = new ThreadDetailListView.OnLoadListener() {
		
		@Override
		public void onLoad() {
			// Without loaded page info there is nothing to count from, so the footer spinner is
			// stopped straight away.
			if (postDetail == null || postDetail.getPageinfo() == null) {
				listView.stopLoadMore();
				return;
			}
			int nowPage = Integer.parseInt(postDetail.getPageinfo().getNowPage());
			int totalPageNum = Integer.parseInt(postDetail.getPageinfo().getTotalPage());
			if (nowPage < totalPageNum) {
				// 还有下一页的数据
				progressBar.setVisibility(View.VISIBLE);
				// With nowPage "3" of "5", this requests page "4". jumpHandler then replaces
				// postDetail with that page alone. Both values must be numeric strings, or parseInt
				// throws NumberFormatException.
				requestPage = String.valueOf(nowPage + 1);
				loadPosts(jumpHandler, ascending);
			} else {
				showShortToast(R.string.no_more_posts);
				listView.stopLoadMore();
			}
		}
	};
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	};
	
	ReplyListener replyListener = new ReplyListener() {
		@Override
		public void onReplied() {
			// Reloads the last page, where a new reply shows up in ascending order.
			loadLastPage();
		}
	};
	
	public ThreadDetailController(Context context, View view) {
		// All view lookup and listener wiring happens here, before any load can start.
		initView(context, view);
	}
	
	/**
	 * A null or empty text clears the field and shows the location hint; otherwise the text is
	 * shown. The underline flag is applied in both cases.
	 */
	private void setLocationText(CharSequence text) {
		if (text == null || "".equals(text)) {
			locationView.setText("");
			locationView.setHint(R.string.please_input_location);
		} else {
			locationView.setText(text);
		}
		locationView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
	}
	
	/**
	 * Adds one single-line TextView per navigation entry, in list order; list must not be null.
	 * Tapping the container runs the thread_track_contain case in onClick, which dismisses the
	 * popup.
	 */
	private void showTrackPopup(List<String> list) {
		View trackView = inflater.inflate(R.layout.thread_track_list, null);
		LinearLayout trackList = (LinearLayout)trackView.findViewById(R.id.thread_track_contain);
		trackList.setOnClickListener(this);
		for (int i = 0; i < list.size(); ++i) {
			TextView textView = createTrackTextView();
			textView.setText(list.get(i));
			trackList.addView(textView);
		}
		trackPopup = new PopupWindow(trackView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		trackPopup.setBackgroundDrawable(new BitmapDrawable());
		trackPopup.showAtLocation((View) activity.findViewById(R.id.thread_detail_headerbar_layout), 
				Gravity.RIGHT | Gravity.TOP, 0, (int) context.getResources().getDimension(R.dimen.thread_track_margin_top));
		trackPopup.update();
	}
	
	/**
	 * Highlights the layout for the stored size and makes it the only one that cannot be clicked:
	 * "" or "m" picks midSizeLayout, "l" smallSizeLayout and "h" bigSizeLayout. Any other value
	 * leaves all three backgrounds and click states as they were.
	 */
	private void updateTextSize(String textSize) {
		Resources resources = context.getResources();
		if ("".equals(textSize) || "m".equals(textSize)) {
			midSizeLayout.setBackgroundColor(resources.getColor(R.color.plate_popwin_select_on));
			smallSizeLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			bigSizeLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			midSizeLayout.setClickable(false);
			smallSizeLayout.setClickable(true);
			bigSizeLayout.setClickable(true);
		} else if ("l".equals(textSize)) {
			midSizeLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			smallSizeLayout.setBackgroundColor(resources.getColor(R.color.plate_popwin_select_on));
			bigSizeLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			midSizeLayout.setClickable(true);
			smallSizeLayout.setClickable(false);
			bigSizeLayout.setClickable(true);
		} else if ("h".equals(textSize)) {
			midSizeLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			smallSizeLayout.setBackgroundResource(R.drawable.plate_popwin_item_selector);
			bigSizeLayout.setBackgroundColor(resources.getColor(R.color.plate_popwin_select_on));
			midSizeLayout.setClickable(true);
			smallSizeLayout.setClickable(true);
			bigSizeLayout.setClickable(false);
		}
	}
	
	private void resetReply() {
		// The hint goes back to the default text after a reply, since a reply to a floor may have
		// changed it.
		replyInput.setHint("快速回复");
		replyInput.setText("");
		KeyboardUtil.hideSoftInput(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}
	
	final void hideInput() {
		// Hides the keyboard and the more action panel but keeps the typed text and the reply
		// target.
		KeyboardUtil.hideSoftInput(context, rootView);
		moreActionLayout.setVisibility(View.GONE);
	}
	
	final void focusReplyInput() {
		// Enables and focuses the input before asking for the keyboard, so the keyboard has a
		// focused field to attach to.
		replyInput.setEnabled(true);
		replyInput.setFocusable(true);
		replyInput.requestFocus();
		moreActionLayout.setVisibility(View.GONE);
		KeyboardUtil.showSoftInput(context, replyInput);
	}
	
	// 加载最后一页
	final void loadLastPage() {
		// With no page loaded, only isRefreshing changes and nothing is requested.
		isRefreshing = true;
		if (postDetail != null) {
			// getPageinfo must not be null here. With totalPage "7" this requests page "7" through
			// threadHandler, in ascending order.
			requestPage = postDetail.getPageinfo().getTotalPage();
			loadCurrentPage();
			adapter = null;
			System.gc();
		}
	}
	
	final void share() {
		Intent intent = new Intent(context, WXEntryActivity.class);
		intent.putExtra("shareTitle", this.shareTitle);
		// Uses the URL of the first forummsginfo entry, so the list must have at least one entry.
		intent.putExtra("shareUrl", postDetail.getForummsginfo().get(0).getUrls());
		activity.startActivity(intent);
	}
	
	final void showPageJump() {
		// postDetail must not be null. When page info is missing, the popup still opens, but
		// without the page count and with an error toast.
		View layout = LayoutInflater.from(context).inflate(R.layout.pop_page_jump, null);
		LinearLayout pageJumpLayout = (LinearLayout)layout.findViewById(R.id.pop_page);
		pageNumInput = (EditText)pageJumpLayout.findViewById(R.id.page_num);
		TextView showPageNum = (TextView)pageJumpLayout.findViewById(R.id.show_page_num);
		TextView cancelButton = (TextView)pageJumpLayout.findViewById(R.id.page_cancle);
		TextView okButton = (TextView)pageJumpLayout.findViewById(R.id.page_ok);
		if (postDetail.getPageinfo() != null) {
			String nowPage = postDetail.getPageinfo().getNowPage();
			int totalPageNum = Integer.parseInt(postDetail.getPageinfo().getTotalPage());
			int currentPage = Integer.parseInt(nowPage);
			// With nowPage "3" and totalPage "12" this shows "3/12页"; both values must be numeric
			// strings, or parseInt throws NumberFormatException.
			showPageNum.setText(currentPage + "/" + totalPageNum + "页");
		} else {
			showShortToast(R.string.page_error);
		}
		// The popup fills the screen, and a tap on its background (pop_page) dismisses it like the
		// cancel button.
		pageJumpPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pageJumpPopup.setBackgroundDrawable(new BitmapDrawable());
		pageJumpPopup.showAtLocation((View) activity.findViewById(R.id.thread_detail_headerbar_layout), Gravity.LEFT + Gravity.TOP, 0, 0);
		pageJumpPopup.setAnimationStyle(R.style.PoppupAlphaAnimation);
		pageJumpPopup.update();
		pageJumpLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	
	final void updatePageTip() {
		if (postDetail != null && postDetail.getPageinfo() != null) {
			// Compares the page as a string, so only exactly "1" hides the tip.
			if ("1".equals(postDetail.getPageinfo().getNowPage())) {
				pageTipLayout.setVisibility(View.GONE);
			} else {
				pageTipLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showTextSizePopup() {
		View textSizeView = inflater.inflate(R.layout.thread_inside_pop_window, null);
		smallSizeLayout = (LinearLayout)textSizeView.findViewById(R.id.text_size_small);
		midSizeLayout = (LinearLayout)textSizeView.findViewById(R.id.text_size_mid);
		bigSizeLayout = (LinearLayout)textSizeView.findViewById(R.id.text_size_big);
		
		textSizeView.findViewById(R.id.thread_page_to).setOnClickListener(this);
		textSizeView.findViewById(R.id.thread_track).setOnClickListener(this);
		
		// The stored font size decides which of the three size layouts starts highlighted.
		String textSize = Preferences.getFontSize(context);
		updateTextSize(textSize);
		
		smallSizeLayout.setOnClickListener(this);
		midSizeLayout.setOnClickListener(this);
		bigSizeLayout.setOnClickListener(this);
		textSizePopup = new PopupWindow(textSizeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		textSizePopup.setBackgroundDrawable(new BitmapDrawable());
		textSizePopup.showAtLocation((View) activity.findViewById(R.id.titlebar), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
		textSizePopup.update();
	}
	
	private TextView createTrackTextView() {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(8, 8, 8, 8);
		textView.setTextSize(14);
		textView.setLines(1);
		// Long path names stay on one line and are cut off with a marquee ellipsis.
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(R.drawable.thread_path_bg);
		return textView;
	}
	
	private void sendReply() {
		// Marks the screen busy before the checks below, so the floor toggle is refused from this
		// point on.
		state = LoadState.BUSY;
		ReplyManager replyManager = ReplyManager.getInstance();
		replyManager.init(context);
		// A send while a reply is already running only posts message 1, which replyHandler turns
		// into a wait toast.
		if (isReplying) {
			replyHandler.sendEmptyMessage(1);
		} else {
			String content = getReplyText();
			if (content == null || "".equals(content)) {
				return;
			}
			isReplying = true;
			state = LoadState.BUSY;
			String location = locationView.getText().toString();
			// The placeholder label, an empty field and the text "null" all count as no location,
			// so null is sent.
			if ("插入位置".equals(location)) {
				location = null;
			} else if ("".equals(location) || "null".equals(location)) {
				location = null;
			}
			// The image manager is passed along with its current image list, so replies can carry
			// the images picked in the more action panel.
			replyManager.reply(replyHandler, replyTarget, threadId, content, imagePicker, imagePicker.getImages(), location);
		}
	}
	
	private String getReplyText() {
		// An empty field triggers the hint toast, but the empty string is still returned, so every
		// caller must check it and stop.
		String content = replyInput.getText().toString();
		if (content == null || "".equals(content)) {
			showShortToast(R.string.message_hint);
		}
		return content;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 202 follows the login dialog and 315 any other login; both reload the current page, and
		// 315 also hides the login hint. 318 only redraws the list and needs adapter to be
		// non-null.
		if (resultCode == Activity.RESULT_OK && requestCode == 202) {
			loadCurrentPage();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 315) {
			loginHint.setVisibility(View.GONE);
			loadCurrentPage();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 318) {
			adapter.notifyDataSetChanged();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 600) {
			// When the extra is missing, address is null. "".equals(null) is false, so the second
			// branch runs and setLocationText(null) shows the location hint.
			String address = data.getStringExtra("adress");
			locationDisabled = data.getBooleanExtra("delete", false);
			if (locationDisabled) {
				setLocationText("");
			} else if (!"".equals(address)) {
				setLocationText(address);
			}
		}
		// Every result, including those handled above, is also passed to the image picker.
		imagePicker.handleActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("NewApi")
	public void initView(Context context, View root) {
		// Must run first, because everything below reads this.context and activity.
		super.init(context);
		
		// Location lookup starts only when the preference is exactly "yes"; any other value,
		// including a missing one, turns it off.
		if ("yes".equals(Preferences.getString(this.context, "location"))) {
			locationDisabled = false;
			locationHelper = new LocationHelper(this.context, locationListener);
			locationHelper.start();
		} else {
			locationDisabled = true;
		}
		
		this.rootView = root;
		// The root and the list both send touches to onTouch, so a tap on the content can hide the
		// keyboard and clear the reply target.
		this.rootView.setOnTouchListener(this);
		
		inflater = LayoutInflater.from(context);
		
		headerLayout = (LinearLayout) inflater.inflate(R.layout.thread_detail_list_header, null);
		LinearLayout tip = (LinearLayout)inflater.inflate(R.layout.page_tip_msg, null);
		pageTipLayout = (LinearLayout)tip.findViewById(R.id.page_tip);
		
		activity.findViewById(R.id.thread_detail_headerbar_layout).setOnClickListener(this);
		
		titleView = (TextView) activity.findViewById(R.id.thread_detail_headerbar_title_textView);
		titleView.setOnClickListener(this);

		listView = (ThreadDetailListView) this.rootView.findViewById(R.id.thread_detail_list);
		listView.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(headerListener);
		listView.setOnLoadListener(loadListener);
		
		listView.addHeaderView(headerLayout);
		// Two header views come before the floors: the thread header and the page tip, whose inner
		// layout is kept as pageTipLayout.
		listView.addHeaderView(tip);
		
		progressBar = (ProgressBar) this.rootView.findViewById(R.id.thread_center_progressBar);
		
		btnLeft = (ImageView) activity.findViewById(R.id.thread_detail_headerbar_back);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		
		menuMoreButton = (ImageView) activity.findViewById(R.id.thread_detail_headerbar_menu_more);
		menuMoreButton.setOnClickListener(this);
		
		moreActionButton = (ImageView) activity.findViewById(R.id.thread_detail_footerbar_more_action);
		moreActionButton.setOnClickListener(this);
		
		replyInput = (EditText) activity.findViewById(R.id.thread_detail_footerbar_reply_input_text);
		replyInput.clearFocus();
		replyInput.setOnClickListener(this);
		replyInput.addTextChangedListener(replyWatcher);
		
		replyButton = (TextView)activity.findViewById(R.id.thread_detail_footerbar_reply);
		replyButton.setOnClickListener(this);
		// The reply button starts disabled, and replyWatcher enables it once there is text.
		replyButton.setEnabled(false);
		if (Build.VERSION.SDK_INT >= 11) {
			replyButton.setAlpha(0.5f);
		}
		
		voiceButton = (ImageView) activity.findViewById(R.id.thread_detail_footerbar_reply_voice);
		voiceButton.setOnClickListener(this);
		
		floorButton = (ImageView)activity.findViewById(R.id.thread_detail_headerbar_floor);
		floorButton.setOnClickListener(this);
		
		inputLayout = activity.findViewById(R.id.thread_detail_footer_bar_input_layout);
		inputLayout.setOnClickListener(this);
		footerLayout = activity.findViewById(R.id.thread_detail_footerbar_layout);
		footerLayout.setOnClickListener(this);
		
		emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.top_view);
		loadLayout = (LinearLayout) this.rootView.findViewById(R.id.load_layout);
		loadProgress = (ProgressBar) this.rootView.findViewById(R.id.load_pb);
		loadText = (TextView) this.rootView.findViewById(R.id.load_tv);
		loadLayout.setOnClickListener(this);
		
		loginHint = (TextView)this.rootView.findViewById(R.id.login_hint);
		loginHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		loginHint.setOnClickListener(this);
		loginHint.setVisibility(View.GONE);
		
		refreshView = (TextView)this.rootView.findViewById(R.id.click_to_refresh);
		refreshTextView = (TextView)this.rootView.findViewById(R.id.click_to_refresh_text);
		refreshView.setOnClickListener(this);
		
		// Registers this screen with the theme manager and applies the current theme straight
		// away.
		themeManager.register(this);
		applyTheme();
		
		KeyboardUtil.hideSoftInput(this.context, replyInput);
		
		moreActionLayout = activity.findViewById(R.id.thread_detail_footer_bar_more_action_layout);
		moreActionLayout.setVisibility(View.GONE);
		
		imageGridView = (GridView)activity.findViewById(R.id.thread_detail_footer_more_addimage_gridView);
		imagePicker = new PicGalleryManager();
		// The picker needs the activity and the grid it fills with chosen images.
		imagePicker.init(activity, imageGridView);
		
		locationView = (TextView) activity.findViewById(R.id.thread_detail_footer_more_location_tv);
		locationView.setOnClickListener(this);
		
		replyLoadingLayout = activity.findViewById(R.id.thread_detail_reply_loading_layout);
		replyLoadingLayout.setOnClickListener(this);
		replyLoadingLayout.setVisibility(View.GONE);
		
		// Simple mode hides voice input and location; voiceHelper then stays null.
		if (MotanApplication.simpleMode) {
			voiceButton.setVisibility(View.GONE);
			locationView.setVisibility(View.GONE);
		} else {
			voiceHelper = new VoiceInputHelper(context, replyInput);
		}
	}
	
	@Override
	public void applyTheme() {
		super.applyTheme();
	}
	

	/**
	 * 取得帖子内容
	 * 
	 * @param handler
	 *            处理函数
	 * @param ascending
	 *            是否正序
	 */
	public void loadPosts(Handler handler, boolean ascending) {
		// Cancels the running task first, so a slow earlier request cannot finish after this one
		// and take over the list.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		// The cast keeps the low 32 bits of the clock, so the value can be negative; handlers only
		// compare it for equality with msg.arg1.
		requestId = (int) System.currentTimeMillis() ;
		loadTask = new ThreadLoadTask(context, threadId, handler);
		if (ascending) {
			// requestPage is read at call time, so callers must set it before calling. The result
			// goes to the given handler, which is threadHandler or jumpHandler.
			loadTask.loadAscending(requestId, requestPage);
		} else {
			loadTask.loadDescending(requestId, requestPage);
		}
	}
	
	/**
	 * Always loads requestPage in ascending order, whatever ascending holds, and always reports to
	 * threadHandler.
	 */
	public void loadCurrentPage() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		requestId = (int) System.currentTimeMillis();
		loadTask = new ThreadLoadTask(context, threadId, threadHandler);
		loadTask.loadAscending(requestId, requestPage);
	}
	

	public void loadThread(String threadId, String page, String source, String title, String shareTitle) {
		this.threadId = threadId;
		this.source = source;
		this.shareTitle = shareTitle;
		// A null page opens the thread at page "1".
		if (page == null) {
			requestPage = "1";
		} else {
			requestPage = page;
		}
		// The title is set only when titleView exists.
		if (titleView != null) {
			titleView.setText(title);
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		requestId = (int) System.currentTimeMillis() ;
		loadTask = new ThreadLoadTask(context, threadId, threadHandler);
		// 加载楼层数据
		loadTask.loadAscending(requestId, requestPage);
	}
	
	/**
	 * Returns the screen to its state before the first load. The running task is not cancelled,
	 * but the new requestId makes both load handlers ignore its result.
	 */
	public void resetView() {
		showLoading();
		adapter = null;
		postDetail = null;
		listView.setThreadAdapter(null);
		listView.stopRefresh();
		listView.reset();
		listView.setVisibility(View.GONE);
		pageTipLayout.setVisibility(View.GONE);
		floorButton.setSelected(false);
		ascending = true;
		requestId = (int) System.currentTimeMillis();
		replyTarget = null;
		requestPage = "1";
		loginHint.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
		refreshTextView.setVisibility(View.GONE);
		isReplying = false;
		state = LoadState.FREE;
		pendingReply = null;
		
		replyInput.setText("");
		replyInput.setHint("快速回复");
		
		moreActionLayout.setVisibility(View.GONE);
		replyButton.setEnabled(false);
		
		imagePicker.clear();
	}
	
	public void collectThread() {
		// Collecting needs a loaded page with at least one forummsginfo entry; otherwise the user
		// is asked to wait for data.
		if (postDetail != null && postDetail.getForummsginfo() != null && postDetail.getForummsginfo().size() >= 1) {
			FavoriteManager favoriteManager = FavoriteManager.getInstance();
			favoriteManager.init(context);
			favoriteManager.collect(collectHandler, threadId);
		} else {
			showShortToast(R.string.get_data_before);
		}
	}

	/**
	 * postDetail must not be null. The page toast appears only when showToast is true, and the
	 * list's page info is always updated when page info exists.
	 */
	public void showPageInfo(boolean showToast) {
			// postDetail must not be null. The toast is shown only when showToast is true, but the
			// list's page info is always updated.
			if (postDetail.getPageinfo() != null) {
				String page = postDetail.getPageinfo().getNowPage();
				if (showToast) {
					showShortToast("第 " + page + " 页");
				}
				listView.setPageInfo(page, postDetail.getPageinfo().getTotalPage());
			} else {
				showShortToast(R.string.page_error);
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry control hides itself first, and refreshMode then decides between reloading,
		// leaving and logging in.
		case R.id.click_to_refresh:
			refreshView.setVisibility(View.GONE);
			refreshTextView.setVisibility(View.GONE);
			if (refreshMode == 0) {
				// 刷新
				if (postDetail == null) {
					showLoading();
					loadCurrentPage();
				}
			} else if (refreshMode == 1) {
				if ("push".equals(source)) {
					Intent intent = new Intent(context, MainActivity.class);
					activity.startActivity(intent);
					playSlideRight();
				}
				activity.finish();
			} else {
				// 重新登录
				startLoginForResult(315);
			}
			break;
		case R.id.thread_detail_headerbar_title_textView:
		case R.id.thread_detail_headerbar_layout:
			// Tapping the header bar or its title scrolls the list back to the top.
			listView.setSelection(0);
			break;
		case R.id.thread_detail_headerbar_back:
			// Marks the screen as closing before leaving; a push-opened thread goes back through
			// MainActivity.
			state = LoadState.DESTROY;
			hideInput();
			if ("push".equals(source)) {
				Intent intent = new Intent(context, MainActivity.class);
				activity.startActivity(intent);
				playSlideRight();
			}
			activity.finish();
			break;
		case R.id.thread_detail_headerbar_menu_more:
			hideInput();
			List<String> items = new ArrayList<String>();
			items.add("分享");
			items.add("收藏");
			items.add("跳页");
			items.add("路径");
			items.add("举报");
			// The order of this list has to match the positions handled in menuCallback.
			PullDownMenu.showMenu(context, v, items, menuCallback);
			break;
		case R.id.thread_detail_headerbar_floor:
			// The toggle is refused while a reply is running and before any page has loaded.
			if (state == LoadState.BUSY) {
				showShortToast(R.string.replying_and_wait);
				return;
			}
			if (postDetail == null) {
				showShortToast(R.string.get_data_before);
				return;
			}
			// Each toggle starts again at page 1 in the new order. From ascending, one tap sets
			// ascending to false, marks floorButton selected and loads page "1" descending through
			// threadHandler.
			requestPage = "1";
			ascending = !ascending;
			if (ascending) {
				floorButton.setSelected(false);
				loadPosts(threadHandler, true);
			} else {
				floorButton.setSelected(true);
				loadPosts(threadHandler, false);
			}
			progressBar.setVisibility(View.VISIBLE);
			break;
		case R.id.thread_detail_footerbar_layout:
			moreActionLayout.setVisibility(View.GONE);
			focusReplyInput();
			break;
		case R.id.thread_detail_footer_bar_input_layout:
			moreActionLayout.setVisibility(View.GONE);
			focusReplyInput();
			break;
		case R.id.thread_detail_footerbar_more_action:
			// The panel and the keyboard take turns: opening the panel hides the keyboard, and
			// closing it brings the keyboard back.
			if (moreActionLayout.getVisibility() == View.VISIBLE) {
				moreActionLayout.setVisibility(View.GONE);
				KeyboardUtil.showSoftInput(activity, replyInput);
			} else {
				KeyboardUtil.hideSoftInput(context, v);
				moreActionLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.thread_detail_footerbar_reply_input_text:
			moreActionLayout.setVisibility(View.GONE);
			focusReplyInput();
			break;
		case R.id.thread_detail_footerbar_reply_voice:
			// Voice input writes into replyInput through voiceHelper, and the keyboard and panel
			// are hidden while it runs.
			voiceHelper.start(rootView);
			hideInput();
			break;
		case R.id.thread_detail_footerbar_reply:
			String content = getReplyText();
			if (content == null || "".equals(content)) {
				return;
			}
			hideInput();
			
			if (imagePicker.getImages().size() > 1) {
				moreActionLayout.setVisibility(View.VISIBLE);
			}
			
			// With an empty stored token the login screen opens; its 315 result reloads the page,
			// and the reply has to be sent again.
			if ("".equals(Preferences.getToken(context))) {
				startLoginForResult(315);
			} else {
				sendReply();
			}
			break;
		case R.id.thread_detail_footer_more_location_tv:
			Intent intent = new Intent(context, LocationActivity.class);
			// LocationActivity answers with request code 600, which onActivityResult turns into
			// the location text.
			activity.startActivityForResult(intent, 600);
			playSlideLeft();
			break;
		case R.id.thread_page_to:
			textSizePopup.dismiss();
			if (postDetail == null || "".equals(postDetail.toString())) {
				showShortToast(R.string.get_data_before);
			} else {
				// An empty totalPage is taken to mean a single page, so no jump dialog is shown.
				if (postDetail.getPageinfo() != null && "".equals(postDetail.getPageinfo().getTotalPage())) {
					showShortToast(R.string.current_only_1page);
					listView.resetPosition();
				} else {
					showPageJump();
				}
			}
			break;
		case R.id.thread_track:
			if (postDetail != null) {
				showTrackPopup(postDetail.getNavigation());				
			}
			break;
		case R.id.title_image:
			// The text size popup opens only once a page with at least one forummsginfo entry has
			// loaded.
			if (postDetail != null && postDetail.getForummsginfo() != null && postDetail.getForummsginfo().size() >= 1) {
				showTextSizePopup();
			}
			break;
		case R.id.thread_track_contain:
			// The track container dismisses whichever of the track and text size popups is
			// showing.
			if (trackPopup != null && trackPopup.isShowing()) {
				trackPopup.dismiss();
			}
			if (textSizePopup != null && textSizePopup.isShowing()) {
				textSizePopup.dismiss();
			}
			break;
		case R.id.page_cancle:
			pageJumpPopup.dismiss();
			listView.resetPosition();
			break;
		case R.id.page_ok:
			// The checks run in order: "0" or empty, then the current page, then a page over the
			// total. With nowPage "2" and totalPage "5", input "7" gives the over-page toast and
			// "4" loads page "4". Input must parse as an int to reach the third check.
			String pageNum = pageNumInput.getText().toString().trim();
			pageJumpPopup.dismiss();
			if (postDetail.getPageinfo() != null) {
				String nowPage = postDetail.getPageinfo().getNowPage();
				String totalPage = postDetail.getPageinfo().getTotalPage();
				if (pageNum.equals("0") || pageNum.equals("")) {
					showShortToast(R.string.input_greater_than_0page);
					listView.resetPosition();
				} else if (pageNum.equals(nowPage)) {
					showShortToast(R.string.already_current_page);
					listView.resetPosition();
				} else if (Integer.parseInt(pageNum)  > Integer.parseInt(totalPage)) {
					showShortToast(R.string.over_page);
					listView.resetPosition();
				} else {
					// Clearing postDetail before the jump lets jumpHandler treat a failure as a
					// failed load and show the retry controls.
					postDetail = null;
					requestPage = pageNum;
					listView.scrollToItem(0, true);
					progressBar.setVisibility(View.VISIBLE);
					if (ascending) {
						loadPosts(jumpHandler,true);
					} else {
						loadPosts(jumpHandler,false);
					}
				}
			} else {
				showShortToast(R.string.page_error);
				listView.resetPosition();
			}
			break;
		case R.id.pop_page:
			pageJumpPopup.dismiss();
			listView.resetPosition();
			break;
		case R.id.load_layout:
			// The load layout retries only while nothing is shown.
			if (postDetail == null) {
				showLoading();
				loadCurrentPage();
			}
			break;
		case R.id.login_hint:
			startLoginForResult(315);
			break;
		case R.id.dialog_layout:
			// popupWindow comes from the base class; all three dialog controls dismiss it, and
			// only OK goes on to login.
			popupWindow.dismiss();
			break;
		case R.id.dialog_button_cancle:
			popupWindow.dismiss();
			break;
		case R.id.dialog_button_ok:
			popupWindow.dismiss();
			Intent loginIntent = new Intent(context, LoginActivity.class);
			// Request code 202 makes onActivityResult reload the current page after login.
			activity.startActivityForResult(loginIntent, 202);
			playSlideLeft();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 2) {
			listView.stopLoadMore();
		}
	}
	
	@Override
	public void onPushReceived(String threadId, final String title) {
		// The old thread is cleared first, so its late results are ignored and its reply state is
		// not carried over.
		resetView();
		titleView.setText(title);
		// resetView has just set requestPage to "1", so a pushed thread always opens at page 1.
		loadThread(threadId, requestPage, "push", title, title);
		// loadThread does not touch postDetail; this keeps the menu actions blocked until the
		// pushed thread's page arrives in threadHandler.
		postDetail = null;
	}
	
	/**
	 * Sends clicks on the main header and footer controls to another listener. It then clears the
	 * reply input and releases the image picker, so the picker must not be used after this call.
	 */
	public void setClickListeners(View.OnClickListener listener) {
		titleView.setOnClickListener(listener);
		btnLeft.setOnClickListener(listener);
		floorButton.setOnClickListener(listener);
		loginHint.setOnClickListener(listener);
		loadLayout.setOnClickListener(listener);
		refreshView.setOnClickListener(listener);
		replyButton.setOnClickListener(listener);
		menuMoreButton.setOnClickListener(listener);
		replyInput.setOnClickListener(listener);
		footerLayout.setOnClickListener(listener);
		inputLayout.setOnClickListener(listener);
		
		resetReply();
		imagePicker.release();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN is handled. Returning false leaves the event to the view, so list
			// scrolling and item clicks still work.
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// Two taps are needed while the keyboard is up: the first hides it and sets
				// keyboardHidden, and the next one resets the hint and the reply target. With no
				// keyboard showing, one tap does both.
				if (keyboardHidden) {
					replyInput.setHint("快速回复");
					replyTarget = null;
					keyboardHidden = false;
				}
				
				if (moreActionLayout.getVisibility() == View.VISIBLE) {
					moreActionLayout.setVisibility(View.GONE);
				}
				
				if (KeyboardUtil.isSoftInputShown(activity)) {
					KeyboardUtil.hideSoftInput(context, rootView);
					keyboardHidden = true;
				} else {
					// 没有键盘
					replyInput.setHint("快速回复");
					replyTarget = null;
				}
			}
		return false;
	}
	
	 class LocationListener implements BDLocationListener {

		private LocationListener() {}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or address shows an error toast and leaves the helper running, so it
			// can still report later.
			if (location == null) {
				Toast.makeText(context, R.string.get_location_error,Toast.LENGTH_SHORT).show();
				return;
			}
			String result = location.getAddrStr();
			if (result == null) {
				Toast.makeText(context, R.string.get_location_error,Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Every "null" in the address text is removed and the rest is trimmed before it is
			// shown.
			if (result.contains("null")) {
				result = result.replace("null", "");
			}
			
			result = result.trim();
			setLocationText(result);

			// 停止百度定位
			locationHelper.stop();
		}
		/**
		 * POI results are not used.
		 */
		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}
}
