/*
 * Holds one thread's id, subject and forum name with getters only; toString delegates to
 * JsonUtils, so string use yields the JSON form.
 */
package com.motan.client.bean;

import unnamed.JsonUtils;

/**
 * One thread row; its text is its JSON.
 */
public class PostsBean {
	private String tid;
	private String subject;
	private String fname;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getFname() {
		return fname;
	}

	@Override
	public String toString() {
		return JsonUtils.toJson(this);
	}
}
