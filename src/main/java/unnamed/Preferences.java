package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state: login, user info and the choices a user makes on the screens.
 */
public class Preferences {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("motan", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getToken(Context context) {
		return getString(context, "token");
	}

	public static String getFontSize(Context context) {
		return getString(context, "font_size");
	}

	public static String getUid(Context context) {
		return getString(context, "uid");
	}

	/** Keeps what a good login returns; userInfo is the user's JSON. */
	public static void saveLogin(Context context, String token, String uid, String userInfo) {
		prefs(context).edit().putString("token", token).putString("uid", uid)
				.putString("userinfo", userInfo).apply();
	}
}
