package com.motan.client.bean;

/**
 * The logged-in user, as the server's login reply gives it.
 */
public class UserInfo {
	private String uid;
	private String username;
	private String token;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
