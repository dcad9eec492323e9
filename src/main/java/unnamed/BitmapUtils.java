/*
 * Builds round icons: the source is scaled to a square, used as a clamped shader, and a circle
 * filling the new bitmap is painted with it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtils {
	/** The picture scaled to size x size pixels and cut to a circle. */
	public static Bitmap toIconBitmap(Context context, Bitmap source, int size) {
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(source, size, size, true),
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Corners outside the circle stay transparent; e.g. size 64 draws radius 32 centred at
		// (32, 32).
		new Canvas(icon).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return icon;
	}
}
