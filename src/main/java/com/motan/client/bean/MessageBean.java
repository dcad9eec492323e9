/*
 * All four fields are Strings with getters only and are null until filled. The type text tells the
 * two kinds of message apart.
 */
package com.motan.client.bean;

/**
 * A message to the user: a reply to one of the user's threads ("mypost") or a private one ("pm").
 */
public class MessageBean {
	private String type;
	private String from;
	private String subject;
	private String message;

	public String getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}
}
