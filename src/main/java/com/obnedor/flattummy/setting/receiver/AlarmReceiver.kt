/*
 * Posts a daily reminder notification whose text is the first entry of the app database's
 * notification list, then re-arms the alarm when the broadcast is a repeating one. onReceive
 * builds Prefs and DatabaseHelper from the broadcast context and reads the list, refilling it
 * through resetNotification when it is null or empty. It records the chosen entry's number with
 * updateNotification before posting. On Android O and later it registers "channel_01" first, then
 * posts under id 1 and finally asks WrappedAlarmManager to schedule the next "Notify" alarm.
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

import java.util.Calendar

/**
 * Each field is assigned inside onReceive, so the lateinit ones throw if read before a broadcast
 * has been handled.
 */
class AlarmReceiver : BroadcastReceiver() {
    internal lateinit var message: String
    internal lateinit var title: String
    internal var MID: Int = 0
    internal lateinit var prefs: Prefs
    internal lateinit var db: DatabaseHelper
    internal var futureDate: Calendar? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        val time = System.currentTimeMillis()
        val notificationManager = (context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val wrappedAlarmManager = WrappedAlarmManager(context)
        prefs = Prefs(context)
        db = DatabaseHelper(context)

        //intent to launch activity
        val myIntent = Intent(context, BottomNavigationActivity::class.java)
        // A null intent throws here, while a null extras bundle only throws at the repeat check,
        // after the notification is already posted.
        val extras = intent!!.extras
        myIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT makes the system reuse a matching existing
        // PendingIntent and overwrite its extras with those of myIntent, which carries none.
        val pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        var notification = db.getNotification()
        // After a reset the list is read again and indexed at 0 with no further check, so it must
        // not still be empty.
        if (notification == null || notification.size == 0) {
            db.resetNotification()
            notification = db.getNotification()
        }

        title = context!!.resources.getString(R.string.app_name)
        // The entry's noti_title becomes the body text, and the !! throws if that title is null.
        message = notification!![0].noti_title!!
        //save the notification number, to get next one
        db.updateNotification(notification[0].noti_no!!)
        // Provide the notification with the notification details
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reapply lights or vibration, so
            // these settings only take effect the first time "channel_01" is created.
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            // Create the channel object
            val notificationChannel = NotificationChannel("channel_01", "Daily Reminder", importance)

            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.GREEN
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val defaltSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The empty channel id given to the constructor is replaced by setChannelId("channel_01");
        // below Android O the channel id is ignored.
        val notificationBuilder = NotificationCompat.Builder(context, "")
                .setSmallIcon(R.drawable.icn_notification)
                .setTicker(title)
                .setWhen(0)
                .setSmallIcon(R.drawable.icn_notification)
                .setContentTitle(title)
                .setChannelId("channel_01")
                .setContentIntent(pendingIntent)
                .setSound(defaltSound)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                .setContentText(message)

        // Build the notification and post it

        notificationManager.notify(1, notificationBuilder.build())

        // Only repeating alarms on KitKat or later are re-armed, and a one-shot alarm ends here.
        if (wrappedAlarmManager.isRepeatAlarm(extras!!) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // futureDate becomes today at the saved hour and minute with seconds and milliseconds
            // cleared, for example hour 9 and minute 30 give today 09:30:00.000, even if that time
            // has already passed.
            futureDate = Calendar.getInstance()
            futureDate!!.set(Calendar.HOUR_OF_DAY, prefs.hour)
            futureDate!!.set(Calendar.MINUTE, prefs.minute)
            futureDate!!.set(Calendar.SECOND, 0)
            futureDate!!.set(Calendar.MILLISECOND, 0)
            wrappedAlarmManager.scheduleRepeatingAlarm(context, "Notify")
        }

    }

}
