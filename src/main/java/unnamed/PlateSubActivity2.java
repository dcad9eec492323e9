/*
 * Shows the sub-forums of one plate and returns the user's choice to the calling screen. Picking a
 * row returns its title and fid; the title opens a popup with two options, one returning "tolist"
 * and one opening the theme screen with request code 204. onActivityResult forwards that screen's
 * result unchanged, so the caller gets a theme choice through this screen. init must run before
 * any other method.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity.PlateThemeActivity;
import com.motan.client.activity5241.R;
import com.motan.client.bean.HomeChildren;
import com.motan.client.bean.ThreadType;

import java.util.List;

public class PlateSubActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView = null;
	private List<HomeChildren> children = null;
	private List<ThreadType> themes;
	private String plateName;
	private LayoutInflater inflater;
	private PopupWindow menuPopup = null;
	
	private TextView titleView;

	/**
	 * A new popup is built on each call; the background drawable lets a touch outside close it,
	 * and it is placed at the top centre, offset down by popup_padding_top.
	 */
	private void showPopup() {
		View popupView = inflater
				.inflate(R.layout.plate_sub_inside_pop_window, null);

		popupView.findViewById(R.id.plate_sub_forum_list).setOnClickListener(
				this);
		popupView.findViewById(R.id.plate_sub_theme_list).setOnClickListener(
				this);

		menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.showAtLocation((View) activity.findViewById(R.id.title_bar),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				(int) context.getResources().getDimension(
						R.dimen.popup_padding_top));

		menuPopup.update();
	}

	/**
	 * Only the theme screen started with code 204 is handled: its data becomes this screen's
	 * result before closing; any other request or result code is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode==Activity.RESULT_OK && requestCode==204){
			activity.setResult(Activity.RESULT_OK, data);
			
			activity.finish();
			goBack();
		}
	}

	public void init(Context context, String title,
			List<HomeChildren> children, List<ThreadType> themes) {
		super.init(context);
		activity.setContentView(R.layout.plate_sub_activity);
		this.children = children;
		this.themes = themes;
		this.plateName = title;
		inflater = LayoutInflater.from(context);

		titleBar = activity.findViewById(R.id.title_bar);
		btnLeft = (ImageView) activity.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.barbut_selector);
		btnLeft.setOnClickListener(this);

		titleView = (TextView) activity.findViewById(R.id.title_image);
		titleView.setVisibility(View.VISIBLE);

		titleView.setText(title);
		titleView.setOnClickListener(this);

		listView = (ListView) activity.findViewById(R.id.plate_sub_list);
		listView.setOnItemClickListener(this);

		applyTheme();
		showChildren(children);
	}

	/**
	 * The adapter is set only when the list is non-null and its string form is neither "" nor
	 * "null"; otherwise the list view stays empty.
	 */
	public void showChildren(List<HomeChildren> childList) {
		if (childList != null && !"".equals(childList.toString())
				&& !"null".equals(childList.toString())) {
			SubChildAdapter subChildrenAdapter = new SubChildAdapter(context,
					childList);
			listView.setAdapter(subChildrenAdapter);
		}
	}

	/**
	 * super.onClick runs first for every view; the switch then handles the popup options and the
	 * title.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.plate_sub_forum_list:
			menuPopup.dismiss();
			Intent intent = new Intent();
			intent.putExtra("tolist", true);
			activity.setResult(Activity.RESULT_OK, intent);

			activity.finish();
			goBack();
			break;
		case R.id.plate_sub_theme_list:
			menuPopup.dismiss();

			Intent themeIntent = new Intent(context, PlateThemeActivity.class);
			Bundle bundle = new Bundle();
			// A theme screen opens only for more than one theme, and the list travels as its
			// toString string under "plateTheme"; with one theme or none a toast is shown.
			if (themes.size() > 1) {
				String theme = themes.toString();
				themeIntent.putExtra("title", plateName);
				bundle.putString("plateTheme", theme);

				themeIntent.putExtras(bundle);

				activity.startActivityForResult(themeIntent, 204);
				playSlideLeft();
			} else {
				showShortToast(R.string.no_plate_theme);
			}
			break;
		case R.id.title_image:
			showPopup();
			break;
		default:

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("title", children.get(position).getTitle());
		intent.putExtra("fid", children.get(position).getFid());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		playSlideRight();
	}
}
