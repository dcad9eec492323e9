/*
 * Loads the settings once the process starts and caches the simple_mode flag in a static field.
 */
package com.motan.client.config;

import android.app.Application;

import unnamed.AppConfig2;

/**
 * Loads the settings before any screen starts.
 */
public class MotanApplication extends Application {
	/** Simple mode hides voice input and location. */
	public static boolean simpleMode = false;

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig2.init(this);
		// parseBoolean is true only for "true" in any case, so a missing setting leaves simple
		// mode off.
		simpleMode = Boolean.parseBoolean(AppConfig2.getValue("simple_mode"));
	}
}
