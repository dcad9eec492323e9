/*
 * Two private preference files back these methods: "motan" for the login and screen settings, and
 * "motan_im" for the IM values, so clearImInfo can wipe the latter whole without touching the
 * login. Every read falls back to "" when a key is missing, and every write uses apply, which
 * returns before the value reaches disk.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.motan.client.bean.UserInfo;

/**
 * The app's saved state: login, user info and the choices a user makes on the screens.
 */
public class Preferences {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("motan", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key gives "" rather than null, so callers test for emptiness.
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void setCommunityArg(Context context, String arg) {
		putString(context, "community_arg", arg);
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

	private static SharedPreferences im(Context context) {
		return context.getSharedPreferences("motan_im", Context.MODE_PRIVATE);
	}

	/** An IM value of the login: "im_name", "im_token" or "ry_token". */
	public static String getImString(Context context, String key) {
		return im(context).getString(key, "");
	}

	public static void saveImInfo(Context context, String name, String imToken, String ryToken) {
		// All three IM values go in one edit, so they are stored together.
		im(context).edit().putString("im_name", name).putString("im_token", imToken)
				.putString("ry_token", ryToken).apply();
	}

	public static void clearImInfo(Context context) {
		im(context).edit().clear().apply();
	}

	/** Keeps what a good login returns; userInfo is the user's JSON. */
	public static void saveLogin(Context context, String token, String uid, String userInfo) {
		prefs(context).edit().putString("token", token).putString("uid", uid)
				.putString("userinfo", userInfo).apply();
	}

	public static UserInfo getUserInfo(Context context) {
		return JsonUtils.fromJson(getString(context, "userinfo"), UserInfo.class);
	}

	/** Forgets the login: token, uid, user info and picture. */
	public static void clearLogin(Context context) {
		// Removes single keys rather than clearing the file, so font size, the community choice
		// and other settings survive a logout; the IM file is left to clearImInfo.
		prefs(context).edit().remove("token").remove("uid").remove("userinfo").remove("userinfo_avtUrl")
				.apply();
	}
}
