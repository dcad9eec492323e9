/*
 * Copies only the titles, so a row's position matches its index in children and no bean is kept.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.motan.client.bean.HomeChildren;

import java.util.List;

/**
 * Sub-forum rows, each showing its title.
 */
public class SubChildAdapter extends ArrayAdapter<String> {
	public SubChildAdapter(Context context, List<HomeChildren> children) {
		super(context, android.R.layout.simple_list_item_1);
		for (HomeChildren child : children) {
			add(child.getTitle());
		}
	}
}
