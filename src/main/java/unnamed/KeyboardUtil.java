/*
 * Shows, hides or checks the soft keyboard through the system InputMethodManager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
	private static InputMethodManager manager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void hideSoftInput(Context context, View view) {
		// The view's window token picks the window, so the view must be attached to one.
		manager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Context context, EditText input) {
		manager(context).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean isSoftInputShown(Activity activity) {
		// True while the input method is connected to a text field, which can differ from whether
		// the keyboard is on screen.
		return manager(activity).isAcceptingText();
	}
}
