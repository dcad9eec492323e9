/*
 * Posts form-encoded parameters to the server URL plus a path, with the saved token as a header,
 * and turns the JSON reply into a Handler message. post reports the start and then runs send. send
 * fetches on a shared thread pool and lets a predicate filter or change the message before it is
 * sent. call does the same fetch on the calling thread and returns the message, and fetch reads
 * the reply's code, msg and data fields to choose the message code.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Sends one request to the forum server off the main thread and posts the reply to a Handler:
 * 1 started, 2 no connection, 4 success (obj: the reply's data as the given type), 5 success but
 * empty (obj: the server's message), 7 server error (obj: its message, arg1: its code), 16 login
 * needed.
 */
public class NetRequest {
	/** The server's code for a request that needs a logged-in user. */
	static final int LOGIN_NEEDED = 401;

	/**
	 * ImageLoader downloads pictures on this pool too; a cached pool adds threads as requests
	 * overlap.
	 */
	static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void post(Context context, String path, Map<String, String> params,
			Class<?> type, Handler handler) {
		// Code 1 is sent on the caller's thread before the request starts, so it always arrives
		// before the result.
		handler.sendEmptyMessage(1);
		send(context, path, params, type, handler, reply -> true);
	}

	/** Sends the request off the main thread; the reply goes to handler if deliver accepts it. */
	static void send(Context context, String path, Map<String, String> params, Class<?> type,
			Handler handler, Predicate<Message> deliver) {
		// The URL and token are read on the calling thread, before the work moves to the pool.
		String url = AppConfig2.getServerUrl() + path;
		String token = Preferences.getToken(context);
		pool.execute(() -> {
			Message reply = fetch(url, params, token, type, handler);
			// The predicate may also edit the message before it is sent, as
			// FavoriteManager.collect does.
			if (deliver.test(reply)) {
				handler.sendMessage(reply);
			}
		});
	}

	/** Sends the request on the calling thread. */
	static Message call(Context context, String path, Map<String, String> params, Class<?> type,
			Handler handler) {
		// The network work runs right here and the message is returned unsent, so this belongs on
		// a worker thread.
		return fetch(AppConfig2.getServerUrl() + path, params, Preferences.getToken(context), type,
				handler);
	}

	private static Message fetch(String url, Map<String, String> params, String token,
			Class<?> type, Handler handler) {
		JsonObject reply;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 10 seconds, which ends as code 2.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("token", token);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form(params).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = conn.getInputStream()) {
				reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
						.getAsJsonObject();
			}
		} catch (IOException | JsonParseException | IllegalStateException e) {
			// A failure to connect or read, or a reply that is not a JSON object, counts as no
			// connection.
			return handler.obtainMessage(2);
		}
		int code = reply.get("code").getAsInt();
		String msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
		JsonElement data = reply.get("data");
		// The login code is checked before the other non-zero codes, so 401 gives 16, not 7.
		if (code == LOGIN_NEEDED) {
			return handler.obtainMessage(16, msg);
		}
		if (code != 0) {
			// A reply {"code":101,"msg":"x"} becomes what 7, arg1 101, obj "x".
			return handler.obtainMessage(7, code, 0, msg);
		}
		// Data that is missing, JSON null or an empty array counts as empty; an empty object does
		// not, and goes through as a success.
		if (data == null || data.isJsonNull()
				|| (data.isJsonArray() && data.getAsJsonArray().size() == 0)) {
			return handler.obtainMessage(5, msg);
		}
		// The data is turned back into text and parsed into the caller's type, such as an array
		// class for list replies.
		return handler.obtainMessage(4, JsonUtils.fromJson(data.toString(), type));
	}

	/** A missing value is sent empty, as an unset field. */
	private static String form(Map<String, String> params) {
		// {"type":"a b","page":"1"} in that order becomes "type=a+b&page=1", and an empty map
		// sends an empty body.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(Objects.toString(p.getValue(), ""), StandardCharsets.UTF_8));
		}
		return body.toString();
	}
}
