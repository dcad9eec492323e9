/*
 * Read-only. The joke comes as a nested JokeDetailBean rather than as plain text.
 */
package com.motan.client.bean;

/**
 * The reads feed's daily joke: the joke type (id) and the day's joke.
 */
public class MRBXBean {
	private String id;
	private JokeDetailBean mrbx;

	public String getId() {
		return id;
	}

	public JokeDetailBean getMrbx() {
		return mrbx;
	}
}
