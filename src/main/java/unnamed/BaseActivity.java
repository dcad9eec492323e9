/*
 * Shared base for screen controllers that are not Activities themselves: init takes a Context that
 * must be an Activity, and every helper then acts on that activity to start screens with slide
 * transitions, show toasts and progress dialogs, drive an inline loading panel and go back. init
 * must run before any other method, because the activity, context and themeManager fields start
 * null. Subclasses assign the loading-panel and title-bar views, and pass their own clicks to
 * onClick so the left title button goes back.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity5241.R;

public class BaseActivity implements View.OnClickListener
, ThemeAware {
	public BaseActivity() {
		super();
	}

	protected Activity activity = null;
	protected Context context = null;
	protected ProgressDialog progressDialog = null;
	protected AppComponents themeManager = null;
	protected PopupWindow popupWindow = null;
	
	protected View titleBar = null;
	protected TextView titleText = null;
	protected TextView loginHint = null;
	protected EditText searchInput = null;
	protected ImageView btnLeft = null;
	protected ImageView rightIcon = null;
	
	public void init(Context context) {
		this.context = context;
		// The cast throws ClassCastException when the context is not an Activity, so callers must
		// pass the hosting activity.
		activity = (Activity) this.context;
		themeManager = AppComponents.from(this.context);
	}
	
	// 切换到另一界面
	protected void startActivityOf(Context c, Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(c, cls);
		startActivityAndFinish(intent);
	}

	/**
	 * overridePendingTransition takes effect only right after startActivity or finish, so the
	 * transition is set between the two. The current screen is then finished, so it is not left on
	 * the back stack.
	 */
	protected void startActivityAndFinish(Intent intent){
		activity.startActivity(intent);
		playSlideLeft();
		activity.finish();
	}

	// 显示进度条
	protected void showProgress(String message){
		// Each call creates a new dialog and overwrites the field, so dismissDialog only reaches
		// the most recent one.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	@Override
	public void applyTheme() {
	}
	
	/**
	 * long Toast
	 * 
	 * @param text
	 */
	protected void showLongToast(int text) {
		Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
	}

	protected void showLongToast(String text) {
		Toast.makeText(this.context, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * short toast
	 * 
	 * @param text
	 */
	protected void showShortToast(int text) {
		Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String text) {
		Toast.makeText(this.context, text, Toast.LENGTH_SHORT).show();
	}

	// 跳转到登录界面
	protected void startLoginForResult(int requestCode){
		Intent intent = new Intent(context, LoginActivity.class);
		// The result comes back through the activity's onActivityResult with requestCode. Unlike
		// startActivityAndFinish, this leaves the current screen open.
		activity.startActivityForResult(intent, requestCode);
		playSlideLeft();
	}
	
	// 显示对话框
	protected void showLoadingDialog(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getString(R.string.dialog_tv));
		progressDialog.show();
	}
	
	public enum LoadState {FREE, BUSY, DESTROY}
	
	/**
	 * Optional: showLoading and hideLoading skip it when it is null. The subclass must set
	 * loadLayout, loadProgress and loadText below before those methods run.
	 */
	protected LinearLayout emptyLayout = null;
	
	protected LinearLayout loadLayout = null;
	protected ProgressBar loadProgress = null;
	protected TextView loadText = null;
	
	protected void dismissDialog(){
		// Any exception from dismiss is printed and swallowed, so a failed dismiss does not reach
		// the caller.
		try{
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void showLoading(){
		if(emptyLayout != null){
			emptyLayout.setVisibility(View.VISIBLE);
		}
		
		loadLayout.setVisibility(View.VISIBLE);
		loadProgress.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(R.string.load_ing);
	}
	
	/**
	 * Keeps the panel and text from showLoading visible and only swaps the spinner for the error
	 * text; showNoDataHint does the same with the no-data text.
	 */
	protected void showLoadError(){
		loadProgress.setVisibility(View.GONE);
		loadText.setText(R.string.load_error_tv);
	}

	protected void showNoDataHint() {
		loadProgress.setVisibility(View.GONE);
		loadText.setText(R.string.no_data_and_click);
	}

	protected void hideLoading(){
		if(emptyLayout != null){
			emptyLayout.setVisibility(View.GONE);
		}
		
		loadLayout.setVisibility(View.GONE);
		loadProgress.setVisibility(View.GONE);
		loadText.setVisibility(View.GONE);
	}
	
	
	public void goBack(){
		try {
			// The transition is set after onBackPressed so that it applies to the screen change
			// the back press starts.
			activity.onBackPressed();
			playSlideRight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放左滑动动画
	 */
	protected void playSlideLeft(){
		activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	/**
	 * 播放右滑动动画
	 */
	protected void playSlideRight() {
		activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled here; subclasses call this from their own onClick.
		switch (v.getId()){
		case R.id.btn_left:
			goBack();
			break;
		default:
			break;
		}
	}
	
}
