/*
 * Controls a deal detail screen. The title bar, with its back and share buttons, comes from the
 * hosting activity's window, and the detail fields come from the view given to the constructor.
 * reset clears the previous deal, makes every section visible again and shows the loading panel;
 * loadDetail records the id and gives a DealsLoader the handler. fillContent renders dealsContent,
 * hides sections whose fields are null or empty, and splits the phone field into up to three
 * tappable numbers. onClick reads the same dealsContent and phoneNumbers to open a map, dial a
 * number, retry the load or share the deal.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.wxapi.WXEntryActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.CacheBean;
import com.motan.client.bean.PlazaContentBean;

/**
 * @description 优惠详情界面实现。
 */
public class DealsDetailView extends BaseActivity {

	TextView clickToRefreshView, clickToRefreshText;
	
	private TextView shareButton; //分享按钮

	View rootView = null;
	
	View contentRoot = null;
	
    ImageView thumbImage = null;
    TextView titleTextView = null;
    
    TextView promptText = null; // 通知点
    TextView deadlineText = null;
    TextView dateText = null;
    
    View deadlineLayout = null;
    TextView deadlineContent = null;
    View addressLayout = null;
    TextView addressContent = null;
    View authorLayout = null;
    TextView authorContent = null;
    View phoneLayout = null;
    TextView phoneContent1 = null;
    TextView phoneContent2 = null;
    TextView phoneContent3 = null;
    View phoneDivider1 = null;
    View phoneDivider2 = null;
    View phoneDivider3 = null;
    View contentLayout = null;
    View webLayout = null;
    WebView webView = null;
    
    PlazaContentBean dealsContent = null;
    
	boolean loaded = false;	//优惠内容是否已经加载
	/**
	 * reset puts this back to -1, and loadDetail replaces it with the requested id.
	 */
	String dealsId = "-1";	//优惠id
	
	Handler handler = new DealsHandler(this);

	  
    /** 构造函数
     * @param ctx
     * @param detailV
     */
    public DealsDetailView(Context ctx, View detailV) {
    	// init must run before bindViews, which reads activity, context and themeManager.
    	super.init(ctx);
    	
    	bindViews(detailV);
    }
    
    final void saveCache() {
		CacheBean bean = new CacheBean();
		// The cache key is the configured plazaListPath value followed by the deal id, so deal 42
		// gives that path plus 42. The entry holds no JSON, only the current time in milliseconds
		// and the type read_deals.
		bean.setCid(AppConfig2.getValue("plazaListPath") + dealsId);
		bean.setJsonData("");
		bean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		bean.setType("read_deals");
		CacheStore.save(context, bean);
    }

