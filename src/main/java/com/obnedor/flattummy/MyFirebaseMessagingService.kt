/*
 * Shows each received push message as a system notification that opens WelcomeActivity. On API 26
 * and later it first creates the channel named by default_notification_channel_id, then posts
 * under that channel with id 1. Older versions post a plain builder notification with id 1410.
 * Token handling comes from FirebaseIDService.
 */
package com.obnedor.flattummy

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseIDService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Create an explicit intent for an Activity in your app
        val intent = Intent(this, WelcomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; request code 1410 identifies it
        // among PendingIntents for the same activity.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 1410, intent, PendingIntent.FLAG_ONE_SHOT)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel_id = applicationContext.getResources().getString(
                R.string.default_notification_channel_id
            )
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Creating a channel whose id already exists keeps its original light and vibration
            // settings, so changes here only reach devices where the channel does not yet exist.
            val mChannel = NotificationChannel(
                channel_id,
                "Push Notification", importance
            )
            mChannel.enableLights(true)
            mChannel.setLightColor(ContextCompat.getColor(this, R.color.appcolor))
            mChannel.enableVibration(true)
            // Values alternate off and on durations in milliseconds, starting with a 100 ms wait.
            mChannel.vibrationPattern = longArrayOf(
                100, 200, 300, 400, 500, 400, 300, 200, 400
            )
            notificationManager.createNotificationChannel(mChannel)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // On API 26 and later, sound and vibration come from the channel, so setSound and
            // setVibrate on this builder have no effect.
            val notification: NotificationCompat.Builder = NotificationCompat.Builder(this, channel_id)
                .setTicker("Notification")
                .setWhen(0)
                .setSmallIcon(R.drawable.icn_notification_transparent)
                .setColor(ContextCompat.getColor(this, R.color.appcolor))
                .setContentTitle("Message")
                .setChannelId(channel_id)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
            // body is null for a message without a notification payload, which leaves the text
            // empty.
            notification.setContentText(remoteMessage.notification?.body)
            if (notificationManager != null) {
                // The fixed id 1 makes each new message replace the previous one instead of
                // stacking.
                notificationManager.notify(1, notification.build())
            }
        } else {
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icn_notification)
                .setContentTitle("Message")
                .setSound(defaultSoundUri)
                .setContentText(remoteMessage.notification?.body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

            // Older versions likewise reuse a single id, 1410, so only the latest message is
            // shown.
            notificationManager.notify(1410, notificationBuilder.build())
        }
    }
}
