// Stand-in for Firebase Cloud Messaging's message, built from a Bundle: "from", the notification
// keys "gcm.notification.title/body/sound", and every other string as data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION = "gcm.notification.";
    private final Bundle bundle;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
        for (String key : this.bundle.keySet()) {
            Object value = this.bundle.get(key);
            // Only "from" and gcm.notification.* keys are kept out of data here; Firebase's
            // getData also drops google.*, every other gcm.* key, message_type and collapse_key.
            if (!key.equals("from") && !key.startsWith(NOTIFICATION) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return bundle.containsKey(NOTIFICATION + "body") || bundle.containsKey(NOTIFICATION + "title")
                ? new Notification() : null;
    }

    public class Notification {
        public String getTitle() {
            return bundle.getString(NOTIFICATION + "title");
        }

        public String getBody() {
            return bundle.getString(NOTIFICATION + "body");
        }

        public String getSound() {
            return bundle.getString(NOTIFICATION + "sound");
        }
    }
}
