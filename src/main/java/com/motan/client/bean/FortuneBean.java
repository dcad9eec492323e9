/*
 * Read-only, and both fields are null until filled. StarFortuneActivity shows them as they are.
 */
package com.motan.client.bean;

/**
 * A sign's fortune: the sign's name and the text.
 */
public class FortuneBean {
	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
