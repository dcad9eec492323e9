/*
 * Requests one deal from the server in two steps that share the handler field: load(handler, id)
 * stores where replies go, and load(id) posts the id under "id" with the reply parsed as a
 * PlazaContentBean.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PlazaContentBean;

import java.util.Collections;

/**
 * Loads one deal (see NetRequest for the codes); obj is a PlazaContentBean. load(handler, id)
 * names where the reply goes, load(id) then sends the request.
 */
public class DealsLoader {
	private final Context context;
	private Handler handler;

	public DealsLoader(Context context) {
		this.context = context;
	}

	public void load(Handler handler, String id) {
		this.handler = handler;
	}

	/**
	 * Expects load(handler, id) to have run first so that the handler field is set.
	 */
	public void load(String id) {
		NetRequest.post(context, "deal", Collections.singletonMap("id", id), PlazaContentBean.class, handler);
	}
}
