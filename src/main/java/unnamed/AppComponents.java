/*
 * Lazily built singleton that reads the theme setting once, when constructed, and keeps the
 * screens registered for theme changes. Theme colours are looked up by building a resource name
 * from the theme and a key.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The one theme registry: screens register to be told when the theme changes.
 */
public class AppComponents {
	private static AppComponents instance = null;

	private final List<ThemeAware> listeners = new ArrayList<ThemeAware>();
	private String currentTheme;

	private AppComponents() {
		currentTheme = AppConfig2.getValue("theme");
	}

	/**
	 * synchronized keeps two threads from building two instances.
	 */
	public static synchronized AppComponents from(Context context) {
		if (instance == null) {
			instance = new AppComponents();
		}
		return instance;
	}

	public void register(ThemeAware screen) {
		// Duplicates are skipped, so one unregister undoes any number of registers.
		if (!listeners.contains(screen)) {
			listeners.add(screen);
		}
	}

	public void unregister(ThemeAware screen) {
		listeners.remove(screen);
	}

	/** The current theme's colour for the key, the colour resource "<theme>_<key>". */
	public int getThemeColor(Context context, String key) {
		// E.g. theme "dark" and key "title" look up the colour dark_title; getIdentifier gives 0
		// when no such resource exists, and getColor then throws.
		return context.getResources().getColor(context.getResources().getIdentifier(currentTheme + "_" + key,
				"color", context.getPackageName()));
	}

	public String getCurrentTheme() {
		return currentTheme;
	}
}
