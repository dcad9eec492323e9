package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.Collections;
import java.util.List;

/**
 * Adds and deletes the user's favourite forums; a success's obj is the server's message.
 */
public class FavoriteManager {
	private static final FavoriteManager instance = new FavoriteManager();

	private Context context;

	public static FavoriteManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void addFavorite(Handler handler, String fid) {
		NetRequest.post(context, "addfav", Collections.singletonMap("fid", fid), String.class,
				handler);
	}

	public void deleteFavorites(Handler handler, List<String> favIds) {
		NetRequest.post(context, "delfav", Collections.singletonMap("favids", String.join(",", favIds)),
				String.class, handler);
	}
}
