/*
 * Posts a daily tip notification built from the first entry of the database's tip list, then
 * re-arms the alarm when the broadcast is a repeating one. It follows the same path as
 * AlarmReceiver: read the list, reset and reread it if it is null or empty, then record the shown
 * tip with updateDailyTip before posting. It differs in three ways. The tip title and description
 * ride as extras on the launch intent, it uses "channel_02" and notification id 2 so it does not
 * replace the id-1 reminder, and it schedules "tipNotify".
 */
package com.obnedor.flattummy.setting.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.setting.WrappedAlarmManager
import com.obnedor.flattummy.utility.Prefs

class TipAlarmReceiver : BroadcastReceiver() {
    internal var title: String?=null
    internal var message: String?=null


    internal lateinit var prefs: Prefs
    internal lateinit var db: DatabaseHelper




    override fun onReceive(context: Context?, intent: Intent?) {
        val time = System.currentTimeMillis()
        val notificationManager = (context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val wrappedAlarmManager = WrappedAlarmManager(context)
        prefs = Prefs(context)
        db = DatabaseHelper(context)

        val extras = intent!!.extras
        // The reread list after resetDailyTip is indexed at 0 with no further check, so the reset
        // must leave at least one tip.
        var dailyTip = db.getDailyTip()
        if (dailyTip == null || dailyTip.size == 0) {
            db.resetDailyTip()
            //Reinitialize tip data
            dailyTip=db.getDailyTip()
        }
        // title and message are nullable, so a tip with no title or description is passed on as
        // null in both the notification and the extras.
        title = dailyTip!![0].tip_title
        message = dailyTip[0].tip_desc
        // The !! throws if the tip has no tipno, and at that point nothing has been posted yet.
        db.updateDailyTip(dailyTip[0].tipno!!)

        //intent to launch activity
        val myIntent = Intent(context, BottomNavigationActivity::class.java)
        myIntent.putExtra("tiptitle", title)
        myIntent.putExtra("tipdesc", message)
        // The three extras tell BottomNavigationActivity which tip to show and that the launch
        // came from this receiver.
        myIntent.putExtra("comingFrom","receiver")

        // PendingIntent matching ignores extras and flags, so this intent and AlarmReceiver's
        // intent share one PendingIntent under request code 0. Whichever receiver fires later sets
        // the extras that both posted notifications deliver.
        val pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Provide the notification with the notification details
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            // Create the channel object
            val notificationChannel = NotificationChannel("channel_02", "Tip Reminder", importance)

            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val defaltSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The empty constructor channel id is replaced by setChannelId("channel_02"), and below
        // Android O it is ignored.
        val notificationBuilder = NotificationCompat.Builder(context, "")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(defaltSound)
                .setChannelId("channel_02")
                .setContentIntent(pendingIntent)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))

        // Build the notification and post it

        notificationManager.notify(2, notificationBuilder.build())


        // Only repeating alarms on KitKat or later schedule the next "tipNotify" alarm, and a null
        // extras bundle throws here after posting.
        if (wrappedAlarmManager.isRepeatAlarm(extras!!) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wrappedAlarmManager.scheduleRepeatingAlarm(context, "tipNotify")
        }
    }

}
