package unnamed;

/**
 * Stand-in for the analytics service's page hooks: records nothing.
 */
public class AnalyticsUtil {
	public static void onPause() {
	}
}
