/*
 * Groups one page of floors with its paging data and forum-name path; the getters hand out the
 * held objects themselves, null when absent.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * One page of a thread's floors, with the thread's path of forum names.
 */
public class PostDetialListBean {
	private List<ThreadDetailBean> forummsginfo;
	private PageInfo pageinfo;
	private List<String> navigation;

	public List<ThreadDetailBean> getForummsginfo() {
		return forummsginfo;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public List<String> getNavigation() {
		return navigation;
	}
}
