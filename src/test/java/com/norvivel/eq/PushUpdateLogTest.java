/*
 * Robolectric tests for the app's background services: push handling in
 * MyFirebaseMessagingService, push token registration, the upgrade download in AppUpgradeService,
 * the generic DownloadService and LogUploadService. Messages and tokens are handed to the service
 * as the intents the Firebase library would send, through deliver. Each test waits with
 * StubServerRule.await for the service's network work to reach the stub server. It then checks
 * notifications, stored preferences, files on disk or the activities that were started.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.norvivel.core.ConfigManager;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.service.AppUpgradeService;
import com.norvivel.eq.service.DownloadService;
import com.norvivel.eq.service.LogUploadService;
import com.norvivel.eq.service.MyFirebaseMessagingService;
import com.norvivel.eq.ui.MainActivity;
import com.norvivel.eq.ui.SimpleBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushUpdateLogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Creates the service and sends it one start command carrying the intent, as the Firebase
     * library does when a message or new token arrives.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aMessageInTheBackgroundBecomesANotificationThatOpensTheQuake() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // The app's only process is reported as cached, that is not in the foreground, which is
        // the case in which the message must become a system notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        deliver(new Intent(FirebaseMessagingService.MESSAGING_EVENT)
                .putExtra("from", "/topics/5_World_8").putExtra("gcm.notification.body", "M6.1 Honshu, Japan")
                .putExtra("ctype", "eq").putExtra("mid", "1005").putExtra("eqtype", "JMA"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the one this message produced.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("M6.1 Honshu, Japan", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent keeps the intent it will send, so its extras can be
        // checked without tapping anything.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("1005", tap.getStringExtra("mid"));

        // MainActivity reads the tap intent and starts the detail page: "mid" 1005 becomes the id
        // and "eqtype" JMA becomes the type.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleBackPage.EQ_DETAIL.getValue(), detail.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        Bundle args = detail.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
        assertEquals("1005", args.getString("id"));
        assertEquals("JMA", args.getString("type"));
    }

    @Test
    public void aNewTokenIsStoredAndRegisteredWithTheNoticeSettings() {
        // The saved notice magnitude must travel with the token as "mg", so "6" here is expected
        // on the server.
        BaseApplication.setPref("p_notice_mg", "6");
        deliver(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "token-42"));
        // The token is stored before the registration request goes out, which is why only the
        // server side needs waiting for.
        assertEquals("token-42", BaseApplication.getPref("ah_firebase_regId", null));
        StubServerRule.await(() -> !stub.server.pushRegistrations.isEmpty());
        assertEquals("token-42", stub.server.pushRegistrations.get(0).get("token"));
        assertEquals("6", stub.server.pushRegistrations.get(0).get("mg"));
    }

    @Test
    public void anUpdateDownloadedFromTheServerLandsInTheStorageDirAndGoesToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // The download is written under the external files dir, which requires mounted storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The stub server serves this file for package downloads, so its length is what the saved
        // package must match.
        stub.server.setPackageFile(new File("target/resources.ap_"));
        String url = stub.server.getUrl() + "/app/eq-1.1.apk";
        Robolectric.buildService(AppUpgradeService.class, new Intent(app, AppUpgradeService.class)
                .putExtra("downloadUrl", url)).create().startCommand(0, 1);
        // The saved name is the whole URL, URL-encoded, under an "upgrade" folder.
        File apk = new File(app.getExternalFilesDir(null), "upgrade/" + java.net.URLEncoder.encode(url));
        // The installer is started only once the download has finished, so a started activity
        // marks the end of the download.
        StubServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(new File("target/resources.ap_").length(), apk.length());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());

        // restarted by the system after its process was killed, it has no download to go on with
        AppUpgradeService restarted = Robolectric.buildService(AppUpgradeService.class).create().get();
        // A restart without an intent has nothing to download and returns START_NOT_STICKY, so the
        // system will not restart it again.
        assertEquals(android.app.Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
    }

    @Test
    public void theDownloadNoticeNamesTheDownload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra(DownloadService.EXTRA_DOWNLOAD_URL, stub.server.getUrl() + "/app/maps.apk")
                .putExtra(DownloadService.EXTRA_TITLE, "Quake maps");
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().bind().get();
        // The notice text is "Downloading " followed by the EXTRA_TITLE value.
        assertEquals("Downloading Quake maps", ReflectionHelpers.getField(service, "tipText"));
        DownloadService.DownloadBinder binder = ReflectionHelpers.getField(service, "binder");
        binder.startDownload();
        StubServerRule.await(binder::isDownloadComplete);
        assertTrue(binder.getProgress() > 0);
        // Runs whatever the finished download posted to the main thread before the second case
        // starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // a download the server does not have ends its notice
        intent.putExtra(DownloadService.EXTRA_DOWNLOAD_URL, stub.server.getUrl() + "/app/gone.zip");
        DownloadService failing = Robolectric.buildService(DownloadService.class, intent).create().bind().get();
        ((DownloadService.DownloadBinder) ReflectionHelpers.getField(failing, "binder")).startDownload();
        android.app.NotificationManager notices = (android.app.NotificationManager) failing.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notice is up while the download runs and disappears once the server's failure is
        // handled.
        assertFalse(shadowOf(notices).getAllNotifications().isEmpty());
        StubServerRule.await(() -> shadowOf(notices).getAllNotifications().isEmpty());
    }

    @Test
    public void aLeftLogIsUploadedAndRemoved() throws Exception {
        // ConfigManager.getFile gives the location the upload service reads the left-over log
        // from.
        File log = ConfigManager.getFile("zb.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("java.lang.IllegalStateException: boom".getBytes("UTF-8"));
        }
        Robolectric.buildService(LogUploadService.class).create().startCommand(0, 1);
        StubServerRule.await(() -> !log.exists());
        // The log's content is sent verbatim, tagged with "report" = "android".
        assertEquals("java.lang.IllegalStateException: boom", stub.server.logs.get(0).get("content"));
        assertEquals("android", stub.server.logs.get(0).get("report"));
        assertFalse(log.exists());
        // Exactly one upload, so the file was sent once and then deleted.
        assertTrue(stub.server.logs.size() == 1);
    }
}
