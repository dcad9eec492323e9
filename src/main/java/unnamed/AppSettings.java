/*
 * Static lookups over AppConfig2 for the community page's tabs, their titles and the first tab.
 */
package unnamed;

import android.content.Context;

/**
 * The community page's tabs, their titles and the tab shown first, from the settings file.
 */
public class AppSettings {
	private static boolean on(String name) {
		// Exact, case-sensitive match, so "True" or a missing setting counts as off.
		return "true".equals(AppConfig2.getValue(name));
	}

	public static boolean isReadEnabled(Context context) {
		return on("community_read");
	}

	public static boolean isLifeEnabled(Context context) {
		return on("community_life");
	}

	public static boolean isResourceEnabled(Context context) {
		return on("community_resource");
	}

	public static String getReadTitle(Context context) {
		return AppConfig2.getValue("community_read_title");
	}

	public static String getLifeTitle(Context context) {
		return AppConfig2.getValue("community_life_title");
	}

	public static String getResourceTitle(Context context) {
		return AppConfig2.getValue("community_resource_title");
	}

	public static String getCommunityTitle(Context context) {
		return AppConfig2.getValue("community_title");
	}

	/** 0 read, 1 life, 2 resource. */
	public static int getSavedTabIndex(Context context) {
		// parseInt throws NumberFormatException when community_tab is missing, since getValue then
		// returns "".
		return Integer.parseInt(AppConfig2.getValue("community_tab"));
	}
}
