/*
 * A read-only holder with no setters or constructor, so its fields are filled from outside. Every
 * field is a String, so the type code arrives as text such as "2", and a getter returns null for
 * any field never set.
 */
package com.motan.client.bean;

/**
 * One ad of a carousel (imgUrl its picture): type 2 opens thread tid, type 7 forum fid, any other webUrl.
 */
public class AdBean {
	private String adID;
	private String adTitle;
	private String adType;
	private String tid;
	private String fid;
	private String webUrl;
	private String imgUrl;

	public String getAdID() {
		return adID;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdType() {
		return adType;
	}

	public String getTid() {
		return tid;
	}

	public String getFid() {
		return fid;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
