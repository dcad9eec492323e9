/*
 * Read-only floor data: its position, author, time and text as strings, plus a list of the floor's
 * image strings.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * One floor of a thread; urls is the thread's web address.
 */
public class ThreadDetailBean {
	private String position;
	private String author;
	private String dateline;
	private String message;
	private List<String> images;
	private String urls;

	public String getPosition() {
		return position;
	}

	public String getAuthor() {
		return author;
	}

	public String getDateline() {
		return dateline;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returned as held; null when the floor was filled without images, so callers must check.
	 */
	public List<String> getImages() {
		return images;
	}

	public String getUrls() {
		return urls;
	}
}
