/*
 * Compares the kept sign-in time with the current day, both formatted in the device's default time
 * zone.
 */
package unnamed;

import com.motan.client.bean.SignBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignStatusChecker {
	/** Whether the kept sign-in reply is from today. */
	public static boolean isSigned(String json) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// The dateline is in seconds, so it is scaled to the milliseconds Date expects.
		long signedAt = JsonUtils.fromJson(json, SignBean.class).getDateline() * 1000;
		return day.format(new Date(signedAt)).equals(day.format(new Date()));
	}
}
