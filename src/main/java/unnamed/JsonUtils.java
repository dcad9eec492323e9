/*
 * Converts between JSON text and objects with one shared Gson instance, which NetRequest uses to
 * parse reply data and DyAdapter uses to store articles.
 */
package unnamed;

import com.google.gson.Gson;

public class JsonUtils {
	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object value) {
		return gson.toJson(value);
	}
}
