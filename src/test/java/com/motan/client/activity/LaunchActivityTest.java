/*
 * Robolectric tests for the launch screen's two paths, chosen by the guide_shown preference. On
 * first run it starts the guide, whose last page toasts a hint and opens the main screen when
 * tapped. Once the guide has been shown, the cover image is displayed and a right-to-left fling on
 * it opens the main screen. Neither test talks to the server.
 */
package com.motan.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity5241.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void firstRunShowsGuideWhoseLastPageOpensMain() {
		LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
		Intent guideIntent = shadowOf(launch).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_view)).setCurrentItem(2);
		// The hint toast is posted, so the looper is idled before reading it; page 2 is the
		// guide's last.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(guide.getString(R.string.motan_lib_click_to_home), ShadowToast.getTextOfLatestToast());
		guide.findViewById(R.id.guide_view_3).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void coverFlingRightToLeftOpensMain() {
		// Marking the guide as shown makes the launch screen show its cover instead of starting
		// the guide.
		Preferences.putString(RuntimeEnvironment.getApplication(),
				"guide_shown", "1");
		LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
		assertNotNull(((ImageView) launch.findViewById(R.id.cover_img)).getDrawable());

		View cover = launch.findViewById(R.id.cover_layout);
		long t = SystemClock.uptimeMillis();
		// x falls from 400 to 150 over 20 ms, a 250-pixel leftward fling that the cover reads as
		// right to left.
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 300, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 300, 0));
		assertEquals(MainActivity.class.getName(),
				shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}
}
