/*
 * Fills a ServerListPanel with the deals of the city id from AppConfig2 and shows each deal's
 * title. A tap opens DealsDetailActivity with the tapped deal's id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.motan.client.activity.DealsDetailActivity;
import com.motan.client.bean.PlazaContentBean;

import java.util.Collections;

/**
 * The life tab: the deals of the city the settings name; a tap opens the deal.
 */
public class LifeTabPanel extends ServerListPanel<PlazaContentBean> {
	@Override
	public void reload() {
		// The path comes from configuration, and the reply is parsed as an array of deals.
		NetRequest.post(context, AppConfig2.getValue("plazaListPath"),
				Collections.singletonMap("cityid", AppConfig2.getCityId()), PlazaContentBean[].class, handler);
	}

	@Override
	String rowText(PlazaContentBean deal) {
		return deal.getTitle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes items directly, and the deal id goes in the "id" extra.
		activity.startActivity(new Intent(context, DealsDetailActivity.class)
				.putExtra("id", items.get(position).getId()));
	}
}
