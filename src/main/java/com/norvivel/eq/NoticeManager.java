package com.norvivel.eq;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The ongoing notice bar (id 10128) of the polling service: the app is waiting for new quakes; a
 * tap opens UiMain.
 */
public class NoticeManager {

    public static void showNoticeBar(NotificationManager manager, Context context) {
        Intent intent = new Intent(context, UiMain.class).putExtra("fromNoti", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Notification notification = new Notification(R.drawable.n_ico, null, System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.setLatestEventInfo(context, context.getString(R.string.app_name), context.getString(R.string.s_wait_for),
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(10128, notification);
    }
}
