/*
 * Downloads an update package from the URL in the start intent, shows its progress in a custom
 * notification and opens the system installer once a package the package manager can parse is on
 * disk. onStartCommand first looks in the upgrade folder for a cached file named after the
 * URL-encoded download URL and installs it at once if it parses. Otherwise it posts the progress
 * notification and starts UpgradeThread, which downloads through FileDownloader. The download
 * listener updates the shared notification and, on completion, posts MSG_SUCCESS to the
 * main-thread handler, which installs the file; a thrown error posts MSG_FAILURE.
 * notificationManager and notification must be set by onStartCommand before the listener runs.
 */
package com.norvivel.eq.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.norvivel.eq.R;
import com.norvivel.core.utils.FileDownloader;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;

/**
 * APP升级服务
 */
public class AppUpgradeService extends Service {

	// Notification
	public static final int NOTIFICATION_ID = 100;
	// Handler Message
	public static final int MSG_SUCCESS = 0;
	/**
	 * Message codes read by handler: MSG_SUCCESS installs the downloaded file and MSG_FAILURE
	 * removes the progress notice.
	 */
	public static final int MSG_PROGRESS = 1;
	private static final int MSG_FAILURE = -1;
	private static final int MSG_UNUSED = 0;

	/**
	 * Shared by onStartCommand, UpgradeThread, the listener and the handler. Every start command
	 * with an intent overwrites downloadUrl.
	 */
	private String downloadUrl = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private PendingIntent contentPendingIntent = null;
	private File upgradeDir = null;
	private File apkFile = null;

	@Override
	public void onCreate() {
		LogUtils.log("start AppUpgradeService onCreate----------------");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogUtils.log("start AppUpgradeService onStartCommand----------------");
		// A sticky restart after the process was killed brings no intent: that download is gone.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra("downloadUrl");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// Cached and new packages both live in the upgrade folder under the app's external
			// files directory.
			upgradeDir = new File(StorageUtils.getExternalFilesDir(this)  + "/upgrade/");

			// 已下载过且有效的安装包直接安装
			if (upgradeDir.exists()) {
				File f = new File(upgradeDir.getPath() + "/"
						+ URLEncoder.encode(downloadUrl));
				// The parse check keeps a partial or corrupt leftover file from being sent to the
				// installer; a valid one is installed and the service stops without downloading.
				if (f.exists() && f.isFile() && isValidApk(f.getPath())) {
					installApk(f);
					this.stopSelf();
					return super.onStartCommand(intent, flags, startId);
				}
			}

			notificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			notification = new Notification();

			// The custom layout carries the progress bar, percent text and progress block that the
			// listener changes later.
			notification.contentView = new RemoteViews(getApplication()
					.getPackageName(), R.layout.app_upgrade_notification);
			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.setClass(getApplication().getApplicationContext(),
					AppUpgradeService.class);
			// Tapping the notice restarts this service rather than opening a screen;
			// FLAG_UPDATE_CURRENT updates any matching pending intent already held under this
			// request code.
			contentPendingIntent = PendingIntent.getService(this,
					R.string.app_name, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = "开始下载";
			notification.contentIntent = contentPendingIntent;
			notification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
			notification.contentView.setTextViewText(
					R.id.app_upgrade_progresstext, 0 + "%");
			// Any earlier notice with the same id is removed before the fresh one at 0% is posted.
			notificationManager.cancel(NOTIFICATION_ID);
			notificationManager.notify(NOTIFICATION_ID, notification);
			// The download runs off the main thread; the thread stops the service itself when run
			// ends.
			new UpgradeThread().start();
			return super.onStartCommand(intent, flags, startId);
		}
		// When external storage is not mounted, nothing is downloaded and no notice is shown.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class UpgradeThread extends Thread {

		public void run() {

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				if (upgradeDir == null) {
					upgradeDir = new File(StorageUtils.getExternalFilesDir(AppUpgradeService.this) + "/upgrade/");
				}
				// If the folder neither exists nor can be created, nothing is downloaded and the
				// thread only stops the service.
				if (upgradeDir.exists() || upgradeDir.mkdirs()) {
					apkFile = new File(upgradeDir.getPath() + "/"
							+ URLEncoder.encode(downloadUrl));
					// Checked again in the thread, so a valid file that is already there is
					// installed instead of downloaded.
					if (apkFile.exists() && apkFile.isFile()
							&& isValidApk(apkFile.getPath())) {
						installApk(apkFile);
					} else {
						try {
							// progressListener receives progress and completion callbacks; errors
							// land in the catch below.
							FileDownloader.downloadFile(downloadUrl, apkFile,
									false, progressListener);
						} catch (Exception e) {
							// Failure is routed through handler so the toast and the notification
							// cancel run on the main thread, where Toast needs a Looper.
							Message msg = handler.obtainMessage();
							msg.what = MSG_FAILURE;
							handler.sendMessage(msg);
							e.printStackTrace();
							FirebaseCrash.report(e);
						}
					}
				}

			}

			// 结束掉自己
			AppUpgradeService.this.stopSelf();
		}
	}

	/**
	 * Returns false when getPackageArchiveInfo cannot parse the archive and returns null, or when
	 * the call throws; the exception is also reported to crash reporting.
	 */
	public boolean isValidApk(String apkFilePath) {

		boolean flag = true;

		try {
			PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
			if(packageInfo == null){
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
			e.printStackTrace();
			FirebaseCrash.report(e);
		}

		return flag;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context,
	 * not from an activity.
	 */
	public void installApk(File file) {

		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Bound to the Looper of the thread that creates the service, the main thread, so both cases
	 * run there whichever thread posts the message.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message m) {
			switch (m.what) {
				case MSG_SUCCESS:
					Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_sucess, Toast.LENGTH_LONG).show();
					installApk(apkFile);
					break;
				case MSG_FAILURE:
					Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_fail, Toast.LENGTH_LONG).show();
					notificationManager.cancel(NOTIFICATION_ID);
					break;
			}
		}
	};

	/**
	 * The progress bar's maximum is 100, so totalProgress is shown as a percent, e.g. 42 fills the
	 * bar to 42 and shows "42%".
	 */
	private FileDownloader.DownloadListener progressListener = new FileDownloader.DownloadListener() {

		@Override
		public void onProgress(int totalProgress) {
			notification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, totalProgress, false);
			notification.contentView.setTextViewText(R.id.app_upgrade_progresstext, totalProgress + "%");
			notificationManager.notify(NOTIFICATION_ID, notification);
		}

		@Override
		public void onComplete() {
			// On completion the progress block is hidden and the notice plays the default sound
			// when reposted.
			notification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.contentIntent = contentPendingIntent;
			notification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "下载完成。");
			notificationManager.notify(NOTIFICATION_ID, notification);

			// An install is requested only if the finished file parses as a package; otherwise no
			// message is posted and nothing is installed.
			if (apkFile.exists() && apkFile.isFile()
					&& isValidApk(apkFile.getPath())) {
				Message msg = handler.obtainMessage();
				msg.what = MSG_SUCCESS;
				handler.sendMessage(msg);
			}

			// The completion notice is cancelled right after it is posted.
			notificationManager.cancel(NOTIFICATION_ID);
		}
	};
}
