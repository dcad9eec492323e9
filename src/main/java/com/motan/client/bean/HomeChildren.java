package com.motan.client.bean;

/**
 * A sub-forum.
 */
public class HomeChildren {
	private String fid;
	private String title;

	public String getFid() {
		return fid;
	}

	public String getTitle() {
		return title;
	}
}
