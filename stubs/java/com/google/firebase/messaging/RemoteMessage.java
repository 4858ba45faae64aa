/*
 * Stand-in for a Firebase Cloud Messaging message (see FirebaseMessagingService): read from the
 * extras of the Intent that delivers it. String extras are the data, except "from" (the sender);
 * a Bundle extra "notification" holds the notification fields ("body").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data = new LinkedHashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        for (String key : extras.keySet()) {
            if (!key.equals("from") && extras.get(key) instanceof String) data.put(key, extras.getString(key));
        }
        Bundle fields = extras.getBundle("notification");
        notification = fields == null ? null : new Notification(fields.getString("body"));
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
