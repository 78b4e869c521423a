/*
 * An Android service that initializes the push SDK's PushManager with the application context
 * every time it is started. It asks the system to recreate it after the process is killed.
 */
package com.fenvitec.shantu.backend;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushManager;

/**
 * 后台服务：开机后启动推送服务，使推送消息（新粉丝、新消息、漫画更新）能到达 PushReceiver
 */
public class BackendService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushManager.getInstance().initialize(getApplicationContext());
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
