/*
 * A one-shot started service: each start asks the ImManager singleton to connect, then stops the
 * service, which is not restarted if it is killed.
 */
package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ImManager;

/**
 * Connects the IM service with the saved IM token, then stops.
 */
public class IMInfoService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ImManager.getInstance().connect(this);
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be started.
		return null;
	}
}
