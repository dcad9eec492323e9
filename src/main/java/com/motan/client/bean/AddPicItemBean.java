/*
 * The path is fixed at construction. The progress starts as an empty string and is the only part
 * that changes.
 */
package com.motan.client.bean;

/**
 * A picked picture (its content address) and its upload progress text.
 */
public class AddPicItemBean {
	private final String picPath;
	private String progress = "";

	public AddPicItemBean(String picPath) {
		this.picPath = picPath;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}
}
