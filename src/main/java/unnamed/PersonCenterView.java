/*
 * Builds a personal-center screen inside an outer view. The screen has four tabs (sent posts,
 * saved posts, messages, track), each held in a ViewPager under a sliding cursor, plus an avatar,
 * a user name, a login/sign button and a chat button. The constructor calls bindViews, which finds
 * the views, routes clicks to onClick, sizes the cursor, fills the pager and opens page 0. Tab
 * clicks and pager swipes both go through selectPage, which moves the cursor and creates each
 * page's controller the first time that page is shown. refreshUser reads the stored token and
 * sign-in record and sets loginState, which decides where the login button leads; activity results
 * for request codes 101 and 506 call refreshUser again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.motan.client.activity.IMInfoService;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity.PersonalInfoActivity;
import com.motan.client.activity.SetActivity;
import com.motan.client.activity.SignActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.NoticeNumBean;

import io.rong.app.RongBaseContext;
import io.rong.app.activity.MainActivity;

import java.util.ArrayList;

/**
 * 个人中心视图封装
 *
 */
public class PersonCenterView extends BaseActivity {
	/** 标签光标 */
	private ImageView cursor;
	/** 光标条的宽度 */
	private int cursorWidth;

	/**
	 * Receives the same flag that setMessageMarkVisible is given, each time the message badge is
	 * shown or hidden.
	 */
	public interface OnLoginStateListener {
		public void onMessageMarkChanged(boolean exists);
	}

	View rootView = null;
	ImageView settingButton = null;
	ImageView userIcon = null;
	TextView userName = null;
	TextView switchBackground = null;
	TextView sentPostView = null;
	TextView savedView = null;
	TextView messageView = null;
	TextView trackView = null;
	ViewPager contentPager = null;
	/**
	 * Badge on the message tab, driven by setMessageMarkVisible.
	 */
	private ImageView messageMark = null;

	/** 光标起始偏移 */
	private int startOffset = 0;
	/** 各页卡的光标偏移 */
	int offsetOne;
	int offsetTwo;
	int offsetThree;
	/** 当前页卡编号 */
	int currentPage = 0;

	/** 发帖 */
	RelativeLayout postPage;
	/** 收藏 */
	RelativeLayout savedPage;
	/** 消息 */
	RelativeLayout messagePage;
	/** 足迹 */
	RelativeLayout trackPage;

	SentPostController sentPostController = null;
	SavedPostController savedController = null;
	TrackController trackController = null;
	MessageController messageController = null;
	Button loginButton = null;
	/**
	 * 0 means no login, 1 means logged in but not signed, 2 means signed. Only updateLoginButton
	 * writes it, and the login button branch of onClick reads it.
	 */
	int loginState = 0;
	private OnLoginStateListener loginStateListener;
	ImageView unreadMark;
	Button chatButton;

	/**
	 * The outer view must contain every id that bindViews looks up. The listener is called by
	 * setMessageMarkVisible with no null check.
	 */
	public PersonCenterView(Context context, View outer,
			OnLoginStateListener listener) {
		// Runs before bindViews, which uses the inherited context and activity fields.
		super.init(context);
		this.rootView = outer;
		this.loginStateListener = listener;
		// 标签按钮
		bindViews();
	}

	/**
	 * Slides the cursor from the offset of currentPage to the offset of the target tab. For
	 * example, with a 270 px cursor, going from page 1 to page 3 moves it from offsetOne (270) to
	 * offsetThree (810). It does nothing when the target is already current.
	 */
	private void animateCursorTo(int position) {
		if (position != currentPage) {
			Animation anim = null;
			switch (position) {
			case 0:// 到位置1
				if (currentPage == 1) {
					anim = new TranslateAnimation(offsetOne, 0, 0, 0);
				} else if (currentPage == 2) {
					anim = new TranslateAnimation(offsetTwo, 0, 0, 0);
				}else if (currentPage == 3) {
					anim = new TranslateAnimation(offsetThree, 0, 0, 0);
				}
				break;
			case 1:// 到位置2
				if (currentPage == 0) {
					anim = new TranslateAnimation(startOffset, offsetOne, 0, 0);
				} else if (currentPage == 2) {
					anim = new TranslateAnimation(offsetTwo, offsetOne, 0, 0);
				}else if (currentPage == 3) {
					anim = new TranslateAnimation(offsetThree, offsetOne, 0, 0);
				}
				break;
			case 2:// 到位置3
				if (currentPage == 0) {
					anim = new TranslateAnimation(startOffset, offsetTwo, 0, 0);
				} else if (currentPage == 1) {
					anim = new TranslateAnimation(offsetOne, offsetTwo, 0, 0);
				}else if (currentPage == 3) {
					anim = new TranslateAnimation(offsetThree, offsetTwo, 0, 0);
				}
				break;
			case 3:// 到位置4
				if (currentPage == 0) {
					anim = new TranslateAnimation(startOffset, offsetThree, 0, 0);
				} else if (currentPage == 1) {
					anim = new TranslateAnimation(offsetOne, offsetThree, 0, 0);
				}else if (currentPage == 2) {
					anim = new TranslateAnimation(offsetTwo, offsetThree, 0, 0);
				}
				break;
			}
			// Updated before the animation starts, so the next move is measured from this tab.
			currentPage = position;
			// The animation only moves the drawing, not the view's position. Fill-after keeps the
			// cursor drawn at the end point instead of snapping it back to startOffset.
			anim.setFillAfter(true);
			anim.setDuration(300);
			cursor.startAnimation(anim);
		}

	}

