/*
 * A service that hands each start's id and extras to a handler on its own HandlerThread; the
 * handler logs them and shows a fixed start notification. It can also be bound and then returns a
 * binder holding the service. onDestroy stops the thread and removes the notification.
 */
package com.norvivel.eq;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.norvivel.core.utils.LogUtils;

public class ServiceGetLastInfoBak extends Service {

	NotificationManager notificationManager;
	private final int notificationId = 1;

	private BakBinder binder;
	private volatile Looper looper;
	private volatile BakHandler handler;

	public ServiceGetLastInfoBak() {
		// Created in the constructor, before onCreate, so onBind always has a binder to return.
		binder = new BakBinder(this);
	}

	/**
	 * Every start posts under the same id, so each new start replaces the previous notice instead
	 * of adding another.
	 */
	static void showStartNotification(ServiceGetLastInfoBak service) {
		Notification notification = new Notification(R.drawable.logo, "Service\u542f\u52a8", System.currentTimeMillis());
		notification.setLatestEventInfo(service, "\u4efb\u52a1\u6807\u9898", "\u4efb\u52a1\u5185\u5bb9",
				PendingIntent.getActivity(service, 0, new Intent(service, UiMain.class), PendingIntent.FLAG_IMMUTABLE));
		// Posted with notificationId, so onDestroy cancels this notification.
		service.notificationManager.notify(service.notificationId, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.info("Service.onBind");

		return binder;
	}

	@Override
	public void onCreate() {

		LogUtils.info("Service.onCreate");

		notificationManager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);

		HandlerThread handlerThread = new HandlerThread("ServiceGetLastInfo");

		handlerThread.start();

		this.looper = handlerThread.getLooper();
		
		this.handler = new BakHandler(this, looper);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.info("Service.onUnbind");
		// Returning false means onRebind is not called when clients bind again.
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtils.info("Service.onRebind");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A sticky restart brings no intent, and so no extras.
		Bundle extras = intent != null ? intent.getExtras() : null;
		LogUtils.info("ServiceStartArguments->Starting #" + startId + ": "
				+ extras);

		// The message already targets this handler, so the handler thread takes each start in
		// order.
		Message msg = this.handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = extras;
		this.handler.sendMessage(msg);

		LogUtils.info("ServiceStartArguments->Sending: " + msg);
	}

	@Override
	public void onDestroy() {
		// Quitting drops any start messages still waiting.
		this.looper.quit();

		this.notificationManager.cancel(this.notificationId);

		LogUtils.info("Service.onDestroy");
	}

	static class BakBinder extends Binder {
		final ServiceGetLastInfoBak service;

		BakBinder(ServiceGetLastInfoBak service) {
			this.service = service;
		}
	}

	/**
	 * Takes each start on the service's own thread: shows the start notice.
	 */
	static class BakHandler extends Handler {
		private final ServiceGetLastInfoBak service;

		BakHandler(ServiceGetLastInfoBak service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtils.info("ServiceStartArguments->Handling #" + msg.arg1 + ": " + msg.obj);
			showStartNotification(service);
		}
	}
}
