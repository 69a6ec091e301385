/*
 * Receives FCM callbacks: a new token is saved into the settings, and an incoming message that
 * carries a notification part is shown as a system notification. Tapping that notification opens
 * MainActivity. On Android O and later, the channel is created before each notify call, because a
 * notification posted to a channel that does not exist is not shown.
 */
package com.selrivo.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selrivo.android.config.SettingsManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FCM
 */
public class MaximFirebaseMessagingService extends FirebaseMessagingService {
    private Logger log = LoggerFactory.getLogger(getClass());
    private SettingsManager settings;

    @Override
    public void onCreate() {
        super.onCreate();
        // The framework calls onCreate before either callback, so settings is set by the time a
        // token or message arrives.
        settings = SettingsManager.get();
    }

    @Override
    public void onNewToken(String token) {
        log.debug("Refreshed token: {}", token);
        // Each refreshed token replaces the stored one.
        settings.setPushToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        log.debug("Server notification message is received {}", remoteMessage);
        // A data-only message has no notification part to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity is brought forward and the activities above it
        // are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int requestID = 0;
        // ONE_SHOT lets the intent fire once; IMMUTABLE keeps the intent from being changed and is
        // required for PendingIntents from Android 12.
        int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID, intent, flags);

        // channel, channelId가 같아야 notification이 발생한다.
        String channel = "Default";
        String channelName = "Default channel";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.ic_launcher) // 아이콘, 제목, 본문, 클릭시 동작 설정
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this with an existing channel id does not create a second channel.
            notificationManager.createNotificationChannel(NotificationApiHelper.createChannel(channel, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The fixed id 0 makes each new message replace the notification currently shown.
        notificationManager.notify(0, builder.build());
    }
}
