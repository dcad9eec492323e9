/*
 * Exposes list through a getter only; it stays null until filled from the reply.
 */
package unnamed;

import com.motan.client.bean.HomeChildren;

import java.util.List;

/**
 * The forum tree a new thread can go to, as ThemeListLoader delivers it.
 */
public class SubForumList {
	private List<HomeChildren> list;

	public List<HomeChildren> getList() {
		return list;
	}
}
