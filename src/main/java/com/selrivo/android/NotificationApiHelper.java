/*
 * Wraps notification-related platform calls that exist only on newer API levels, so callers invoke
 * them through static methods after their own version check.
 */
package com.selrivo.android;

import android.app.Notification;
import android.app.NotificationChannel;

import androidx.annotation.NonNull;

import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;

/**
 * Wrappers for notification APIs of newer Android versions.
 */
public final class NotificationApiHelper {
    public static @NonNull
    NotificationChannel createChannel(@NonNull String channelId,
                                      @NonNull CharSequence name, int importance) {
        // NotificationChannel exists only from API 26, which is why the caller guards this with a
        // check for Build.VERSION_CODES.O.
        return new NotificationChannel(channelId, name, importance);
    }

    public static void startForeground(@NonNull MagazineDownloadNotificationService downloadNotificationService, int id, @NonNull Notification notification, int foregroundServiceType) {
        // The overload of startForeground that takes a service type is only available from API 29.
        downloadNotificationService.startForeground(id, notification, foregroundServiceType);
    }
}
