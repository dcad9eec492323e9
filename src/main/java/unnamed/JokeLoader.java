/*
 * Posts a joke type and a page number and has the reply parsed as a JokesDataBean for the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.JokesDataBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads a page of the jokes of a type (see NetRequest for the codes); obj is a JokesDataBean.
 */
public class JokeLoader {
	private final Context context;

	public JokeLoader(Context context) {
		this.context = context;
	}

	/** Pages start at 1; page 0 asks for the first page too. */
	public void load(Handler handler, int page, String jokeType) {
		// A LinkedHashMap keeps the insertion order, so the body reads type=...&page=....
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", jokeType);
		// Any page below 1 is sent as 1: 0 or -3 become "1", and 2 stays "2".
		params.put("page", String.valueOf(Math.max(page, 1)));
		NetRequest.post(context, "jokes", params, JokesDataBean.class, handler);
	}
}
