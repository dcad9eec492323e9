/*
 * A singleton that remembers the last connect token.
 */
package io.rong.app;

import android.content.Context;

/**
 * Stands in for RongCloud's IM client context (io.rong.app): connect only records the token the
 * app connects with, disconnect forgets it.
 */
public class RongBaseContext {
	private static final RongBaseContext instance = new RongBaseContext();

	private String token = "";

	public static RongBaseContext getInstance() {
		return instance;
	}

	public void connect(Context context, String token) {
		this.token = token;
	}

	public void disconnect() {
		token = "";
	}

	public String getToken() {
		return token;
	}
}
