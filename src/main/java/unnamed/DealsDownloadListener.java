/*
 * WebView download hook that ignores the type and size details and opens the address with an
 * ACTION_VIEW intent from the deal view's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download from a deal's text to the system.
 */
public class DealsDownloadListener implements DownloadListener {
	private final DealsDetailView owner;

	public DealsDownloadListener(DealsDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Throws ActivityNotFoundException when no app handles the address.
		owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
