/*
 * Shows a three-page swipe guide inside the hosting activity and leads into the main screen.
 * showGuide inflates the pages into a ViewPager that becomes the activity's content, then
 * registers with the theme manager and applies the theme. unregisterTheme undoes that
 * registration. In this class only the third page's view gets a click listener, and tapping it
 * starts MainActivity.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity5241.R;

import java.util.ArrayList;

public class GuidePage extends BaseActivity {

    /**
     * init runs here, before showGuide uses the inherited context, activity and themeManager.
     */
    public GuidePage(Context mContext) {
        super.init(mContext);
    }

    public void showGuide() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ArrayList<View> views = new ArrayList<View>();
        View page1 = inflater.inflate(R.layout.motan_lib_guide_1, null);
        views.add(page1);
        View page2 = inflater.inflate(R.layout.motan_lib_guide_2, null);
        views.add(page2);
        View page3 = inflater.inflate(R.layout.motan_lib_guide_3, null);
        views.add(page3);
        // Only the last page is made clickable here; its id is what onClick checks to enter the
        // app.
        View enterView = page3.findViewById(R.id.guide_view_3);
        enterView.setOnClickListener(this);
        ViewGroup guideLayout = (ViewGroup) inflater.inflate(R.layout.motan_lib_guide, null);
        ViewPager vp = (ViewPager) guideLayout.findViewById(R.id.guide_view);
        // The guide replaces the activity's whole content view.
        activity.setContentView(guideLayout);
        GuidePagerAdapter adapter = new GuidePagerAdapter(views);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new GuidePageChangeListener());
        themeManager.register(this);
        applyTheme();
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Position 2 is the third and last page, and a short toast appears each time it is
            // selected.
            switch (arg0) {
                case 2:
                    Toast.makeText(context, R.string.motan_lib_click_to_home, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

    }

    public void unregisterTheme() {
        themeManager.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, before the id checks below.
        super.onClick(v);
        if (v.getId() == R.id.guide_view_3) {
            startActivityOf(context, MainActivity.class);
        }
        if (v.getId() == R.id.guide_left) {
            activity.onBackPressed();
        }
    }

}