	/**
	 * Uses request code 101, so a RESULT_OK return reaches the refresh branch in onActivityResult.
	 */
	private void openActivity(Class<?> activityClass) {
		Intent intent = new Intent(context, activityClass);
		((Activity) context).startActivityForResult(intent, 101);
		playSlideLeft();
	}

	/**
	 * Called both by tab clicks and by onPageSelected. After a click, setCurrentItem fires
	 * onPageSelected, which calls this method again. On that second pass the cursor and pager
	 * calls do nothing, because the page is already current.
	 */
	private void selectPage(int position) {
		animateCursorTo(position);
		contentPager.setCurrentItem(position);
		switch (position) {
		// Each controller is created, given its page and loaded only on the first visit to its
		// tab. Later visits reuse it as is.
		case 0:// 发帖
			if (sentPostController == null) {
				sentPostController = new SentPostController();
				sentPostController.init(context, postPage);
				sentPostController.load();
			}
			break;
		case 1:// 收藏
			if (savedController == null) {
				savedController = new SavedPostController();
				savedController.init(context, savedPage);
				savedController.load();
			}
			break;
		case 2:// 消息
			if (messageController == null) {
				messageController = new MessageController(context, messagePage);
				messageController.load();
			}
			// Each visit to the messages tab hides the badge and notifies the listener.
			setMessageMarkVisible(false);
			break;
		case 3:// 足迹
			if (trackController == null) {
				trackController = new TrackController();
				trackController.init(context, trackPage);
				trackController.load();
			}
			break;
		}
	}

	/**
	 * The order of adds sets the pager index: 0 posts, 1 saved, 2 messages, 3 track. This must
	 * match the cases in selectPage and the tab ids in onClick. The posts and saved pages inflate
	 * the same layout as two separate instances.
	 */
	private void initPages() {
		ArrayList<View> pageableViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(context);
		// 发帖
		postPage = (RelativeLayout) inflater.inflate(
				R.layout.my_post_thread_view, null);
		// 收藏
		savedPage = (RelativeLayout) inflater.inflate(
				R.layout.my_post_thread_view, null);
		// 消息
		messagePage = (RelativeLayout) inflater.inflate(
				R.layout.person_center_mymessage_layout, null);
		// 足迹
		trackPage = (RelativeLayout) inflater.inflate(
				R.layout.main_person_center_track, null);

		pageableViews.add(postPage);
		pageableViews.add(savedPage);
		pageableViews.add(messagePage);
		pageableViews.add(trackPage);

		GuidePagerAdapter adapter = new GuidePagerAdapter(pageableViews);
		contentPager.setAdapter(adapter);

	}

	/**
	 * State 0 also resets the avatar (with no token, loadUserIcon shows the default) and puts the
	 * placeholder nickname back. States 1 and 2 leave the name and icon as refreshUser set them.
	 */
	private void updateLoginButton(int state) {
		loginState = state;
		switch (state) {
		case 0:
			loginButton.setText(R.string.login);
			loadUserIcon();
			userName.setText("昵称");
			break;
		case 1:
			loginButton.setText(R.string.use_sign);
			break;
		case 2:
			loginButton.setText(R.string.use_signed);
			break;
		}
	}

	/**
	 * Makes the cursor one quarter of the display width so that four tabs fill the row.
	 */
	private void initCursor() {
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) cursor
				.getLayoutParams();
		param.width = activity.getWindowManager().getDefaultDisplay()
				.getWidth() / 4;
		cursor.setLayoutParams(param);
		cursorWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth() / 4;
		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		startOffset = 0;
		// startOffset is 0, so offsetOne equals cursorWidth. For a 1080 px width: 270, then
		// offsetTwo 540 and offsetThree 810.
		offsetOne = startOffset * 2 + cursorWidth;
		offsetTwo = offsetOne * 2;
		offsetThree = offsetOne * 3;

