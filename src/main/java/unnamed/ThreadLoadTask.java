/*
 * Each load goes through NetRequest.send, whose callback rewrites the reply and returns whether to
 * deliver it to handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.PostDetialListBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads one page of a thread's floors. The reply is what 100 with a PostDetialListBean, or another
 * code on failure; arg1 is the request id. A cancelled task delivers nothing.
 */
public class ThreadLoadTask {
	private final Context context;
	private final String threadId;
	private final Handler handler;
	/**
	 * volatile, so a cancel made on one thread is seen by the callback running on another.
	 */
	private volatile boolean cancelled = false;

	public ThreadLoadTask(Context context, String threadId, Handler handler) {
		this.context = context;
		this.threadId = threadId;
		this.handler = handler;
	}

	public void cancel(boolean mayInterrupt) {
		cancelled = true;
	}

	public void loadAscending(int requestId, String page) {
		load(requestId, page, "asc");
	}

	public void loadDescending(int requestId, String page) {
		load(requestId, page, "desc");
	}

	private void load(int requestId, String page, String order) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("tid", threadId);
		params.put("page", page);
		params.put("order", order);
		NetRequest.send(context, "thread", params, PostDetialListBean.class, handler, reply -> {
			reply.what = reply.what == 4 ? 100 : reply.what;
			// arg1 carries requestId, so a receiver can tell the replies of overlapping loads
			// apart.
			reply.arg1 = requestId;
			// Checked when the reply arrives, so a cancel after the request went out still stops
			// delivery.
			return !cancelled;
		});
	}
}
