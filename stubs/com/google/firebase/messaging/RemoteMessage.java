/*
 * Stand-in for the push service's RemoteMessage: a push message's data map and, when it has
 * one, its notification part.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A message with this data; body null makes a data-only message (no notification part). */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data;
        this.notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
