/*
 * Builds a notification that reopens MainActivity, then posts it on a channel it creates as
 * needed. Callers pass the result of buildNotificationGoingApp to notifyNotification. Both steps
 * share CHANNEL_ID, and every post uses the fixed ID_NOTIFICATION. A new notification therefore
 * replaces the one shown before instead of stacking. On Android M and above the title and
 * description are drawn through a custom RemoteViews layout; below M they go into the standard
 * title and text fields.
 */
package com.beltetec.calculator.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.beltetec.calculator.R
import com.beltetec.calculator.ui.MainActivity

/**
 * Must be the same in the builder and in the channel created on Android O and above, or the
 * notification lands on a channel that was never created.
 */
const val CHANNEL_ID = "Calculator_Notification"
const val EXTRA_NOTIFICATION_STATE = "extra_notification"
/**
 * One id for every post, so each notify call replaces the notification already shown.
 */
const val ID_NOTIFICATION = 1
const val NOTIFICATION_REQUEST_CODE = 999

object NotificationHelper {

     fun buildNotificationGoingApp(context: Context, title: String, description: String): Notification {
        val mRemoteView = RemoteViews(
            context.packageName,
            R.layout.item_notification
        )
        mRemoteView.setTextViewText(
            R.id.tv_title,
            title
        )
        mRemoteView.setTextViewText(
            R.id.tv_description,
            description
        )
        mRemoteView.setImageViewResource(
            R.id.img_logo, R.drawable.ic_notification
        )
        val builder =
            NotificationCompat.Builder(
                context, CHANNEL_ID
            )
        builder.setSmallIcon(R.drawable.ic_logo_app)
        // The RemoteViews filled above is used only on the M-and-newer branch; older versions get
        // a decoded large icon and plain text instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            builder.setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_logo_app
                )
            )
            builder.setContentTitle(title)
            builder.setContentText(description)
        } else {
            builder.setStyle(
                NotificationCompat.DecoratedCustomViewStyle()
            )
            builder.setCustomContentView(
                mRemoteView
            )
        }
            builder.setAutoCancel(true)
        // Pattern values are milliseconds, alternating wait and vibrate: wait 1000, vibrate 1000,
        // wait 1000, and so on.
        builder.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
        val intent =
            Intent(context, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops the app's existing task, so tapping always starts
        // MainActivity fresh, carrying the extra below.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra(
            EXTRA_NOTIFICATION_STATE, true
        )
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each build.
        builder.setContentIntent(
            PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        return builder.build()
    }

    fun notifyNotification(context: Context, notification: Notification) {
        // Channels exist only from Android O; creating one whose id already exists leaves its
        // user-visible settings unchanged, so repeating this call on every notify is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID, "Upgrade_Plant", NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(false)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
        NotificationManagerCompat.from(context).notify(
            ID_NOTIFICATION, notification
        )
    }
}
