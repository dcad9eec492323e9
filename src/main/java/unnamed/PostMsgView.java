/*
 * Drives the form for composing a thread: title, body, attached images, an optional location and a
 * chosen forum. init must run first, because it finds every view and starts a location lookup when
 * the saved preference is "yes". setTheme then presets a forum and loads the forum list through
 * themeLoadHandler; the theme popup and ThemeAdapter read that list and write the picked forumId
 * and typeId. sender is assigned only in reloadPostInfo and restoreView, so one of them must run
 * before submitPost. submitPost hands the filled postBean to sender together with submitHandler, a
 * PostMsgHandler that reports the outcome back to this view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.motan.client.activity.LocationActivity;
import com.motan.client.activity.LoginActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.config.MotanApplication;
import com.motan.client.view.MyListView;

import java.util.Collections;
import java.util.List;

public class PostMsgView extends BasePostView
{

	TextView themeTv;

	PostDetailDataInfo postDetail;

	PopupWindow subForumPopup;
	private PostSender sender;

	private TextView sendTv;
	private View contentView;

	private ThemeAdapter themeAdapter;

	private View rootView = null;

	/**
	 * Chooses what a refresh tap does in onClick: 0 reloads post info, 1 goes back through
	 * handleBack, and any other value opens login with request 313.
	 */
	private int pageState = 0;

	private LocationHelper locationHelper = null;

	private LocationListener locationListener = new LocationListener();

	private GridView picGallery = null;
	private PicGalleryManager picGalleryManager = null;

	private TextView locationTv;
	private TextView loadErrorTv;
	private TextView loadEmptyTv;
	/**
	 * When true, submitPost passes null instead of the location text. It is set from the stored
	 * preference in init and from the location screen's "delete" flag.
	 */
	private boolean locationDisabled;

	private VoiceInputHelper voiceInput;

	/**
	 * Set only after a non-empty forum list arrives. Until then, tapping the forum row shows a
	 * toast instead of the popup.
	 */
	boolean themeLoaded = false;
	List<HomeChildren> themes = null;

	/** 当前子分类的forumid */
	private String forumId = null;
	/** 当前子分类的typeid */
	private String typeId = null;
	/** 子分类的名称 */
	String themeName = null;

	/** 发送成功后是否关闭页面 */
	boolean finishAfterSend = false;

	/**
	 * Null or empty text clears the view and shows the input hint instead. The underline flag is
	 * reapplied on every call.
	 */
	private void setLocationText(CharSequence text)
	{
		if (text != null && !"".equals(text))
		{
			locationTv.setText(text);
		}
		else
		{
			locationTv.setText("");
			locationTv.setHint(R.string.please_input_location);
		}
		// 给获取定位加下划线
		locationTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Shows the theme row only when postDetail has at least one type, and preselects the first
	 * one: its name becomes the text and its type id becomes the view's tag. Otherwise the row is
	 * left as it was.
	 */
	private void showThemeType()
	{
		if (this.postDetail.getThemetype() != null && this.postDetail.getThemetype().size() > 0)
		{
			this.themeTv.setVisibility(View.VISIBLE);
			this.themeTv.setOnClickListener(this);
			this.themeTv.setText(postDetail.getThemetype().get(0).getTypeName());
			this.themeTv.setTag(postDetail.getThemetype().get(0).getTypeId());
		}
	}

	private View sendLoadingView = null;

	/**
	 * While sending is true, handleBack refuses to leave and submitPost skips a second send.
	 * hideSending undoes all three steps.
	 */
	private void showSending()
	{
		sending = true;
		sendTv.setEnabled(false);
		sendLoadingView.setVisibility(View.VISIBLE);
	}

	final void hideSending()
	{
		sending = false;
		sendTv.setEnabled(true);
		sendLoadingView.setVisibility(View.GONE);
	}

	/**
	 * Called by PostMsgHandler after a successful send (code 9), so the form is empty for the next
	 * post.
	 */
	final void resetForm()
	{
		titleEdit.setText("");
		contentEdit.setText("");
		picGalleryManager.clear();
	}

	/**
	 * 显示分类
	 * 
	 */
	private void showSubForumPopup()
	{
		// Builds a new popup on each call, as wide as themeTv and placed just under it. With
		// themeTv at window position (20, 100) and 40 px tall, the popup's top-left corner lands
		// at (20, 140).
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.sub_forum_pop_win, null);
		ListView subForumList = (ListView) layout.findViewById(R.id.sub_forum_list);
		subForumList.setAdapter(this.themeAdapter);
		subForumList.setOnItemClickListener(new OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				HomeChildren children = themes.get(index);
				// Only entries with a node above zero can be chosen. Tapping any other entry
				// leaves the popup open and the selection unchanged.
				if (children.getNode() > 0) {
					selectedIndex = index;
					themeTv.setText(children.getPath());
					forumId = children.getFid();
					typeId = children.getTypeid();
					// 将ListView滚动至所选项
					subForumList.setSelection(index);
					subForumPopup.dismiss();
				}
			}
			
		});
		subForumPopup =
				new PopupWindow(layout, themeTv.getWidth(),LayoutParams.WRAP_CONTENT, true);
		subForumPopup.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2] ;  
		themeTv.getLocationInWindow(location);
		subForumPopup.showAtLocation((View) activity.findViewById(R.id.post_msg_view),
				Gravity.TOP | Gravity.LEFT, location[0], location[1]+themeTv.getHeight());
		subForumPopup.update();
	}

	int selectedIndex = -1;
	PopupWindow themePopup = null;
	MyListView themeListView = null;
	int themeSelectIndex = 0;

	ListView themeList = null;

	/**
	 * 加载ListView
	 * 
	 */
	private void showThemePopup()
	{
		// The popup is built once and then reused, so later calls only show it again. Its adapter
		// keeps the themes list that was held when it was first opened.
		View parentView = rootView.findViewById(R.id.post_theme_layout);
		if (themePopup == null)
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float rate = metrics.density;
			// The height fills the space below the forum row, minus 50 dp. For example, a root of
			// 1280 px, a row bottom at 300 px and density 2 give 1280 - 300 - 100 = 880 px.
			int height = (int) (rootView.getHeight() - parentView.getBottom() - 50 * rate);
			themePopup = new PopupWindow(context);
			themePopup.setWidth(parentView.getWidth());
			themePopup.setHeight(height);
			themeList = new ListView(context);
			themeList.setPadding(10, 0, 10, 20);
			themeList.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, height));
			themeList.setDivider(new BitmapDrawable());
			themeList.setDividerHeight(2);
			themeList.setBackgroundResource(R.drawable.write_post_forum_theme_bg);
			ThemeAdapter adapter = new ThemeAdapter(themes);
			themeList.setAdapter(adapter);
			themeList.setOnItemClickListener(adapter);
			themeList.setSelector(R.drawable.common_list_bg_selector);
			// This divider replaces the empty drawable set a few lines above.
			themeList.setDivider(context.getResources().getDrawable(R.drawable.write_post_forum_theme_div));
			themeList.setDividerHeight(2);
			themePopup.setContentView(themeList);
			
			themePopup.setBackgroundDrawable(new BitmapDrawable());
			themePopup.setFocusable(true);
			themePopup.setOutsideTouchable(false);
		}
		themePopup.update();
		themePopup.showAsDropDown(parentView, 0, 0);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result goes to the image manager first, so picture picks are handled whatever the
		// checks below match.
		picGalleryManager.handleActivityResult(requestCode, resultCode, data);

		// 313 is the login request started from onClick. A successful login hides the error and
		// login views and fetches post info again.
		if (resultCode == activity.RESULT_OK && requestCode == 313)
		{
			loadErrorTv.setVisibility(View.GONE);
			loadEmptyTv.setVisibility(View.GONE);
			loginHint.setVisibility(View.GONE);
			reloadPostInfo();
		}
		else if (resultCode == activity.RESULT_OK && requestCode == 600)
		{
			// 600 is the location screen. A missing address extra gives null, which
			// setLocationText treats like empty, so the hint is shown.
			String addrStr = data.getStringExtra("adress");
			locationDisabled = data.getBooleanExtra("delete", false);
			if (locationDisabled)
			{
				setLocationText("");
			}
			else if (!"".equals(addrStr))
			{
				setLocationText(addrStr);
			}
		}
	}

	public void init(Context c, View view)
	{

		super.init(c);

		// 这里要进行判断，看是否有保存默认值如果有直接使用
		String location = Preferences.getString(this.context, "location");

		// The location lookup starts only when the stored preference is exactly "yes". Any other
		// value, including none, turns location off.
		if ("yes".equals(location))
		{
			locationDisabled = false;
			locationHelper = new LocationHelper(this.context, locationListener);
			locationHelper.start();
		}
		else
		{
			locationDisabled = true;
		}

		this.rootView = view;
		// contentView and rootView point to the same view, and restoreView makes it visible.
		contentView = view;
		btnLeft = (ImageView) rootView.findViewById(R.id.post_back);
		btnLeft.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		sendTv = (TextView) view.findViewById(R.id.post_send_tv);
		sendTv.setOnClickListener(this);

		rootView.findViewById(R.id.post_content_voice_iv).setOnClickListener(this);

		locationTv = (TextView) view.findViewById(R.id.post_add_location_tv);
		setLocationText("");
		locationTv.setOnClickListener(this);

		titleBar = view.findViewById(R.id.post_title_bar);
		titleBar.setOnClickListener(this);

		themeTv = (TextView) this.rootView.findViewById(R.id.post_theme_tv);
		this.rootView.findViewById(R.id.post_theme_layout).setOnClickListener(this);

		titleEdit = (EditText) this.rootView.findViewById(R.id.post_title_et);
		contentEdit = (EditText) this.rootView.findViewById(R.id.post_content_et);

		// 初始化图片插件
		picGallery = (GridView) rootView.findViewById(R.id.post_add_pic_gallery);
		picGalleryManager = new PicGalleryManager();
		picGalleryManager.init(this.activity, picGallery);

		sendLoadingView = this.rootView.findViewById(R.id.post_send_loading);
		sendLoadingView.setVisibility(View.GONE);
		sendLoadingView.setOnClickListener(this);

		// In simple mode no voice helper is created and the location and voice controls are
		// hidden. This is why later voice calls check for null.
		if (!MotanApplication.simpleMode)
		{
			voiceInput = new VoiceInputHelper(c, contentEdit);
		}
		else
		{
			locationTv.setVisibility(View.GONE);
			rootView.findViewById(R.id.post_content_voice_iv).setVisibility(View.GONE);
		}
		// Registers for theme changes, then applies the current theme once.
		themeManager.register(this);
		applyTheme();
	}

	public void saveState(Bundle outState)
	{
		// postDetail is saved under "postdatainfo", the key restoreState reads back.
		outState.putSerializable("postdatainfo", postDetail);
		if (picGalleryManager != null)
		{
			picGalleryManager.saveState(outState);
		}
	}

	/**
	 * 保存theme信息
	 * 
	 * @param themeName
	 * @param forumId
	 * @param typeId
	 */
	public void setTheme(String themeName, String forumId, String typeId)
	{
		// The forum list loads in the background, so the preset forum is stored and shown before
		// the list arrives. The back button is made visible only here.
		loadThemeList();
		this.forumId = forumId;
		this.typeId = typeId;
		this.themeName = themeName;
		this.themeTv.setText(this.themeName);
		btnLeft.setVisibility(View.VISIBLE);
	}

	

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	public void restoreState(Bundle savedInstanceState)
	{

		System.out.println("PostMsgView------onRestoreInstanceState");
		if (picGalleryManager != null)
		{
			picGalleryManager.restoreState(savedInstanceState);
		}
		// After postDetail is restored, restoreView also reassigns sender, so a send can follow.
		postDetail = (PostDetailDataInfo) savedInstanceState.getSerializable("postdatainfo");
		restoreView();
	}

	private Handler themeLoadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only message 0 with a non-empty list is accepted. Anything else leaves themes and
			// themeLoaded unchanged.
			if (msg.what == 0)
			{
				SubForumList subForumList = (SubForumList) msg.obj;
				if (subForumList != null && subForumList.getList() != null
						&& subForumList.getList().size() > 0)
				{
					themes = subForumList.getList();
					themeLoaded = true;
				}
			}
		}
	};

	/**
	 * 加载板块列表
	 * 
	 */
	public void loadThemeList()
	{
		new ThemeListLoader(this.context).load(themeLoadHandler);
	}

	public void reloadPostInfo()
	{
		sender = PostSender.getInstance();
		sender.init(this.context);
		// Requests "threads" with the current forumId as fid, and the answer goes to
		// postInfoHandler.
		NetRequest.send(context, "threads", Collections.singletonMap("fid", forumId),
				PostDetailDataInfo.class, postInfoHandler, reply -> reply.what == 4);
	}

	private Handler postInfoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any message is taken as the result, and its obj is stored as postDetail even when it
			// is null.
			postDetail = (PostDetailDataInfo) msg.obj;
			restoreView();
		}
	};

	public void restoreView()
	{
		sender = PostSender.getInstance();
		sender.init(this.context);
		contentView.setVisibility(View.VISIBLE);
		showThemeType();
	}

	public void submitPost()
	{
		// The order of the checks decides which problem the user hears about first: a running
		// send, then an empty title, an empty body, and a missing forum. The fields are compared
		// with the empty string only, so a title of spaces passes.
		if (sending)
		{
			// Sends code 1 to submitHandler. It has no case for that code, so the tap does
			// nothing.
			submitHandler.sendEmptyMessage(1);
		}
		else if ("".equals(titleEdit.getText().toString()))
		{
			showLongToast(R.string.subject_hint);
		}
		else if ("".equals(contentEdit.getText().toString()))
		{
			showLongToast(R.string.message_hint);
		}
		else if (forumId == null || "".equals(forumId))
		{
			showLongToast(R.string.choose_theme);
		}
		else
		{
			postBean.setSubject(titleEdit.getText().toString());
			postBean.setMessage(contentEdit.getText().toString());
			postBean.setFid(forumId);
			postBean.setTypeid(typeId);
			showSending();
			// With location off, the location argument is null. Otherwise the current label text
			// is sent, which may be empty.
			if (locationDisabled)
			{
				sender.send(submitHandler,
						postBean, postDetail, picGalleryManager, picGalleryManager.getImages(), null);
			}
			else
			{
				sender.send(submitHandler,
						postBean, postDetail, picGalleryManager, picGalleryManager.getImages(),
						locationTv.getText());
			}
		}
	}

	/**
	 * Created during construction, so this handler, like the anonymous ones above, is bound to the
	 * Looper of the thread that builds the view.
	 */
	protected Handler submitHandler = new PostMsgHandler(this);

	/**
	 * Receives results from the location helper started in init. A usable address is shown and
	 * stops the lookup, while a null result or a null address only shows a toast and leaves the
	 * lookup running.
	 */
	class LocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location == null)
			{
				Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String addr = location.getAddrStr();
				if (addr == null)
				{
					Toast.makeText(context, R.string.get_location_error, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Removes every "null" piece in the address, then trims the result, so "nullAB
					// " becomes "AB".
					if (addr.contains("null"))
					{
						addr = addr.replace("null", "").trim();
					}
					else
					{
						addr = addr.trim();
					}
					setLocationText(addr);
					locationHelper.stop();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	/**
	 * Serves the forum tree to the theme popup and handles taps on it. The selection state lives
	 * in the outer fields selectedIndex, forumId and themeName.
	 */
	class ThemeAdapter extends BaseAdapter implements OnItemClickListener
	{

		List<HomeChildren> themes = null;

		public ThemeAdapter(List<HomeChildren> themes)
		{
			this.themes = themes;
		}

		@Override
		public int getCount()
		{
			// A null list shows no rows.
			return themes != null ? themes.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return themes != null ? themes.get(position) : new Object();
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A row is inflated only when there is no view to reuse. The holder stored in its tag
			// saves the view lookups on later calls.
			if (convertView == null)
			{
				ViewHolder holder = new ViewHolder();
				convertView =
						LayoutInflater.from(context).inflate(R.layout.post_theme_item_layout,
								null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.theme_item_name);
				holder.markIv = (ImageView) convertView.findViewById(R.id.theme_item_select_mark);
				holder.markIv.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			HomeChildren children = themes.get(position);
			// The picked row is highlighted. Before any pick (selectedIndex is -1), the block
			// below instead highlights the row whose title and fid match the forum preset by
			// setTheme.
			if (selectedIndex == position)
			{
				holder.markIv.setSelected(true);
				holder.titleTv.setSelected(true);
			}
			else
			{
				holder.markIv.setSelected(false);
				holder.titleTv.setSelected(false);
			}

			if (forumId != null && themeName != null)
			{
				if (selectedIndex == -1)
				{
					if (themeName.equals(children.getTitle()) && forumId.equals(children.getFid()))
					{
						holder.markIv.setSelected(true);
						holder.titleTv.setSelected(true);
					}
					else
					{
						holder.markIv.setSelected(false);
						holder.titleTv.setSelected(false);
					}
				}
			}

			int node = children.getNode();
			// The mark appears only on rows with a node above zero, which are the rows onItemClick
			// accepts.
			if (node > 0)
			{
				holder.markIv.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.markIv.setVisibility(View.GONE);
			}
			// Node n gives n-1 blocks of eight no-break spaces, so node 3 gets 16. The HTML parsing
			// below would collapse plain spaces.
			String indent = "";
			for (int i = 1; i < node; i++)
			{
				indent += "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
			}

			// Rows with children keep the indent plus the title. Leaf rows of type "sub" or "" get
			// a bracketed prefix, and other types keep the plain title. The title goes through
			// Html.fromHtml here and again for the whole row, which strips tags and decodes
			// entities.
			String rowTitle = indent + children.getTitle();
			// 根据类型，在名称前再加一个字段
			if (!children.isHasChild())
			{
				String type = children.getType();
				if ("sub".equals(type))
				{
					CharSequence titleS = Html.fromHtml(children.getTitle());
					rowTitle = indent + "[子版块]" + titleS.toString();
				}
				else if ("".equals(type))
				{
					CharSequence titleS = Html.fromHtml(children.getTitle());
					rowTitle = indent + "[主题分类]" + titleS.toString();
				}
			}
			CharSequence text = Html.fromHtml(rowTitle);
			holder.titleTv.setText(text.toString());
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			HomeChildren children = themes.get(position);
			if (children.getNode() > 0)
			{
				selectedIndex = position;
				// Shows the entry's full path, not just its title.
				themeTv.setText(children.getPath());
				forumId = children.getFid();
				typeId = children.getTypeid();
				// 将ListView滚动至所选项
				themeList.setSelection(position);
				themePopup.dismiss();
			}
		}

	}

	public final class ViewHolder
	{
		public TextView titleTv;
		public ImageView markIv;
	}

	@Override
	public void onClick(View v)
	{
		// super.onClick runs first so the give-up dialog's buttons keep working.
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.click_to_refresh:
				if (pageState == 0)
				{
					loadErrorTv.setVisibility(View.GONE);
					loadEmptyTv.setVisibility(View.GONE);
					reloadPostInfo();
				}
				else if (pageState == 1)
				{
					loadErrorTv.setVisibility(View.GONE);
					loadEmptyTv.setVisibility(View.GONE);
					handleBack();
				}
				else
				{
					startLoginForResult(313);
				}
				break;
			case R.id.load_layout:
				reloadPostInfo();
				break;
			case R.id.login_hint:
				startLoginForResult(313);
				break;
			case R.id.post_title_bar:
				KeyboardUtil.hideSoftInput(context, v);
				break;
			case R.id.post_back:
				handleBack();
				break;
			case R.id.post_send_tv:
				KeyboardUtil.hideSoftInput(context, v);
				// An empty uid means the user is not logged in, so the tap opens login with
				// request 101 instead of sending.
				if ("".equals(Preferences.getUid(context)))
				{
					Intent intent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivityForResult(intent, 101);
					playSlideLeft();
				}
				else
				{
					submitPost();
				}
				break;
			case R.id.post_theme_layout:
				if (themeLoaded)
				{
					KeyboardUtil.hideSoftInput(context, v);
					showThemePopup();
				}
				else
				{
					Toast.makeText(context, "还没有获取到板块列表信息", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.post_content_voice_iv:
				// The simple-mode check guards voiceInput, which is null in that mode.
				if (!MotanApplication.simpleMode)
				{
					voiceInput.start(rootView);
				}
				break;
			case R.id.post_add_location_tv:
				Intent intent = new Intent(context, LocationActivity.class);
				// The chosen address comes back through handleActivityResult under request 600.
				activity.startActivityForResult(intent, 600);
				playSlideLeft();
				break;
			case R.id.theme_type:
				showSubForumPopup();
				break;
			default:
				break;
		}
	}

	public void pauseVoice()
	{
		// voiceInput exists only outside simple mode.
		if (this.voiceInput != null)
		{
			this.voiceInput.pause();
		}
	}

	public void destroyVoice()
	{
		// Ends the analytics session for the page, then releases the helpers. Each helper may be
		// null, because init creates it only under its own condition.
		AnalyticsUtil.onPause();
		if (this.voiceInput != null)
		{
			this.voiceInput.destroy();
		}
		// A location lookup still running ends with the screen.
		if (this.locationHelper != null)
		{
			this.locationHelper.stop();
		}
	}
}
