/*
 * Carries the current and total page numbers as strings with getters only; both stay null unless
 * filled directly.
 */
package com.motan.client.bean;

/**
 * Which page of a list this is, and how many there are.
 */
public class PageInfo {
	private String nowPage;
	private String totalPage;

	public String getNowPage() {
		return nowPage;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
