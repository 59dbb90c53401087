/*
 * Turns each alarm broadcast into a notification and then re-arms the chain. The extras that
 * WrappedAlarmManager1 put on the intent are read back and shown as the text. They are then handed
 * unchanged to scheduleRepeatingAlarm with dayNo one higher, so each day's alarm fires once and
 * schedules the next.
 */
package com.obnedor.flattummy.utility

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R

/**
 * Posts the reminder that WrappedAlarmManager1 scheduled, "<title> <day>", and schedules the next
 * day's until day 30.
 */
class WorkoutReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = intent.getStringExtra("title")
        // A missing dayNo counts as day 1.
        val dayNo = intent.getIntExtra("dayNo", 1)

        val myIntent = Intent(context, BottomNavigationActivity::class.java)
        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares one PendingIntent
        // that opens the main screen.
        val pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel("channel_01", "Daily Reminder", NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notificationBuilder = NotificationCompat.Builder(context, "channel_01")
                .setSmallIcon(R.drawable.icn_notification)
                .setContentTitle(context.resources.getString(R.string.app_name))
                .setContentText("$title $dayNo")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
        // The id is the title's hash, so day 5's notice replaces day 4's of the same title instead
        // of stacking.
        notificationManager.notify(title.hashCode(), notificationBuilder.build())

        // Day 29 schedules day 30, and day 30 ends the series.
        if (dayNo < 30) {
            WrappedAlarmManager1(context).scheduleRepeatingAlarm(context, intent.getStringExtra("notifytype")!!,
                    intent.getStringExtra("level")!!, intent.getStringExtra("workoutName")!!, title!!, dayNo + 1)
        }
    }
}
