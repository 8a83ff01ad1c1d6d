package com.norvivel.eq;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.norvivel.core.util.Logger;

/**
 * Each start request is forwarded with its startId and extras to a handler on a background thread.
 */
public class ServiceGetLastInfoBak extends Service {

	NotificationManager notificationManager;
	private final int notificationId = 1;

	private BakBinder binder;
	private volatile Looper looper;
	private volatile BakHandler handler;

	public ServiceGetLastInfoBak() {
		binder = new BakBinder(this);
	}

	static void showStartNotification(ServiceGetLastInfoBak service) {
		Notification notification = new Notification(R.drawable.logo, "Service\u542f\u52a8", System.currentTimeMillis());
		notification.setLatestEventInfo(service, "\u4efb\u52a1\u6807\u9898", "\u4efb\u52a1\u5185\u5bb9",
				PendingIntent.getActivity(service, 0, new Intent(service, UiMain.class), 0));
		// Posted with id 1, the value notificationId holds, so onDestroy cancels this
		// notification.
		service.notificationManager.notify(1, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info("Service.onBind");

		return binder;
	}

	@Override
	public void onCreate() {

		Logger.info("Service.onCreate");

		notificationManager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);

		HandlerThread handlerThread = new HandlerThread("ServiceGetLastInfo");

		handlerThread.start();

		this.looper = handlerThread.getLooper();
		
		this.handler = new BakHandler(this, looper);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.info("Service.onUnbind");
		// Returning false means onRebind is not called for later binds.
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.info("Service.onRebind");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.info("ServiceStartArguments->Starting #" + startId + ": "
				+ intent.getExtras());

		// obtainMessage reuses a pooled Message already targeted at this handler.
		Message msg = this.handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent.getExtras();
		this.handler.sendMessage(msg);

		Logger.info("ServiceStartArguments->Sending: " + msg);
	}

	@Override
	public void onDestroy() {
		this.looper.quit();

		this.notificationManager.cancel(this.notificationId);

		Logger.info("Service.onDestroy");
	}
}
