package com.motan.client.bean;

/**
 * One thread row.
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
}
