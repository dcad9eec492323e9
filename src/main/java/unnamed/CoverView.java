/*
 * Shows the cover image on the activity's content view and moves to the main screen when the user
 * flings left across it. init sets the layout and routes the cover's touches into a
 * GestureDetector that calls back into this class. loadCover takes the bitmap from CoverCache and
 * displays it, and releaseCover recycles that bitmap and clears the cache entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity5241.R;

public class CoverView extends BaseActivity
implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private View coverLayout = null;
	private ImageView coverImage = null;
	private GestureDetector gestureDetector = null;
	private float flingThreshold = 100;
	private Bitmap coverBitmap = null;
	
	private BitmapLoader bitmapLoader = new TimedBitmapLoader(3 * 1000);
	
	@Override
	public void init(Context ctx) {
		super.init(ctx);
		
		activity.setContentView(R.layout.cover);
		coverLayout = activity.findViewById(R.id.cover_layout);
		coverImage = (ImageView) activity.findViewById(R.id.cover_img);
		coverLayout.setOnTouchListener(this);
		// The detector returns false for the down event. Because the layout is long-clickable, it
		// consumes the touch itself, so the later move and up events still arrive for the fling.
		coverLayout.setLongClickable(true);
		
		gestureDetector = new GestureDetector(context, this );
	}

	public void loadCover() {
		coverBitmap = CoverCache.getInstance().getCover();
		bitmapLoader.display(coverBitmap, coverImage);
	}
	
	public void releaseCover() {
		gestureDetector = null;
		// Recycling frees the pixels, so the cache entry is cleared as well and nothing draws the
		// recycled bitmap.
		if (coverBitmap != null && coverBitmap.isRecycled() == false) {
			coverBitmap.recycle();
		}
		CoverCache.getInstance().setCover(null);
		
		coverBitmap = null;
		System.gc();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts when the finger travels more than 100 pixels leftward and the horizontal
		// speed exceeds 50 pixels per second. For example, moving from x 400 to x 250 is 150
		// pixels to the left.
		if (( e1.getX() - e2.getX()) > flingThreshold 
				&& Math.abs( velocityX ) > 50 ) {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);
					
			activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			activity.finish();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
