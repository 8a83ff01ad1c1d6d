/*
 * Turns incoming push messages into in-app events or tray notifications, and registers new tokens.
 * onMessageReceived takes the body and sound from the notification part and passes the data map to
 * handlePushData. If the app is in the foreground, handlePushData sends a local
 * "pushNotification_dialog" broadcast with the message fields; otherwise it builds a MainActivity
 * intent and shows a notification through SessionUtils. A "ctype" of "other" also sends the
 * red-dot broadcast in both cases. onNewToken saves the token, subscribes to the push topic and
 * sends the local "registrationComplete" broadcast.
 */
package com.norvivel.eq.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.eq.ui.MainActivity;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.utils.MiscUtils;
import com.norvivel.eq.utils.SessionUtils;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Replaced by a new SessionUtils on each notification shown.
     */
    private SessionUtils notificationHelper;

    /**
     * Registers the token, with the notice settings, on the server (gcmPush).
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        LogUtils.log("sendRegistrationToServer: " + token);
        MiscUtils.subscribePushTopic(this);
    }

    private void saveRegistrationId(String token) {
        BaseApplication.setPref("ah_firebase_regId", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        LogUtils.log( "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // title is never assigned in this method, so it stays null.
        String title = null, body = null, sound = null;
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();
            LogUtils.log( "Notification Body: " + body);

            sound = remoteMessage.getNotification().getSound();
        }

        LogUtils.log( "remoteMessage.getFrom()+=============" + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogUtils.log( "Data Payload: " + remoteMessage.getData().toString());
            try {

                // Arguments: the body becomes the message, the null title fills the iconName slot,
                // and the timestamp is the current time.
                handlePushData(remoteMessage.getData(), body, title, DateUtils.formatWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"), sound);

            } catch (Exception e) {
                LogUtils.log( "Exception: " + e.getMessage());
                FirebaseCrash.report(e);
            }
        }

    }

    @Override
    public void onNewToken(String token) {

        LogUtils.log("MyFirebaseMessagingService--onNewToken - regId " + token);
        saveRegistrationId(token);
        sendRegistrationToServer(token);
        // Notify listeners that registration is completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void showNotificationWithSound(Context context,String title, String message, String timeStamp, Intent intent, String sound) {

        notificationHelper = new SessionUtils(context);
        // NEW_TASK with CLEAR_TASK makes a tap start MainActivity in a fresh task, dropping any
        // existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // iconName arrives here in the sound position.
        notificationHelper.showNotificationMessage(title, message, timeStamp, intent, sound);
    }

    private void handlePushData(Map<String, String> data,  String message, String iconName, String timeStamp, String sound) {

        LogUtils.log("push map: " + data);

        Intent pushIntent = null;

        try {

            String mid =  data.get("mid");
            String ctype =  data.get("ctype");
            String eqtype =  data.get("eqtype");
            String url =  data.get("url");
            // parseBoolean gives true only for "true" in any case; a missing key or any other text
            // gives false.
            boolean vibrate = Boolean.parseBoolean(data.get("vibrate"));
            if ("other".equals(ctype)) {
                // a message: the drawer shows its red dot
                sendBroadcast(new Intent(PageNavigator.SHOW_REDDOT_ACTION));
            }

            // In the foreground the message is handed to the running screens instead of the tray;
            // that broadcast also carries sound and vibrate.
            if (!SessionUtils.isAppInBackground(getApplicationContext())) {

                pushIntent = new Intent("pushNotification_dialog");
                // The foreground broadcast uses the key "msg", while the background intent uses
                // "message".
                pushIntent.putExtra("msg", message);
                pushIntent.putExtra("mid", mid);
                pushIntent.putExtra("ctype", ctype);
                pushIntent.putExtra("eqtype", eqtype);
                pushIntent.putExtra("url", url);
                pushIntent.putExtra("sound", sound);
                pushIntent.putExtra("vibrate", vibrate);
                // send broadcast
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushIntent);
            } else {

                // app is in background, show the notification in notification tray
                pushIntent = new Intent(getApplicationContext(), MainActivity.class);
                pushIntent.putExtra("message", message);
                pushIntent.putExtra("mid", mid);
                pushIntent.putExtra("ctype", ctype);
                pushIntent.putExtra("eqtype", eqtype);
                pushIntent.putExtra("url", url);

                // From onMessageReceived iconName is null, so this branch calls showNotification
                // with the notification's sound.
                if (TextUtils.isEmpty(iconName)) {
                    showNotification(getApplicationContext(), "Earthquakes", message, timeStamp, pushIntent, sound);
                } else {
                    showNotificationWithSound(getApplicationContext(), "Earthquakes", message, timeStamp, pushIntent, iconName);
                }
            }

        } catch (Exception e) {
            LogUtils.log("Exception: " + e.getMessage());
            FirebaseCrash.report(e);
        }
    }

    /**
     * Same steps as showNotificationWithSound: fresh task flags, then SessionUtils posts the
     * notification.
     */
    private void showNotification(Context context,String title, String message, String timeStamp, Intent intent, String sound) {
        notificationHelper = new SessionUtils(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationMessage(title, message, timeStamp, intent, sound);
    }


}
