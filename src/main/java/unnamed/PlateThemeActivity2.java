/*
 * Lays out one view per thread type of a plate inside an AutoBrLayout and returns the tapped
 * type's title and typeid to the caller as an OK result, then closes. Each view's id is its index
 * in the list, which is how onClick finds the chosen type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.ThreadType;
import com.motan.client.view.AutoBrLayout;

import java.util.List;

public class PlateThemeActivity2 extends BaseActivity {

	private List<ThreadType> themes = null;
	private AutoBrLayout themeContainer = null;
	private LayoutInflater inflater = null;

	public void init(Context context, String title, List<ThreadType> themes) {
		super.init(context);
		activity.setContentView(R.layout.plate_theme_activity);
		this.themes = themes;
		inflater = LayoutInflater.from(context);

		titleBar = activity.findViewById(R.id.title_bar);

		btnLeft = (ImageView) activity.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.barbut_selector);
		btnLeft.setOnClickListener(this);
		
		titleText = (TextView)activity.findViewById(R.id.title_text);
		titleText.setText(title);

		themeContainer = (AutoBrLayout) activity
				.findViewById(R.id.autobr_linearlayout);

		applyTheme();
		populateThemes(themes);

	}

	/**
	 * Adds nothing when the list is null or its string form is "" or "null". Titles pass through
	 * Html.fromHtml and toString, so markup is dropped and only plain text is shown.
	 */
	public void populateThemes(List<ThreadType> themeList) {
		if (themeList != null && !"".equals(themeList.toString())
				&& !"null".equals(themeList.toString())) {
			for (int i = 0; i < themeList.size(); i++) {
				View themeView = inflater.inflate(
						R.layout.plate_theme_item, null);
				// The id is the list index; onClick reads it back to find the entry.
				themeView.setId(i);
				TextView title = (TextView) themeView
						.findViewById(R.id.plate_theme_title);
				title.setText(Html.fromHtml(themeList.get(i).getTitle()).toString());
				TextView todayPost = (TextView) themeView
						.findViewById(R.id.plate_theme_todaypost);
				todayPost.setText(themeList.get(i).getNums());
				themeView.setOnClickListener(this);
				themeContainer.addView(themeView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The back button goes to the base handler; any other clicked view's id is a theme index,
		// e.g. the third view has id 2 and returns themes.get(2).
		if (v.getId() == R.id.btn_left) {
			super.onClick(v);
		} else {
			// 视图 id 即主题在列表中的下标
			int indexId = v.getId();
			Intent intent = new Intent();
			intent.putExtra("title", themes.get(indexId).getTitle());
			intent.putExtra("typeid", themes.get(indexId).getTypeid());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			goBack();
		}
	}
}
