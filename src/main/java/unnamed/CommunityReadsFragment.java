/*
 * Builds a scrolling reading screen whose list header holds up to three sections, an endless ad
 * carousel, a daily text block and a grid of twelve sign icons, with an article list under them.
 * init must run first because it reads the screen metrics and creates every view that the later
 * methods fill or remove. parseData takes a JSON array of objects tagged by a "mark" field, clears
 * the header and the list, then appends one section per recognised entry in array order. Ads are
 * requested through AdManager with adHandler and the feed through a new PageLoader with
 * dataHandler. Taps go through onClick, which opens detail screens with ids taken from the parsed
 * data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.bean.MJTJBean;
import com.motan.client.bean.MRBXBean;
import com.motan.client.bean.WXDYBean;
import com.motan.client.bean.WeiXinDyItem;
import com.motan.client.view.AutoScrollGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityReadsFragment extends BaseActivity {
	private View rootView = null;

	private String mrbxId = null;

	AdListBean adList;
	MjtjPreviewAdapter carouselAdapter;

	View mrbxView = null;
	View mjtjView = null;
	TextView mrbxContent = null;

	TextView hintText = null;

	View joyPicPromptBg = null;

	TextView joyPicPrompt = null;
	TextView joyPicTitle = null;

	AutoScrollGallery gallery = null;
	TextView footerText = null;

	private RadioGroup pointGroup;

	View horoscopeView;
	View horoscopeRow1;
	View horoscopeRow2;
	ImageView horoscopeAries = null;
	ImageView horoscopeTaurus = null;
	ImageView horoscopeGemini = null;
	ImageView horoscopeCancer = null;
	ImageView horoscopeLeo = null;
	ImageView horoscopeVirgo = null;
	ImageView horoscopeLibra = null;
	ImageView horoscopeScorpio = null;
	ImageView horoscopeSagittarius = null;
	ImageView horoscopeCapricorn = null;
	ImageView horoscopeAquarius = null;
	ImageView horoscopePisces = null;

	TextView titleText3 = null;
	ListView listView = null;

	/**
	 * Filled by readScreenMetrics in init; every width computed below (carousel items, spacers,
	 * icons) derives from it, so it must be set before views are sized.
	 */
	private int screenWidth = 0;

	/**
	 * Pixels per density unit, used to turn the 10-unit spacer height into pixels.
	 */
	private float density = 1;

	MJTJBean mjtjBean = null;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	LayoutInflater inflater = null;
	DyAdapter dyAdapter = null;

	LinearLayout headerLayout = null;

	View headerSpacer = null;

	PageLoader feedLoader = null;

	Handler dataHandler = new DataHandler(this);

	Handler adHandler = new AdHandler(this);

	private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
		p.gravity = Gravity.CENTER_HORIZONTAL;
		return p;
	}

	/**
	 * Kept as one field so each showMjtj call attaches the same listener instance to the gallery.
	 */
	private AdapterView.OnItemClickListener galleryItemClickListener = new GalleryItemClickListener(this);

	/**
	 * Makes the carousel endless by reporting Integer.MAX_VALUE items and mapping each position
	 * onto the ad list modulo its size. It also acts as the gallery's selection listener, keeping
	 * the dot row and the caption in step with the shown ad.
	 */
	class MjtjPreviewAdapter extends BaseAdapter implements
			AdapterView.OnItemSelectedListener {
		List<AdBean> ads = null;
		int itemHeight = 0;

		public MjtjPreviewAdapter(List<AdBean> ads) {
			this.ads = ads;
			// Items keep a 5:3 width to height ratio, e.g. a screen width of 720 px gives items
			// 432 px high.
			itemHeight = (int) (screenWidth * 3f / 5f);
		}

		/**
		 * Null-safe count used by onItemSelected so that the modulo there never divides by zero.
		 */
		public int getAdCount() {
			return ads == null ? 0 : ads.size();
		}

		// 返回极大值以实现循环滚动
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// Every position wraps modulo the size, e.g. with 3 ads, position 4 gives ad 1.
			return ads.get(position % ads.size());
		}

		@Override
		public long getItemId(int position) {
			// The id is the raw carousel position, not the index of the ad it shows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PreviewHolder holder = null;
			if (convertView == null) {
				holder = new PreviewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.plaza_mjtj_preview_layout, null);
				convertView.setLayoutParams(new Gallery.LayoutParams(screenWidth,
						itemHeight));
				holder.image = (ImageView) convertView
						.findViewById(R.id.mjtj_preview_imageView1);
				holder.image.setLayoutParams(createLayoutParams(screenWidth,
						itemHeight));
				convertView.setTag(holder);
			} else {
				holder = (PreviewHolder) convertView.getTag();
			}

			// The placeholder is set first so that a recycled view never keeps the image of the ad
			// it showed before.
			holder.image.setImageResource(R.drawable.ad_53);
			if (ads.size() != 0) {
				String adUrl = ads.get(position % ads.size()).getImgUrl();
				if (adUrl != null && adUrl.length() > 0) {
					// The tag joins URL and position, e.g. URL u at position 7 gives "u_7", so
					// copies of one ad at different positions carry different tags; the same
					// string is passed to the loader as its key.
					String tag = adUrl + "_" + position;
					holder.image.setTag(tag);
					Bitmap bm = imageLoader
							.load(tag,
									adUrl,
									ImageLoadConfig.ImageLoadType.TYPE_1,
									"_mjtj",
									0,
									0,
									true,
									new PreviewImageCallback(MjtjPreviewAdapter.this));
					// load may return a bitmap at once; when it returns null the placeholder stays
					// in place.
					if (bm != null) {
						holder.image.setImageBitmap(bm);
					}

				}
			}
			return convertView;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Dot index is the selected position modulo the ad count, e.g. position 1000 with 3
			// ads checks dot 1; the caption is taken from the ad at the same wrapped index.
			if (carouselAdapter.getAdCount() != 0) {
				((RadioButton) pointGroup.getChildAt(gallery
						.getSelectedItemPosition() % carouselAdapter.getAdCount()))
						.setChecked(true);

				joyPicPrompt.setText(ads.get(position % ads.size()).getAdTitle());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

		class PreviewHolder {
			ImageView image;
		}
	}

	/**
	 * Appends the carousel section only when the ad list is non-empty; otherwise the gallery is
	 * hidden and mjtjView is never added to the header. The bean supplies only the first caption.
	 */
	private void showMjtj(MJTJBean bean) {
		if (adList.getData().size() > 0) {
			headerLayout.addView(mjtjView);

			// Height is 60% of the screen height, matching the height mjtjView was given in init.
			gallery.getLayoutParams().height = computeGalleryHeight();
			gallery.setVisibility(View.VISIBLE);

			// The adapter must be set before updateAdPoints, which reads carouselAdapter.getItem
			// and the gallery's selected position.
			carouselAdapter = new MjtjPreviewAdapter(adList.getData());
			gallery.setAdapter(carouselAdapter);
			updateAdPoints(adList.getData().size());

			// An entry may carry only the jiong sets; the caption then comes from the selected ad.
			if (bean.getMeng() != null && !bean.getMeng().isEmpty()) {
				joyPicPrompt.setText(bean.getMeng().get(0).getTitle());
			}

			joyPicPrompt.setVisibility(View.VISIBLE);

			gallery.setOnItemSelectedListener(carouselAdapter);
			gallery.setOnItemClickListener(galleryItemClickListener);

			// init leaves the gallery unfocusable; it becomes focusable only once it holds data.
			gallery.setFocusable(true);

		} else {
			gallery.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders the HTML content, then adds a 10-unit spacer only when the header already has a
	 * child, so the first section never starts with a gap; with density 2 the spacer is 20 px
	 * high.
	 */
	private void showMrbx(MRBXBean bean) {
		mrbxContent.setText(Html.fromHtml(bean.getMrbx().getContent()));

		if (headerLayout.getChildCount() > 0) {
			View spacer = new View(context);
			spacer.setLayoutParams(createLayoutParams(screenWidth,
					(int) (10 * density)));
			headerLayout.addView(spacer);
		}

		headerLayout.addView(mrbxView);
	}

	private void showDy(WXDYBean bean) {
		if (bean.getChilds() != null) {
			dyAdapter.setItems(bean.getChilds());
		}
	}

	private void readScreenMetrics() {
		density = context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Rebuilds the dot row from scratch: one radio button per ad, each with its index as id, then
	 * checks the dot for the current position modulo count. A count of zero hides the row instead.
	 */
	private void updateAdPoints(int count) {
		pointGroup.removeAllViews();
		pointGroup.clearCheck();

		if (count > 0) { // 设置下面的小圆点
			pointGroup.setVisibility(View.VISIBLE);

			LayoutInflater inflater = LayoutInflater.from(context);

			RadioButton point = null;
			for (int i = 0; i < count; i++) {
				point = (RadioButton) inflater
						.inflate(R.layout.recommend_title_point, null);
				point.setId(i);
				point.setHeight(context.getResources().getDimensionPixelSize(
						R.dimen.recommend_rb_w));
				pointGroup.addView(point);
			}
			((RadioButton) pointGroup.getChildAt(gallery
					.getSelectedItemPosition() % count)).setChecked(true);
			AdBean ad = (AdBean) carouselAdapter.getItem(gallery
					.getSelectedItemPosition());
		} else {
			pointGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Icons are square at a sixth of the screen width, e.g. 120 px on a 720 px screen.
	 */
	private int computeIconSize() {
		return screenWidth / 6;
	}

	private int computeGalleryHeight() {
		return (int) (ScreenUtils.getHeight(activity) * 0.6F);
	}

	private void removeMjtj() {
		headerLayout.removeView(mjtjView);
	}

	private void removeMrbx() {
		headerLayout.removeView(mrbxView);
	}

	/**
	 * Same spacer rule as showMrbx: a gap is added only when a section is already above.
	 */
	private void addHoroscope() {
		if (headerLayout.getChildCount() > 0) {
			View spacer = new View(context);
			spacer.setLayoutParams(createLayoutParams(screenWidth,
					(int) (10 * density)));
			headerLayout.addView(spacer);
		}

		headerLayout.addView(horoscopeView);
	}

	private void removeHoroscope() {
		headerLayout.removeView(horoscopeView);
	}

	private void clearReads() {
		dyAdapter.setItems(null);
	}

	/**
	 * Needs parsed mjtj data with at least one child, otherwise nothing happens. Each child adds
	 * an extra keyed by its mark plus "_id"; optionId is the selected position modulo 2, e.g.
	 * position 5 gives 1.
	 */
	private void openSquareList() {
		if (mjtjBean != null) {
			Intent intent = new Intent(context, SquareImgListActivity.class);
			List<MJTJBean.ItemBean> childs = mjtjBean.getChilds();
			if (childs != null && childs.size() > 0) {
				for (MJTJBean.ItemBean bean : childs) {
					intent.putExtra(bean.getMark() + "_id", bean.getId());
				}
				intent.putExtra("optionId",
						gallery.getSelectedItemPosition() % 2);
				activity.startActivity(intent);
				playSlideLeft();
			}
		}
	}

	/**
	 * Values of the "mark" field that parseData matches; any entry with another value is skipped.
	 */
	protected final String markKey = "mark";
	protected final String mjtjType = "mjtj";
	protected final String horoscopeType = "xzys";
	protected final String mrbxType = "mrbx";
	protected final String dyType = "dy";

	public CommunityReadsFragment() {
	}

	/**
	 * The sign index travels under the key "startId"; onClick passes 0 to 11 for the icons in the
	 * order of its cases.
	 */
	public void openStarFortune(int starId) {

		Intent intent = new Intent(context, StarFortuneActivity.class);
		intent.putExtra("startId", starId);
		activity.startActivity(intent);
		playSlideLeft();

	}

	/**
	 * readScreenMetrics runs before any view is created because the sizes below depend on it; the
	 * header and footer are added to the list before setAdapter.
	 */
	public void init(Context context, View contentView) {
		super.init(context);
		this.rootView = contentView;
		inflater = LayoutInflater.from(this.context);

		readScreenMetrics();

		loadLayout = (LinearLayout) rootView
				.findViewById(R.id.plaza_load_data_view);
		loadProgress = (ProgressBar) rootView
				.findViewById(R.id.plaza_load_data_progressBar);
		loadText = (TextView) rootView
				.findViewById(R.id.plaza_load_data_textView);
		loadLayout.setOnClickListener(this);
		// The retry area starts disabled; onClick disables it again after a tap so a second tap
		// cannot start another reload.
		loadLayout.setEnabled(false);

		listView = (ListView) rootView
				.findViewById(R.id.weixin_reads_res_listview);
		// A one-pixel footer view added below the articles.
		TextView footerProxy = new TextView(this.context);
		footerProxy.setLayoutParams(new AbsListView.LayoutParams(screenWidth, 1));
		listView.addFooterView(footerProxy);

		headerLayout = new LinearLayout(this.context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);

		listView.addHeaderView(headerLayout);

		mjtjView = inflater.inflate(R.layout.community_read_mjtj_layout, null);
		mjtjView.setOnClickListener(this);
		mjtjView.setLayoutParams(new AbsListView.LayoutParams(screenWidth,
				computeGalleryHeight()));
		gallery = (AutoScrollGallery) mjtjView
				.findViewById(R.id.joy_pic_imageView);
		joyPicPromptBg = mjtjView.findViewById(R.id.joy_pic_prompt_bg);
		joyPicPrompt = (TextView) mjtjView.findViewById(R.id.joy_pic_prompt);// 无聊图
		pointGroup = (RadioGroup) mjtjView.findViewById(R.id.ad_title_point);
		// Stays unfocusable until showMjtj gives the gallery an adapter.
		gallery.setFocusable(false);

		joyPicPrompt.setOnClickListener(this);

		mrbxView = inflater.inflate(R.layout.community_read_mrbx_layout, null);
		mrbxView.setOnClickListener(this);
		mrbxContent = (TextView) mrbxView
				.findViewById(R.id.plaza_joy_content_tv);// 每日必笑
		int iconSize = computeIconSize();
		// This single LayoutParams object is shared by all twelve sign icons.
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);

		horoscopeView = inflater.inflate(R.layout.community_read_xzys_layout,
				null);
		horoscopeRow1 = horoscopeView.findViewById(R.id.horoscope_1);
		horoscopeRow2 = horoscopeView.findViewById(R.id.horoscope_2);
		horoscopeAries = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_aries);
		horoscopeAries.setOnClickListener(this);
		horoscopeAries.setLayoutParams(iconLayoutParams);
		horoscopeTaurus = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_taurus);
		horoscopeTaurus.setOnClickListener(this);
		horoscopeTaurus.setLayoutParams(iconLayoutParams);
		horoscopeScorpio = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_scorpio);
		horoscopeScorpio.setOnClickListener(this);
		horoscopeScorpio.setLayoutParams(iconLayoutParams);
		horoscopeAquarius = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_aquarius);
		horoscopeAquarius.setOnClickListener(this);
		horoscopeAquarius.setLayoutParams(iconLayoutParams);
		horoscopeCancer = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_cancer);
		horoscopeCancer.setOnClickListener(this);
		horoscopeCancer.setLayoutParams(iconLayoutParams);
		horoscopeCapricorn = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_capricoin);
		horoscopeCapricorn.setOnClickListener(this);
		horoscopeCapricorn.setLayoutParams(iconLayoutParams);
		horoscopeGemini = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_gemini);
		horoscopeGemini.setOnClickListener(this);
		horoscopeGemini.setLayoutParams(iconLayoutParams);
		horoscopeLeo = (ImageView) horoscopeView.findViewById(R.id.horoscope_leo);
		horoscopeLeo.setOnClickListener(this);
		horoscopeLeo.setLayoutParams(iconLayoutParams);
		horoscopeLibra = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_libra);
		horoscopeLibra.setOnClickListener(this);
		horoscopeLibra.setLayoutParams(iconLayoutParams);
		horoscopePisces = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_pisces);
		horoscopePisces.setOnClickListener(this);
		horoscopePisces.setLayoutParams(iconLayoutParams);
		horoscopeSagittarius = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_sagittrius);
		horoscopeSagittarius.setOnClickListener(this);
		horoscopeSagittarius.setLayoutParams(iconLayoutParams);
		horoscopeVirgo = (ImageView) horoscopeView
				.findViewById(R.id.horoscope_virgo);
		horoscopeVirgo.setOnClickListener(this);
		horoscopeVirgo.setLayoutParams(iconLayoutParams);

		// The adapter starts with no items; showDy fills it and clearReads empties it.
		dyAdapter = new DyAdapter(this.context, null, listView);
		listView.setAdapter(dyAdapter);

		themeManager.register(this);
		applyTheme();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}

	/**
	 * A retry requests only the ads; the feed is requested through fetchFeed.
	 */
	public void reload() {
		fetchAds();
	}

	public void fetchFeed() {
		// A new loader is created on each call and reports to dataHandler.
		feedLoader = new PageLoader(activity);
		feedLoader.setHandler(dataHandler);
		feedLoader.load();
	}

	public void fetchAds() {
		AdManager adManager = AdManager.getInstance();
		adManager.init(context);
		adManager.loadAds(adHandler, false, "3", null);
	}

	/**
	 * Returns true when at least one section or the article list was filled. Any exception, such
	 * as malformed JSON or an entry without a "mark" field, ends the loop, keeps the sections
	 * already added and still returns based on them.
	 */
	public boolean parseData(String json) {

		int itemCount = 0;
		try {
			removeMjtj();
			removeMrbx();
			clearReads();
			removeHoroscope();
			// removeAllViews also drops the spacer views, which the removeView calls above leave
			// in place.
			headerLayout.removeAllViews();

			JSONArray dataArray = new JSONArray(json);
			int count = dataArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject data = dataArray.getJSONObject(i);
				String key = data.getString(markKey);
				if (mjtjType.equals(key)) {
					mjtjBean = JsonUtils.fromJson(data.toString(),
							MJTJBean.class);
					// The entry counts as shown once either jiong or meng is present, even if
					// showMjtj then finds no ads and adds nothing.
					if (mjtjBean != null && (mjtjBean.getJiong() != null
							|| mjtjBean.getMeng() != null)) {
						showMjtj(mjtjBean);
						itemCount++;
					}
				} else if (mrbxType.equals(key)) {
					MRBXBean mrbxBean = JsonUtils.fromJson(data
							.toString(), MRBXBean.class);
					if (mrbxBean != null && mrbxBean.getMrbx() != null) {
						// Kept so that a later tap on the text block can pass this id to
						// JokeActivity.
						mrbxId = mrbxBean.getId();
						showMrbx(mrbxBean);
						itemCount++;
					}
				} else if (horoscopeType.equals(key)) {
					// This section needs no data from the entry; only its position in the array
					// matters.
					addHoroscope();
					itemCount++;
				} else if (dyType.equals(key)) {
					WXDYBean dyBean = JsonUtils.fromJson(data
							.toString(), WXDYBean.class);
					if (dyBean != null) {
						// 根据缓存标记文章是否已读
						List<WeiXinDyItem> oldInfos = dyBean.getChilds();
						List<WeiXinDyItem> newInfos = new ArrayList<WeiXinDyItem>();
						// An entry without a child list shows no articles.
						for (int j = 0; oldInfos != null && j < oldInfos.size(); j++) {
							WeiXinDyItem dyItem = oldInfos.get(j);
							Object obj = CacheStore.get(context,
									dyItem.getContent()
											.getSourceurl());
							if (obj != null) {
								dyItem.getContent().setIsRead(true);
							} else {
								dyItem.getContent().setIsRead(false);
							}
							newInfos.add(dyItem);
						}
						dyBean.setChilds(newInfos);
						showDy(dyBean);
						itemCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemCount > 0;
	}

	@Override
	public void onClick(View v) {
		// Each case handles one tapped view; super.onClick then runs for every view, matched or
		// not.
		switch (v.getId()) {
		case R.id.plaza_load_data_view:
			reload();
			showLoading();
			loadLayout.setEnabled(false);
			break;
		case R.id.plaza_joy_pic_layout: // 点击无聊图区域
		case R.id.joy_pic_prompt:
			openSquareList();
			break;
		case R.id.plaza_joy_text_layout: // 点击每日必笑区域
			Intent intent = new Intent(context, JokeActivity.class);
			intent.putExtra("jokeId", mrbxId);
			activity.startActivity(intent);
			playSlideLeft();
			break;
		// Signs map to indices 0 to 11 in the same order as the cases below.
		case R.id.horoscope_aries:
			openStarFortune(0);
			break;
		case R.id.horoscope_taurus:
			openStarFortune(1);
			break;
		case R.id.horoscope_gemini:
			openStarFortune(2);
			break;
		case R.id.horoscope_cancer:
			openStarFortune(3);
			break;
		case R.id.horoscope_leo:
			openStarFortune(4);
			break;
		case R.id.horoscope_virgo:
			openStarFortune(5);
			break;
		case R.id.horoscope_libra:
			openStarFortune(6);
			break;
		case R.id.horoscope_scorpio:
			openStarFortune(7);
			break;
		case R.id.horoscope_sagittrius:
			openStarFortune(8);
			break;
		case R.id.horoscope_capricoin:
			openStarFortune(9);
			break;
		case R.id.horoscope_aquarius:
			openStarFortune(10);
			break;
		case R.id.horoscope_pisces:
			openStarFortune(11);
			break;
		}
		super.onClick(v);
	}
}
