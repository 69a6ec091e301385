/*
 * Tests of MaximFirebaseMessagingService, driven by intents shaped like FCM deliveries. A
 * MESSAGING_EVENT with gcm.notification extras acts as a push, one without them acts as a
 * data-only message, and NEW_TOKEN acts as a token refresh. push() is shared: MainActivityTest
 * opens its main screen from the content intent of the notification push() returns.
 */
package com.selrivo.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.selrivo.android.config.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MaximFirebaseMessagingServiceTest {

    /** J22: a push message posts a notification that opens the app; a new token is stored and sent. */
    @Test
    public void pushPostsANotificationAndANewTokenIsSent() {
        Notification notification = push("새 호 발행", "맥심 2026년 12월호가 나왔습니다");
        assertEquals("맥심 2026년 12월호가 나왔습니다", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // a data-only message has no notification part: nothing more is posted
        start(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", "sync"));
        // Still exactly one posted notification proves the data-only message added none.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).size());

        start(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-2"));
        // The settle lets the token upload reach the server before its last device report is read.
        AppHost.settle(1500);
        assertEquals("fcm-token-2", SettingsManager.get().getPushToken());
        assertEquals("fcm-token-2", AppRunner.server().lastDevice().get("DEVICE_TOKEN"));
    }

    /** The notification a push message posts, as FCM hands the message to the app's service. */
    static Notification push(String title, String body) {
        start(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Other notifications may already be posted, so the one wanted is found by content title;
        // the first match wins.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(posted).getContentTitle()))) {
                return posted;
            }
        }
        // Fails the calling test when no notification with that title was posted.
        throw new AssertionError("no notification " + title);
    }

    private static void start(Intent intent) {
        // Flags 0 and start id 1 are enough; Robolectric calls onStartCommand directly, so the
        // intent is handled before this returns.
        Robolectric.buildService(MaximFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }
}
