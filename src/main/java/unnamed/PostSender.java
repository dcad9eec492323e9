/*
 * One shared instance whose init context every send uses. send does all network work on
 * NetRequest.pool and posts only its final answer to handler, while per-picture progress goes to
 * the gallery's progressHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.PostDetailDataInfo;
import com.motan.client.bean.PostThreadBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a new thread: uploads each picked picture, showing its progress, then posts the thread.
 * Answers 9 with the new tid, 2 without a connection, 5 with the server's message otherwise.
 */
public class PostSender {
	private static final PostSender instance = new PostSender();

	private Context context;

	public static PostSender getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void send(Handler handler, PostThreadBean post, PostDetailDataInfo detail,
			PicGalleryManager manager, List<AddPicItemBean> images, CharSequence location) {
		NetRequest.pool.execute(() -> {
			List<String> aids = new ArrayList<String>();
			// Uploads stop at the first failure, so the thread is posted only after every picture
			// went up.
			Message failed = ReplyManager.uploadAll(context, images, manager.progressHandler, handler, aids);
			if (failed != null) {
				handler.sendMessage(answer(failed));
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("subject", post.getSubject());
			params.put("message", post.getMessage());
			params.put("fid", post.getFid());
			params.put("typeid", post.getTypeid() == null ? "" : post.getTypeid());
			// The upload ids joined by commas, for example "12,15"; empty when no picture was
			// picked.
			params.put("aids", String.join(",", aids));
			params.put("location", location == null ? "" : location.toString());
			Message sent = NetRequest.call(context, "newthread", params, String.class, handler);
			// Code 4 from the thread request becomes 9 and keeps its obj.
			handler.sendMessage(sent.what == 4 ? handler.obtainMessage(9, sent.obj) : answer(sent));
		});
	}

	/**
	 * Code 2 passes through unchanged; every other failure becomes 5, keeping obj only when it is
	 * a String message.
	 */
	private static Message answer(Message failed) {
		return failed.what == 2 ? failed
				: failed.getTarget().obtainMessage(5, failed.obj instanceof String ? failed.obj : null);
	}
}
