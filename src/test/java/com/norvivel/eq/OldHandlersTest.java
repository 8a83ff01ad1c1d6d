/*
 * Robolectric tests for the ServiceGetLastInfo polling service, its backup ServiceGetLastInfoBak,
 * and the boot, connectivity and time-tick broadcasts that start them. Broadcasts are sent or the
 * receiver is called directly, the main looper is idled so the receivers run, and then nextService
 * pops the service starts that Robolectric recorded for the application. notices reads the
 * notifications that were posted. The polling runs fetch their quakes from the StubServerRule
 * server.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norvivel.core.base.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

/**
 * The older version's polling service and its receivers, as Android starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHandlersTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Intent nextService() {
        // Each call removes the oldest recorded start, so null means that no start was requested.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void aBootStartsThePollingAndItsBarOnlyWithBothSwitchesOn() {
        // With the main switch on and the boot switch off, a boot must start nothing and post no
        // notification 10128.
        BaseApplication.setBoolPref("p_notice_switch", true);
        BaseApplication.setBoolPref("p_notice_switch_boot", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextService());
        assertNull(shadowOf(notices).getNotification(10128));

        BaseApplication.setBoolPref("p_notice_switch_boot", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With both switches on, the boot starts the service and posts notification 10128.
        assertEquals(ServiceGetLastInfo.class.getName(), nextService().getComponent().getClassName());
        assertNotNull(shadowOf(notices).getNotification(10128));
    }

    @Test
    public void aNetworkComingUpRestartsThePollingWithItsKind() {
        BaseApplication.setBoolPref("p_notice_switch_boot", true);
        // A connected mobile network is carried in the broadcast's network-info extra.
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, up));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = nextService();
        assertEquals(ServiceGetLastInfo.class.getName(), start.getComponent().getClassName());
        // The restart passes reload as false, so the default of true would show if the extra were
        // missing, and it also carries a wifi extra.
        assertFalse(start.getBooleanExtra("reload", true));
        assertTrue(start.hasExtra("wifi"));
    }

    @Test
    public void aTimeTickStartsThePollingOnlyWhenItIsNotRunning() {
        // The receiver is called directly; with no running services recorded, it must start the
        // polling.
        new ReceiverServiceTask().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(ServiceGetLastInfo.class.getName(), nextService().getComponent().getClassName());

        // Once the activity manager lists ServiceGetLastInfo as running, a second tick starts
        // nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, ServiceGetLastInfo.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        new ReceiverServiceTask().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
        assertNull(nextService());
    }

    @Test
    public void eachRunNoticesTheQuakesNewSinceTheLastAndTheNoticeOpensTheOldMainScreen() {
        // The last run is set four hours back, so quakes inside that window count as new.
        BaseApplication.setPref("last_info_time", String.valueOf(System.currentTimeMillis() - 4 * 3600_000L));
        ServiceGetLastInfo service = Robolectric.buildService(ServiceGetLastInfo.class).create().startCommand(0, 1).get();
        // fetchLastInfo is called directly to run one poll.
        service.fetchLastInfo();
        // quakes 1000 (M5.2, an hour ago) and 1001 (M3.2, three hours ago)
        StubServerRule.await(() -> shadowOf(notices).size() == 2);
        Notification notice = shadowOf(notices).getNotification(1000);
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("[M5.2]"));
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Sichuan, China"));
        assertNotNull(shadowOf(notices).getNotification(1001));

        // A second run straight after finds nothing newer, so after half a second of looper time
        // the count is still 2.
        service.fetchLastInfo();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(2, shadowOf(notices).size());

        // The notice's pending intent opens UiMain with fromNoti set to true.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(UiMain.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("fromNoti", false));
    }

    @Test
    public void theBackupServiceHandsEachStartToItsThreadWhichShowsItsNotice() {
        Robolectric.buildService(ServiceGetLastInfoBak.class).create().startCommand(0, 1);
        // The notification with id 1 is posted from the service's worker thread, so the test has
        // to wait for it.
        StubServerRule.await(() -> shadowOf(notices).getNotification(1) != null);
        // also a sticky restart, which brings no intent
        notices.cancelAll();
        // A null intent, as a sticky restart delivers, must still lead to notification 1.
        Robolectric.buildService(ServiceGetLastInfoBak.class).create().get().onStartCommand(null, 0, 2);
        StubServerRule.await(() -> shadowOf(notices).getNotification(1) != null);
    }
}
