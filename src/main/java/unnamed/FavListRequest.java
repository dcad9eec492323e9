/*
 * Posts the given page number under "page" to a path the caller chooses and has the reply parsed
 * as a FavDataBean, with the start and result codes going to the handler as NetRequest describes.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.motan.client.bean.FavDataBean;

import java.util.Collections;

/**
 * Loads the user's favourite forums with their favourite ids; obj is a FavDataBean.
 */
public class FavListRequest {
	private final Context context;

	public FavListRequest(Context context) {
		this.context = context;
	}

	public void request(Handler handler, String page, String path) {
		NetRequest.post(context, path, Collections.singletonMap("page", page), FavDataBean.class,
				handler);
	}
}
