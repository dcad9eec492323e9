/*
 * A read-only pair of string ids with no setters, null until filled.
 */
package com.motan.client.bean;

/**
 * One favourite: its own id and the forum it marks.
 */
public class FavsBean {
	private String favid;
	private String fid;

	public String getFavid() {
		return favid;
	}

	public String getFid() {
		return fid;
	}
}
