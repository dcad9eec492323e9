/*
 * Mutable holder for a new thread's subject, message, target forum id and type id. Each setter
 * stores its argument as is; nothing checks or trims a value before it is read back.
 */
package com.motan.client.bean;

/**
 * A new thread as the post screen fills it in.
 */
public class PostThreadBean {
	private String subject;
	private String message;
	private String fid;
	private String typeid;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
}
