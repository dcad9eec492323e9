/*
 * Caches im_enabled at class load; only "true", ignoring case, enables it.
 */
package unnamed;

/**
 * Flags from the settings file.
 */
public class AppConfig {
	public static boolean imEnabled = Boolean.parseBoolean(AppConfig2.getValue("im_enabled"));
}
