/*
 * Read-only; dateline is a primitive long, so it reads 0 rather than null when never set.
 */
package com.motan.client.bean;

/**
 * The server's answer to a sign-in: when the user signed in today, and what to tell the user.
 */
public class SignBean {
	private long dateline;
	private String message;

	public long getDateline() {
		return dateline;
	}

	public String getMessage() {
		return message;
	}
}
