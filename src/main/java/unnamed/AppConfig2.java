/*
 * Static settings store: init loads the asset once into a shared Properties and keeps the context
 * for preference lookups, and every getter then reads through getValue.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings file config.properties in the assets. A system property of the same name
 * overrides a setting, so a run can point server_url at another port of this machine.
 */
public class AppConfig2 {
	private static final Properties settings = new Properties();
	private static Context appContext;

	public static void init(Context context) {
		appContext = context;
		try (InputStream in = context.getAssets().open("config.properties")) {
			settings.load(in);
		} catch (IOException e) {
			// A missing file stops start-up with an unchecked exception instead of running on
			// defaults.
			throw new IllegalStateException("settings file missing", e);
		}
	}

	public static String getValue(String name) {
		// Order: system property, then file, then ""; the result is never null.
		return System.getProperty(name, settings.getProperty(name, ""));
	}

	public static String getServerUrl() {
		return getValue("server_url");
	}

	/** The logged-in user's id, "" when nobody is logged in. */
	public static String getUid() {
		return Preferences.getUid(appContext);
	}

	public static String getCityId() {
		return getValue("cityid");
	}

	/** Cache ids start with this, so each server keeps its own records. */
	public static String getCachePrefix() {
		return getServerUrl();
	}
}
