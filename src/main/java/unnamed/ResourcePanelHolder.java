/*
 * Fills ServerListPanel with ResourceBean rows: reload posts an empty request to "resources", and
 * the reply array arrives at the panel's handler.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.motan.client.bean.ResourceBean;

import java.util.Collections;

/**
 * The resource tab: named links from the server; a tap opens the link.
 */
public class ResourcePanelHolder extends ServerListPanel<ResourceBean> {
	@Override
	public void reload() {
		NetRequest.post(context, "resources", Collections.<String, String>emptyMap(), ResourceBean[].class,
				handler);
	}

	@Override
	String rowText(ResourceBean resource) {
		return resource.getName();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// items holds the last array the panel received, in row order, so position maps straight
		// to its resource.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getLink())));
	}
}
