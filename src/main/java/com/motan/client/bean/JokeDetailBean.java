/*
 * A read-only holder of the joke's text, null until filled.
 */
package com.motan.client.bean;

/**
 * One joke.
 */
public class JokeDetailBean {
	private String content;

	public String getContent() {
		return content;
	}
}
