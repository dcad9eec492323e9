/*
 * Carries one life-tab deal as read-only string fields, from title and dates to the place and its
 * author. Every value, including times and coordinates, is kept as text, so callers parse what
 * they need.
 */
package com.motan.client.bean;

/**
 * One deal of the life tab: its text, dates, place and phones (joined by "|").
 */
public class PlazaContentBean {
	private String id;
	private String title;
	private String dateline;
	private String deputytitle;
	private String content;
	private String starttime;
	private String endtime;
	private String addr;
	/**
	 * Latitude and longitude stay as text; a caller that maps the place must parse them and handle
	 * null.
	 */
	private String lat;
	private String lng;
	private String author;
	private String phone;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDateline() {
		return dateline;
	}

	public String getDeputytitle() {
		return deputytitle;
	}

	public String getContent() {
		return content;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getAddr() {
		return addr;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getAuthor() {
		return author;
	}

	public String getPhone() {
		return phone;
	}
}
