/*
 * Receives new messaging tokens, stores each in the "ah_firebase_regId" preference, logs it, and
 * announces it with a local "registrationComplete" broadcast carrying the token.
 * handleTokenRefresh does the same for the token returned by FirebaseInstanceId and also logs it,
 * so callers can push the current token through the same path without waiting for onNewToken.
 */
package com.norvivel.eq.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.LogUtils;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    /**
     * Only logs the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        LogUtils.log("sendRegistrationToServer: " + token);
    }

    private void saveRegistrationId(String token) {
        // Each new token overwrites the stored one.
        BaseApplication.setPref("ah_firebase_regId", token);
    }


    @Override
    public void onNewToken(String token) {

        saveRegistrationId(token);
        sendRegistrationToServer(token);
        // Notify listeners that registration is completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // The local broadcast reaches only receivers registered in this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    public void handleTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getToken();
        saveRegistrationId(token);
        sendRegistrationToServer(token);
        // Notify listeners that registration is completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        LogUtils.log("Firebase onTokenRefresh @@@@@@@@@&&&&&&&@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@: "+ token);
    }
}
