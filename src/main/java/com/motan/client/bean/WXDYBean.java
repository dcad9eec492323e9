/*
 * Wraps the feed's article list; the setter replaces the whole list and getChilds returns it as
 * held.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * The reads feed's articles.
 */
public class WXDYBean {
	private List<WeiXinDyItem> childs;

	public List<WeiXinDyItem> getChilds() {
		return childs;
	}

	public void setChilds(List<WeiXinDyItem> childs) {
		this.childs = childs;
	}
}
