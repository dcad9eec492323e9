/*
 * reply and PostSender.send both run on NetRequest.pool and call uploadAll, which uploads one
 * picture at a time on that worker thread. There NetRequest.call returns its reply as a Message
 * instead of posting it. Final results go to handler, and per-picture progress goes to the
 * gallery's progressHandler.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.motan.client.bean.AddPicItemBean;
import com.motan.client.bean.ThreadDetailBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a reply: uploads each picked picture, showing its progress, then posts the text. Answers
 * 100 on success, the request's code otherwise.
 */
public class ReplyManager {
	private static final ReplyManager instance = new ReplyManager();

	private Context context;

	public static ReplyManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void reply(Handler handler, ThreadDetailBean target, String threadId, String content,
			PicGalleryManager picker, List<AddPicItemBean> images, String location) {
		// Copies the list before leaving the calling thread, so edits to the gallery during the
		// upload don't change which pictures are sent.
		List<AddPicItemBean> pictures = new ArrayList<AddPicItemBean>(images);
		NetRequest.pool.execute(() -> {
			List<String> aids = new ArrayList<String>();
			Message failed = uploadAll(context, pictures, picker.progressHandler, handler, aids);
			if (failed != null) {
				// A failed upload is passed on with its own code, and the reply text is never
				// posted.
				handler.sendMessage(failed);
				return;
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("tid", threadId);
			params.put("message", content);
			params.put("aids", String.join(",", aids));
			params.put("location", location == null ? "" : location);
			Message sent = NetRequest.call(context, "reply", params, String.class, handler);
			// Only code 4 is renamed; every other code from the reply request reaches handler
			// unchanged.
			sent.what = sent.what == 4 ? 100 : sent.what;
			handler.sendMessage(sent);
		});
	}

	/**
	 * Uploads the picked pictures in turn (the add cell's empty path is skipped), putting their ids
	 * into aids; returns the first failed reply, or null when all went up.
	 */
	static Message uploadAll(Context context, List<AddPicItemBean> images, Handler progress, Handler handler,
			List<String> aids) {
		for (AddPicItemBean image : images) {
			if (!"".equals(image.getPicPath())) {
				Message uploaded = upload(context, image, progress, handler);
				// Stops at the first failure; ids already added to aids stay there but are never
				// sent.
				if (uploaded.what != 4) {
					return uploaded;
				}
				aids.add((String) uploaded.obj);
			}
		}
		return null;
	}

	/**
	 * Uploads one picture on the calling thread, reporting 16385 (started) and 16387 (done) to
	 * progress, or 16388 and 4195329 on failure; obj of the reply is the picture's id.
	 */
	private static Message upload(Context context, AddPicItemBean picture, Handler progress, Handler handler) {
		// Set before the start message, so the cell's progress is no longer empty and its state
		// view shows.
		picture.setProgress("0%");
		progress.obtainMessage(16385, picture).sendToTarget();
		Message reply;
		try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(picture.getPicPath()))) {
			// The whole file is read into memory and sent Base64-encoded as the image parameter.
			String image = Base64.getEncoder().encodeToString(in.readAllBytes());
			reply = NetRequest.call(context, "upload", Collections.singletonMap("image", image),
					String.class, handler);
		} catch (IOException | SecurityException e) {
			// An unreadable file becomes code 2, the same code a missing connection gives.
			reply = handler.obtainMessage(2);
		}
		if (reply.what == 4) {
			picture.setProgress("100%");
			progress.obtainMessage(16387, picture).sendToTarget();
		} else {
			progress.obtainMessage(16388, picture).sendToTarget();
			progress.sendEmptyMessage(4195329);
		}
		return reply;
	}
}
