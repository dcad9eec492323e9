/*
 * Holds a forum thread type's id, title and nums count, all as strings, exposed through getters
 * only.
 */
package com.motan.client.bean;

import unnamed.JsonUtils;

/**
 * A thread type (theme) of a forum; its text is its JSON.
 */
public class ThreadType {
	private String typeid;
	private String title;
	private String nums;

	public String getTypeid() {
		return typeid;
	}

	public String getTitle() {
		return title;
	}

	public String getNums() {
		return nums;
	}

	@Override
	public String toString() {
		return JsonUtils.toJson(this);
	}
}