    final void fillContent() {
    	// Does nothing until dealsContent is set. After reset every section below starts visible
    	// and is only hidden here.
    	if(dealsContent != null) {    		
    		promptText.setText(dealsContent.getTitle());
    		
    		dateText.setText(dealsContent.getDateline());

    		// The red deadline line appears only when the deputy title has text; bindViews hides
    		// it at first and reset clears its text.
    		if(dealsContent.getDeputytitle() != null && dealsContent.getDeputytitle().length() > 0) {
    			deadlineText.setVisibility(View.VISIBLE);
    			deadlineText.setText(dealsContent.getDeputytitle());
    			deadlineText.setTextColor(Color.RED);
    		}       		
    		
    		if (dealsContent.getContent() != null && dealsContent.getContent().length() != 0) {
				// Wraps the body in a page whose style limits images to the web view's width, so
				// wide pictures do not overflow.
				String html = "<html><head><style>img {max-width:100%;}</style></head><body sytle=\"background:transparent;\">"
								+ dealsContent.getContent()
								+ "</body></html>";

    			webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    			webView.setWebViewClient(new DealsWebViewClient(this));
    			webView.setDownloadListener(new DealsDownloadListener(this));
    		}else{
    			webLayout.setVisibility(View.GONE);
    			webView.setVisibility(View.GONE);
    		}
    		
    		if(dealsContent.getStarttime() != null && dealsContent.getStarttime().length() != 0) {
    			// Shows the start and end times joined by a 至 separator. The whole section is
    			// hidden when the start time is empty.
    			deadlineContent.setText(dealsContent.getStarttime() + " 至 " + dealsContent.getEndtime());
    		} else {
    			deadlineContent.setVisibility(View.GONE);
    			deadlineLayout.setVisibility(View.GONE);
    		}
    		
    		if(dealsContent.getAddr() != null && dealsContent.getAddr().length() != 0) {
    			addressContent.setText(dealsContent.getAddr());
    		} else {
    			addressContent.setVisibility(View.GONE);
    			addressLayout.setVisibility(View.GONE);
    		}
    		
    		if(dealsContent.getAuthor() != null && dealsContent.getAuthor().length() != 0) {
    			authorContent.setText(dealsContent.getAuthor());
    		} else {
    			authorLayout.setVisibility(View.GONE);
    			authorContent.setVisibility(View.GONE);
    		}
    		
    		if(dealsContent.getPhone() != null && dealsContent.getPhone().length() != 0) {
    			// Each pass splits off the text before the first |, keeping at most three numbers:
    			// 111|222|333|444 gives 111, 222 and 333 and drops the rest. A value with no
    			// separator gives one number. A | at position 0 does not split, because only
    			// indexes above 0 count.
    			String remainingPhones = dealsContent.getPhone();
    			phoneNumbers = new String[3];
    			int index = 0;
    			int separatorIndex = 0;
    			String phone = "";
    			
    			do {
    				separatorIndex = remainingPhones.indexOf(phoneSeparator);
    				
    				if(separatorIndex > 0) {
    					phone = remainingPhones.substring(0, separatorIndex);
    					remainingPhones = remainingPhones.substring(separatorIndex + 1);
    				} else {
    					phone = remainingPhones;
    				}
    				
    				phoneNumbers[index] = phone;
    				
    				index++;
    			} while(separatorIndex > 0 && index < 3);
    			
    			phoneContent1.setVisibility(View.VISIBLE);
    			phoneContent1.setText(phoneNumbers[0]);
    			
    			// index equals how many numbers were stored. A value of 1 shows only the first
    			// view, 2 adds the second view and a divider, and 3 adds the third view and a
    			// second divider.
    			if(index == 2) {
    				phoneContent2.setVisibility(View.VISIBLE);
    				phoneContent2.setText(phoneNumbers[1]);
    				phoneDivider1.setVisibility(View.VISIBLE);
    			} else if (index == 3) {
    				phoneContent2.setVisibility(View.VISIBLE);
    				phoneContent2.setText(phoneNumbers[1]);
    				phoneDivider1.setVisibility(View.VISIBLE);
    				phoneContent3.setVisibility(View.VISIBLE);
    				phoneContent3.setText(phoneNumbers[2]);
    				phoneDivider2.setVisibility(View.VISIBLE);
    			}
    		} else {
    			phoneLayout.setVisibility(View.GONE);
    			phoneContent1.setVisibility(View.GONE);
    		}
    	}
    }

    private void callPhone(String phoneNumber) {
    	// 呼出电话
    	Intent dialIntent = new Intent();
    	// ACTION_VIEW on a tel: URI opens the dialer with the number filled in; it does not place
    	// the call.
    	dialIntent.setAction(Intent.ACTION_VIEW);
    	dialIntent.setData(Uri.parse("tel:" + phoneNumber));
    	activity.startActivity(dialIntent);
    } 

    String[] phoneNumbers = null;
	String phoneSeparator = "|";
    
    /**
     * Sets the given listener on these four views; bindViews had set this on the first three.
     */
    public void setClickListeners(View.OnClickListener listener) {
    	shareButton.setOnClickListener(listener);
    	btnLeft.setOnClickListener(listener);    	
    	loadLayout.setOnClickListener(listener);
    	clickToRefreshView.setOnClickListener(listener);
    }

