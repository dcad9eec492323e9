package com.motan.client.bean;

/**
 * The reads feed's daily joke: the joke type (id) and the day's joke.
 */
public class MRBXBean {
	private String id;
	private Joke mrbx;

	public String getId() {
		return id;
	}

	public Joke getMrbx() {
		return mrbx;
	}

	public static class Joke {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
