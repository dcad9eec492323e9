/*
 * Two lists indexed together: childs.get(i) holds the forums of group.get(i). Both are read-only
 * and null until filled.
 */
package com.motan.client.bean;

import java.util.List;
import java.util.Map;

/**
 * Forum categories (maps with "g") and, per category, its forums (maps with "fid", "title",
 * "todayposts").
 */
public class CatAndForumList {
	private List<Map<String, String>> group;
	private List<List<Map<String, String>>> childs;

	public List<Map<String, String>> getGroup() {
		return group;
	}

	public List<List<Map<String, String>>> getChilds() {
		return childs;
	}
}
