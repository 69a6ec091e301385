// Stands in for FCM's RemoteMessage: a push message's fields; the notification part is read from the
// "gcm.notification.title" and "gcm.notification.body" entries.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Only the notification title and body are exposed here; FCM's RemoteMessage also offers members
 * such as getData, getFrom and getMessageId.
 */
public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data != null ? data : new Bundle();
    }

    public Notification getNotification() {
        String title = data.getString("gcm.notification.title");
        String body = data.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    @Override
    public String toString() {
        return "RemoteMessage" + data;
    }

    public static class Notification {
        private final String title;
        private final String body;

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