    public void bindViews(View detailV){
        rootView = detailV;
    	
    	// The title bar views are looked up in the activity's window, not in detailV, so the
    	// activity's content view must already contain them.
    	titleBar = activity.findViewById(R.id.titlebar);
		btnLeft = (ImageView)activity.findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);
		
		titleText = (TextView)activity.findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.detail);
		
		shareButton = (TextView)activity.findViewById(R.id.send);
		shareButton.setTextColor(context.getResources().getColor(R.color.child_new_word));
		shareButton.setText(R.string.share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
    	
        contentLayout = rootView.findViewById(R.id.deals_content_linearLayout);
        // The content stays hidden until it is filled. The click_to_refresh handler uses this
        // visibility to decide whether to reload.
        contentLayout.setVisibility(View.GONE);
        
        clickToRefreshView = (TextView)rootView.findViewById(R.id.click_to_refresh);
        clickToRefreshText = (TextView)rootView.findViewById(R.id.click_to_refresh_text);
        
        promptText = (TextView)rootView.findViewById(R.id.deals_content_prompt);
        deadlineText = (TextView)rootView.findViewById(R.id.deals_content_nc_deadline);
        deadlineText.setVisibility(View.GONE);

        dateText = (TextView)rootView.findViewById(R.id.deals_content_date);
        
        webLayout = rootView.findViewById(R.id.deals_content_webview_layout);
        webView = (WebView) rootView.findViewById(R.id.deals_content_webView);

        deadlineLayout = rootView.findViewById(R.id.deals_content_deadline);
        deadlineContent = (TextView)rootView.findViewById(R.id.deals_content_deadline_content);
        
        addressLayout = rootView.findViewById(R.id.deals_content_address);
        addressContent = (TextView)rootView.findViewById(R.id.deals_content_address_content);
        addressLayout.setOnClickListener(this);
        
        authorLayout = rootView.findViewById(R.id.deals_content_author);
        authorLayout.setOnClickListener(this);
        authorContent = (TextView)rootView.findViewById(R.id.deals_content_author_content);
        
        phoneLayout = rootView.findViewById(R.id.deals_content_phone);
        phoneContent1 = (TextView)rootView.findViewById(R.id.deals_content_phone_content_1);
        phoneContent1.setOnClickListener(this);
        phoneContent1.setVisibility(View.GONE);
        phoneContent2 = (TextView)rootView.findViewById(R.id.deals_content_phone_content_2);
        phoneContent2.setOnClickListener(this);
        phoneContent2.setVisibility(View.GONE);
        phoneContent3 = (TextView)rootView.findViewById(R.id.deals_content_phone_content_3);
        phoneContent3.setOnClickListener(this);
        phoneContent3.setVisibility(View.GONE);
        phoneDivider1 = rootView.findViewById(R.id.deals_content_phone_divi1);
        phoneDivider1.setVisibility(View.GONE);
        phoneDivider2 = rootView.findViewById(R.id.deals_content_phone_divi2);
        phoneDivider2.setVisibility(View.GONE);
        phoneDivider3 = rootView.findViewById(R.id.deals_content_phone_divi3);
        phoneDivider3.setVisibility(View.GONE);
        
        loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		loadProgress =  (ProgressBar) rootView.findViewById(R.id.load_pb);
	    loadText =  (TextView) rootView.findViewById(R.id.load_tv);
	    // BaseActivity.showLoading needs loadLayout, loadProgress and loadText assigned.
	    // emptyLayout stays null here, so showLoading skips it.
	    loadLayout.setOnClickListener(this);
	    
    	themeManager.register(this);
    	applyTheme();
    }
    
    @Override
    public void applyTheme(){
    	super.applyTheme();
    }

    public void reset() {
    	// 释放webview
    	webView.stopLoading();
    	webView.clearHistory();
    	webView.loadUrl("");
    	
    	phoneContent1.setVisibility(View.GONE);
    	phoneContent2.setVisibility(View.GONE);
    	phoneContent3.setVisibility(View.GONE);
    	phoneDivider1.setVisibility(View.GONE);
    	phoneDivider2.setVisibility(View.GONE);
    	phoneDivider3.setVisibility(View.GONE);

		// fillContent hides the parts a deal lacks, so they are shown again for the next deal.
		deadlineText.setText("");
		deadlineLayout.setVisibility(View.VISIBLE);
		deadlineContent.setVisibility(View.VISIBLE);
		addressLayout.setVisibility(View.VISIBLE);
		addressContent.setVisibility(View.VISIBLE);
		authorLayout.setVisibility(View.VISIBLE);
		authorContent.setVisibility(View.VISIBLE);
		phoneLayout.setVisibility(View.VISIBLE);
		webLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.VISIBLE);

		contentLayout.setVisibility(View.GONE);    	
		
		dealsId = "-1";
		
		// 释放内存
		dealsContent = null;
    	
    	clickToRefreshView.setVisibility(View.GONE);
    	clickToRefreshText.setVisibility(View.GONE);
    	
    	// Ends with the loading panel visible, ready for loadDetail.
    	showLoading();
    }
    
    public void loadDetail(String dealId) {
    	dealsId = dealId;
    	
		DealsLoader loader = new DealsLoader(context);
		loader.load(handler, dealId);
		loader.load(dealId);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {    		   		
			case R.id.deals_content_address:
				try {
					// Both coordinates are parsed only to check that they are numbers. A parse
					// failure, or a dealsContent that is still null, lands in the catch, which
					// shows an error toast and finishes the hosting activity.
					Double.parseDouble(dealsContent.getLat());
					Double.parseDouble(dealsContent.getLng());
					
					LocationHelper.showLocation(activity, dealsContent.getLat(), dealsContent.getLng());
				} catch (Exception e) {					
					Toast.makeText(context, R.string.sj_location_error,
					        Toast.LENGTH_SHORT).show(); 					
					activity.finish();
				}

				break;
			case R.id.deals_content_phone_content_1:
				// Each visible phone view has a matching phoneNumbers entry, because fillContent
				// shows only the views for numbers it stored.
				callPhone(phoneNumbers[0]);
				break;
			case R.id.deals_content_phone_content_2:				
				callPhone(phoneNumbers[1]);
				break;
			case R.id.deals_content_phone_content_3:				
				callPhone(phoneNumbers[2]);
				break;
			case R.id.click_to_refresh:
				// Retries only while the content is still hidden, that is, while nothing has been
				// shown for this deal. The retry prompt is hidden in either case.
				if(contentLayout.getVisibility() == View.GONE) {
					showLoading();

					loadDetail(dealsId);
				}
				clickToRefreshView.setVisibility(View.GONE);
				clickToRefreshText.setVisibility(View.GONE);
				break;
			case R.id.send:
				if (dealsContent == null) {
					this.showShortToast(R.string.get_data_before);
				}else{
					Intent shareIntent = new Intent(context, WXEntryActivity.class);
					shareIntent.putExtra("shareTitle", dealsContent.getTitle());
					// The share link is the server URL, then Mobile/Wap/index/life/, the city id,
					// a slash and the deal id with .html, for example .../life/5/42.html for city
					// 5 and deal 42.
					shareIntent.putExtra("shareUrl", AppConfig2.getServerUrl() + "Mobile/Wap/index/life/" + AppConfig2.getCityId() + "/" + dealsContent.getId() + ".html");
					activity.startActivity(shareIntent);
				}
				break;
		}
		
		// Passing the click up lets the left title button still go back through
		// BaseActivity.goBack.
		super.onClick(v);
	}
}
