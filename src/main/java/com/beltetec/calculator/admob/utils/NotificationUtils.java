/*
 * Builds low-priority, silent notifications on a shared channel with id "Native", creating that
 * channel first on Android 8.0 and later, where every notification needs a channel. Both public
 * methods only build and return the Notification, and the caller must post it. They differ only in
 * the title text.
 */
package com.beltetec.calculator.admob.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.beltetec.calculator.R;

public class NotificationUtils {
    /**
     * Runs before every build. Creating a channel with an id that already exists keeps that
     * channel's importance and sound, so edits here do not reach installs that already have the
     * channel.
     */
    private static void createChannelDefault(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "Native";
            CharSequence CHANNEL_NAME = "Native";
            String CHANNEL_DESCRIPTION = "Native";
            int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, CHANNEL_IMPORTANCE);
            notificationChannel.setDescription(CHANNEL_DESCRIPTION);
            // A null sound with null attributes mutes the channel. On 8.0 and later the channel's
            // sound and importance take the place of the builder's setSound and setPriority.
            notificationChannel.setSound(null, null);
            NotificationManager notificationManager = c.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public static Notification showNotification(Context c) {
        createChannelDefault(c);
        String CHANNEL_ID = "Native";
        // Must match the id registered in createChannelDefault, or on 8.0 and later the
        // notification is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(c, CHANNEL_ID);
        notificationBuilder.setContentTitle("Weather").setAutoCancel(true).setSmallIcon(R.drawable.ic_weather).setSound(null).setPriority(Notification.PRIORITY_LOW);
        Notification notification = notificationBuilder.build();
        return notification;
    }

    public static Notification showNotification2(Context c) {
        createChannelDefault(c);
        String CHANNEL_ID = "Native";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(c, CHANNEL_ID);
        notificationBuilder.setContentTitle("Alex Test").setAutoCancel(true).setSmallIcon(R.drawable.ic_weather).setSound(null).setPriority(Notification.PRIORITY_LOW);
        Notification notification = notificationBuilder.build();
        return notification;
    }
}
