/*
 * Walks the launcher, the guide and the main screen in order, each built from the intent the one
 * before started, then draws the main screen's decor view into a bitmap and writes it as a PNG.
 */
package com.motan.client.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.motan.client.activity5241.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import unnamed.StubServer;

/**
 * Runs the program as its users do, in the Robolectric host against the stub server: the
 * launcher, the guide and the main screen (the home page first), saved as target/main-screen.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer.start();
		// The launcher records the guide intent it starts instead of opening it, so the guide is
		// built from that intent.
		LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
				shadowOf(launch).getNextStartedActivity()).setup().get();
		((ViewPager) guide.findViewById(R.id.guide_view)).setCurrentItem(2);
		// Idling lets the pager settle on its third page so that page's view can take the click.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.guide_view_3).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		View forums = main.findViewById(R.id.home_expandableListView);
		ListView posts = (ListView) main.findViewById(R.id.right_list);
		// The home page counts as ready once the forum list shows and the post list has an
		// adapter.
		StubServer.idleUntil(() -> forums.getVisibility() == View.VISIBLE && posts.getAdapter() != null);

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; the native graphics mode makes draw
		// render real pixels into it.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
