/*
 * Bound service that downloads one file over HTTP into the app's download folder, shows progress
 * in an ongoing notification and through an optional listener, and hands the finished file to the
 * installer. A client binds with the URL and title extras, then calls startDownload on the
 * returned DownloadBinder; onBind must have run first so downloadUrl, downloadPath and tipText are
 * set. The worker thread streams the response to disk and sends numbered messages to a main-thread
 * handler: 1 for each 10% step, 0 when finished and 2 on failure or cancel. Progress and
 * completion state live in fields that the binder reads back.
 */
package com.norvivel.eq.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.google.firebase.crash.FirebaseCrash;
import com.norvivel.core.AppPaths;
import com.norvivel.core.services.listener.ServiceEventListener;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.R;
import com.norvivel.eq.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

	/**
	 * One id is shared by the ready, progress and completion notices, so each notify replaces the
	 * previous one.
	 */
	private static final int NOTIFICATION_ID = 0;
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DOWNLOAD_URL = "download_url";

	private Thread downloadThread;
	/**
	 * downloadComplete is set after the finish message is posted or through markDownloadComplete;
	 * notifiedCompleted becomes true once the 100% notice has replaced the progress view.
	 */
	private boolean downloadComplete;
	private boolean notifiedCompleted;
	private int progress;
	private DownloadBinder binder;
	private NotificationManager notificationManager;
	private Notification notification;

	private String downloadUrl;
	private final String downloadDirName = "download";
	private String tipText;
	/**
	 * Starts as the download folder path; onBind appends the file name taken from the URL.
	 */
	private String downloadPath = AppPaths.getDirPath(downloadDirName);
	/** 更新进度回调接口 */
	private ServiceEventListener progressCallback;

	@Override
	public IBinder onBind(Intent intent) {

		downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
		// getFileNameFromUrl keeps the leading slash, e.g. ".../x/app.apk" adds "/app.apk" to the
		// folder path.
		downloadPath = downloadPath + getFileNameFromUrl(downloadUrl);

		// The resource loaded in onCreate is a format pattern, and the title extra fills it in.
		tipText = String.format(tipText, intent.getStringExtra(EXTRA_TITLE));
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tipText = getString(R.string.download_tip1);
		binder = new DownloadBinder();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		stopForeground(true);
	}

	/**
	 * Created with the main thread's Looper, so notification changes and installApk run there.
	 * Cases: 0 is finished, 1 is a progress step with the percent in arg1, 2 cancels the notice.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// The progress notice is removed before the installer opens; installApk returns
			// silently if the file is missing.
			case 0:
				notificationManager.cancel(NOTIFICATION_ID);
				installApk();
				break;

			case 1:
				int rate = msg.arg1;
				// Below 100 the custom view text and bar are updated in place; at 100 the notice
				// turns into a tappable, auto-cancelling one.
				if (rate < 100) {
					RemoteViews contentView = notification.contentView;
					contentView.setTextViewText(R.id.tv_download_state,
							tipText + "(" + rate + "%)");
					contentView.setProgressBar(R.id.pb_download, 100, rate,
							false);
				} else {
					// 下载完毕后，变换通知形式
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentView = null;

					Intent intent = new Intent(DownloadService.this, MainActivity.class);
					// 告知已完成
					intent.putExtra("completed", "yes");
					// Tapping the finished notice opens MainActivity with the "completed" extra
					// set.
					notification.contentIntent = PendingIntent.getActivity(
							DownloadService.this, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					// stopSelf on a bound service takes effect only after all clients have
					// unbound.
					notifiedCompleted = true;
					// 停止服务
					stopSelf();
				}

				// Reposting is needed in both branches for the RemoteViews or notice changes to
				// appear.
				notificationManager.notify(NOTIFICATION_ID, notification);

				break;

			case 2:

				notificationManager.cancel(NOTIFICATION_ID);

				break;
			}
		}
	};

	/**
	 * The ongoing flag keeps the notice from being swiped away while the download runs; it shows
	 * tipText with no progress yet.
	 */
	private void showReadyNotification() {

		String ticker = getString(R.string.download_ready);
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.ic_launcher, ticker, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.download_notification_show);
		contentView.setTextViewText(R.id.tv_download_state, tipText);
		notification.contentView = contentView;

		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;

		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Runs on downloadThread: it makes sure the folder exists, then downloads to downloadPath.
	 */
	private Runnable downloadTask = new Runnable() {

		@Override
		public void run() {

			File downloadDir = AppPaths.getDir(downloadDirName);
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}

			File destFile = new File(downloadPath);
			try {
				downloadFile(downloadUrl, destFile);
			} catch (Exception e) {
				e.printStackTrace();
				FirebaseCrash.report(e);
				// A failed download leaves no part file and no notice in progress.
				destFile.delete();
				handler.sendEmptyMessage(2);
			}
		}
	};

	private void startDownloadTask() {

		// Cleared before each run so isDownloadComplete reports false until this download
		// finishes.
		downloadComplete = false;
		startDownloadThread();
	}
	

	private void installApk() {

		File apkFile = new File(downloadPath);
		if (!apkFile.exists())
			return;
		DeviceInfo.installApk(this, apkFile);
	}

	private String getFileNameFromUrl(String url) {

		// With no URL the name is empty and downloadPath stays the bare folder path.
		if (StringUtils.isEmpty(url)) {
			return "";
		}

		return url.substring(url.lastIndexOf("/"));
	}

	private void startDownloadThread() {

		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * Returns the number of bytes written. Any error propagates to downloadTask after the finally
	 * block closes the connection and both streams.
	 */
	public long downloadFile(String srcUri, File outputFile) throws Exception {

		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;

		try {
			URL url = new URL(srcUri);

			connection = (HttpURLConnection) url.openConnection();
			// 用户标识
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			// 设置连接超时时间 和 读取超时时间
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			// 文件总长度
			int fileLength = connection.getContentLength();

			// 连接网络，返回状态码
			if (connection.getResponseCode() == 404) {
				// Only 404 is checked here; other error codes make getInputStream throw.
				throw new Exception("fail!");
			}

			in = connection.getInputStream();
			// false truncates any earlier file at this path instead of appending to it.
			out = new FileOutputStream(outputFile, false); // 设置文件输出路径

			byte[] buffer = new byte[1024];
			int count = 0;
			long downloadedSize = 0;
			int rate = 0;
			while ((count = in.read(buffer)) > 0) {

				out.write(buffer, 0, count);
				downloadedSize += count;

				// 每增加 10% 更新一次进度
				if (rate == 0
						|| (int) ((downloadedSize * 100) / fileLength) - 10 >= rate) {
					rate += 10;
					progress = rate;
					// 下载进度
					Message m = handler.obtainMessage();
					m.what = 1;
					m.arg1 = rate;
					handler.sendMessage(m);
					// 用于activity更新进度
					if(progressCallback != null) {
						// The callback runs on the download thread, not the main thread.
						progressCallback.onProgress(rate);
					}
				}
			}

			// Posted after the last progress message, so the handler applies the 100% step before
			// cancelling the notice and installing.
			handler.sendEmptyMessage(0);
			
			downloadComplete = true;
			return downloadedSize;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * Handed to clients by onBind; its methods read and set the service fields from the client's
	 * thread.
	 */
	public class DownloadBinder extends Binder {

		public void markDownloadComplete() {
			downloadComplete = true;
		}

		/** 取消下载通知 */
		public void cancelDownload() {
			handler.sendEmptyMessage(2);
		}

		public int getProgress() {
			return progress;
		}

		public boolean isDownloadComplete() {
			return downloadComplete;
		}
		
		public boolean isNotifiedCompleted() {
			return notifiedCompleted;
		}

		public void startDownload() {
			// A new download starts only when no download thread exists or the last one has ended.
			if (downloadThread == null || !downloadThread.isAlive()) {
				progress = 0;
				showReadyNotification();
				// The extra thread only calls startDownloadTask, which then creates and starts
				// downloadThread.
				new Thread() {
					public void run() {
						startDownloadTask();
					};
				}.start();
			}
		}
		
		/** 设置回调接口 */
		public void setProgressCallback(ServiceEventListener listener) {
			progressCallback = listener;
		}
	}
}
