// Stand-in for Firebase's push message: built from what the host hands in, the data map and, when
// present, the notification's title and body.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A null title and body give a data-only message, whose getNotification() is null. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        // A null map throws here, unlike Firebase, whose public constructor takes a Bundle rather
        // than a map and strings.
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
