/*
 * Read-only account data from login: the user's id and name, a session token, further name and
 * token fields, and the avatar. Getters rename the underscore fields to camel case, e.g. im_token
 * to getImToken.
 */
package com.motan.client.bean;

/**
 * The logged-in user, as the server's login reply gives it.
 */
public class UserInfo {
	private String uid;
	private String username;
	private String token;
	private String im_name;
	private String im_token;
	private String ry_token;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public String getImName() {
		return im_name;
	}

	public String getImToken() {
		return im_token;
	}

	public String getRyToken() {
		return ry_token;
	}

	public String getAvatar() {
		return avatar;
	}
}
