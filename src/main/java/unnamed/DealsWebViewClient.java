/*
 * Sends every link tapped in a deal's WebView to whatever app handles a VIEW intent for it, using
 * the owning detail view's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of a deal's text in the browser.
 */
public class DealsWebViewClient extends WebViewClient {
	private final DealsDetailView owner;

	public DealsWebViewClient(DealsDetailView owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Returning true stops the WebView from also loading the link itself.
		return true;
	}
}
