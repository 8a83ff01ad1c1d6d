/*
 * Handles push messages for one context. save stores the given string under the last_push
 * preference, and showNotificationMessage posts a tray notification that opens the given intent
 * when tapped. isAppInBackground tells callers whether the process named after the package is in
 * the foreground.
 */
package com.norvivel.eq.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.R;

import java.util.List;

/**
 * Push messages: the notification in the tray, and the last message's sound kept for the app.
 */
public class SessionUtils {
    public static final String CHANNEL_ID = "eq_push";
    private final Context context;

    public SessionUtils(Context context) {
        this.context = context;
    }

    public void save(String lastPush) {
        // Null is stored as an empty string, so readers of this key never get null from it.
        BaseApplication.setPref("last_push", lastPush == null ? "" : lastPush);
    }

    /**
     * Posts a notification whose tap starts intent; each message gets an id of its own.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String sound) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating one that already exists keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Keeps the low 28 bits of the clock, so the cast gives a non-negative int. The same value
        // is both notification id and request code, so each notification gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT does not overwrite another notification's intent.
        int id = (int) (System.currentTimeMillis() & 0xfffffff);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel takes the notification out of the tray once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(id, builder.build());
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process whose name equals the package name counts, so a foreground
                // process with a suffixed name leaves the result true; a null process list also
                // gives true.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }
}
