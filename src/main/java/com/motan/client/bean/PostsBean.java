package com.motan.client.bean;

import unnamed.JsonUtils;

/**
 * One thread row; its text is its JSON.
 */
public class PostsBean {
	private String tid;
	private String subject;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	@Override
	public String toString() {
		return JsonUtils.toJson(this);
	}
}