		Matrix matrix = new Matrix();
		// A translation by startOffset (0) draws the cursor image from the left edge.
		matrix.postTranslate(startOffset, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * The first argument is compared with RESULT_OK and the second with the request code. A
	 * successful login/logout or settings return (101) or sign-in return (506) reloads the user;
	 * any other pair is ignored.
	 */
	public void onActivityResult(int resultCode, int requestCode, Intent data,Handler mHandler) {
		if (resultCode == Activity.RESULT_OK && requestCode == 101) {// 登录成功/退出
			refreshUser();
		} else if (resultCode == Activity.RESULT_OK && requestCode == 506) {// 签到，刷新界面
			refreshUser();
		} 
	}

	public void setUserIcon(Bitmap bitmap) {
		// Passes the bitmap through BitmapUtils.toIconBitmap with 180 before showing it.
		userIcon.setImageBitmap(BitmapUtils.toIconBitmap(context, bitmap, 180));
	}

	/**
	 * The badge shows if either count is above zero; for example, 0 post alerts and 2 private
	 * messages shows it. A null bean leaves the badge as it is. The user is refreshed in every
	 * case.
	 */
	public void onNoticeNumLoaded(NoticeNumBean numBean) {
		if (numBean != null) {
			// 论坛提醒消息数
			int postAlert = numBean.getMypost();
			// 私信数
			int numMsg = numBean.getPm();
			if (postAlert > 0 || numMsg > 0) {
				// 设置消息数角标
				setMessageMarkVisible(true);
			} else {
				setMessageMarkVisible(false);
			}
		}
		refreshUser();
	}

	/**
	 * Hidden uses GONE, so the badge takes no space. The listener is told on every call, even when
	 * the visibility does not change.
	 */
	public void setMessageMarkVisible(boolean visible) {
		if (visible) {
			messageMark.setVisibility(View.VISIBLE);
		} else {
			messageMark.setVisibility(View.GONE);
		}
		loginStateListener.onMessageMarkChanged(visible);
	}

	/**
	 * The order is needed: cursor, contentPager and unreadMark must be found before initCursor,
	 * initPages, selectPage and updateUnreadMark use them.
	 */
	public void bindViews() {
		settingButton = (ImageView) rootView
				.findViewById(R.id.person_center_setting);
		settingButton.setOnClickListener(this);

		messageMark = (ImageView) rootView
				.findViewById(R.id.person_center_myMessage_right);

		userIcon = (ImageView) rootView
				.findViewById(R.id.person_center_user_icon);
		userIcon.setOnClickListener(this);
		userName = (TextView) rootView
				.findViewById(R.id.person_center_user_name);
		switchBackground = (TextView) rootView
				.findViewById(R.id.person_center_switch_bg);
		sentPostView = (TextView) rootView
				.findViewById(R.id.person_center_mySendedPost);
		sentPostView.setOnClickListener(this);
		savedView = (TextView) rootView
				.findViewById(R.id.person_center_mySave);
		savedView.setOnClickListener(this);
		messageView = (TextView) rootView
				.findViewById(R.id.person_center_myMessage);
		messageView.setOnClickListener(this);
		trackView = (TextView) rootView
				.findViewById(R.id.person_center_myTrack);
		trackView.setOnClickListener(this);
		contentPager = (ViewPager) rootView
				.findViewById(R.id.person_center_content_viewpager);
		contentPager.setOnPageChangeListener(new CursorPageListener());
		cursor = (ImageView) rootView.findViewById(R.id.person_center_cursor);
		loginButton = (Button) rootView
				.findViewById(R.id.person_center_login_btn);
		loginButton.setOnClickListener(this);
		
		
		chatButton = (Button) rootView.findViewById(R.id.btn_mochat);
		// When IM is disabled the button is hidden but still gets the listener. onClick hides it
		// again if it is ever clicked.
		if(!AppConfig.imEnabled){
			chatButton.setVisibility(View.GONE);
		}
		chatButton.setOnClickListener(this);
		unreadMark = (ImageView) rootView.findViewById(R.id.unread_msg_mark);
		initCursor();
		initPages();
		selectPage(currentPage);
		updateUnreadMark();
	}

	/**
	 * Shows the unread dot whenever ImManager reports more than zero unread items.
	 */
	public void updateUnreadMark() {
		if(ImManager.getUnreadCount() > 0){
			unreadMark.setVisibility(View.VISIBLE);
		}else{
			unreadMark.setVisibility(View.GONE);
		}
	}
	/**
	 * With a non-empty token, sets the name and avatar. It then reads a JSON string stored under
	 * the username key: SignStatusChecker turns it into state 2 or 1, and an empty string gives
	 * state 1. With no token it falls back to state 0.
	 */
	public void refreshUser() {
		String token = Preferences.getToken(context);
		if (token != null && !"".equals(token)) {
			userName.setText(Preferences.getUserInfo(context).getUsername());
			loadUserIcon();
			String jsonData = Preferences.getString(context, Preferences
					.getUserInfo(context).getUsername());
			if (!"".equals(jsonData)) {
				// 判断签到状态
				if (SignStatusChecker.isSigned(jsonData)) {
					updateLoginButton(2);
				} else {
					updateLoginButton(1);
				}
			} else {
				updateLoginButton(1);
			}
		} else {
			updateLoginButton(0);
		}
	}

	/**
	 * The default icon is shown first. A bitmap returned at once from load replaces it;
	 * otherwise UserIconLoadCallback is handed this view.
	 */
	public void loadUserIcon() {
		Bitmap defaultBitmap = ((BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.default_user_icon)).getBitmap();
		String token = Preferences
				.getToken(context);
		if (token != null && !"".equals(token)) {
			setUserIcon(defaultBitmap);
			String avatarUrl = Preferences
					.getString(context, "userinfo_avtUrl");
			if (!"".equals(avatarUrl)) {
				// The loader is initialised with the context on every call before load. The URL is
				// passed as both of the first two arguments.
				ImageLoader loader = ImageLoader.getInstance();
				loader.init(context);
				Bitmap bitmap = loader.load(avatarUrl, avatarUrl,
						ImageLoadConfig.ImageLoadType.TYPE_0, null, 0, 0, false,
						new UserIconLoadCallback(this));
				if (bitmap != null) {
					setUserIcon(bitmap);

				}
			}
		} else {
			setUserIcon(defaultBitmap);
		}
	}

	@Override
	public void onClick(View view) {
		// Base handling runs first; the branches below then act on this view's own ids.
		super.onClick(view);
		switch (view.getId()) {
		// Has three outcomes. IM disabled hides the button. IM enabled with a token other than the
		// empty string needs all three stored IM strings; if any is empty, the IM info is cleared
		// and login opens with code 101. In any other case IM is disconnected and login opens.
		case R.id.btn_mochat:
			if(!AppConfig.imEnabled){
				chatButton.setVisibility(View.GONE);
			}else if(AppConfig.imEnabled && !"".equals(Preferences.getToken(context))){
				String name = Preferences.getImString(context, "im_name");
				String imToken = Preferences.getImString(context, "im_token");
				String ryToken = Preferences.getImString(context, "ry_token");
				
				if(TextUtils.isEmpty(name) || TextUtils.isEmpty(imToken) || TextUtils.isEmpty(ryToken)){
					Preferences.clearImInfo(context);
					Intent intent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivityForResult(intent, 101);
					playSlideLeft();
				}else{
					// Starts the connection with the stored token only when not already connected.
					// The service and chat screen then start without waiting for the connection to
					// finish.
					if(!ImManager.getInstance().isConnected()){
						super.showShortToast("连接服务器...");
						RongBaseContext.getInstance().connect(activity,ryToken);	
					}
					activity.startService(new Intent(activity, IMInfoService.class));
					Intent intent = new Intent(activity,MainActivity.class);
					activity.startActivity(intent);

				}
				
			}else{
				ImManager.getInstance().disconnect(context);
				Intent intent = new Intent(context, LoginActivity.class);
				((Activity) context).startActivityForResult(intent, 101);
				playSlideLeft();
			}
			
			break;

		case R.id.person_center_setting:
			openActivity(SetActivity.class);
			break;
		case R.id.person_center_user_icon:
			Intent personalInfoIntent = new Intent(context,
					PersonalInfoActivity.class);
			((Activity) context).startActivity(personalInfoIntent);
			playSlideLeft();
			break;
		// State 0 opens login (101). States 1 and 2 check the token again; with a token,
		// SignActivity opens with code 506 so that its result refreshes the button; without one, a
		// toast is shown.
		case R.id.person_center_login_btn:
			switch (loginState) {
			case 0:
				Intent intent = new Intent(context, LoginActivity.class);
				((Activity) context).startActivityForResult(intent, 101);
				playSlideLeft();
				break;
			case 1:
			case 2:
				String token = Preferences.getToken(context);
				if (token == null || "".equals(token)) {
					super.showShortToast(R.string.login_tip);
				} else {
					Intent i = new Intent(context, SignActivity.class);
					((Activity) context).startActivityForResult(i,
							506);
					playSlideLeft();
				}
				break;
			}
			break;
		// Each tab id maps to the pager index fixed by the add order in initPages.
		case R.id.person_center_mySendedPost:
			selectPage(0);
			break;
		case R.id.person_center_mySave:
			selectPage(1);
			break;
		case R.id.person_center_myMessage:
			selectPage(2);
			break;
		case R.id.person_center_myTrack:
			selectPage(3);
			break;
		}
	}

	/**
	 * 标签滑动页面切换事件监听
	 * 
	 * 
	 */
	class CursorPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes go through the same path as tab clicks, so the cursor and lazy page loading
			// follow the pager.
			selectPage(position);
		}
	}

}
