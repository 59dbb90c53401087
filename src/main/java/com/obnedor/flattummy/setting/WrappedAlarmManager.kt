/*
 * Schedules and cancels alarms that broadcast to AlarmReceiver or TipAlarmReceiver. The
 * constructor fetches the system AlarmManager and Prefs: the alarm manager makes the platform
 * calls, and Prefs supplies the saved hour and minute. Each PendingIntent carries a boolean single
 * or repeat extra, which isSingleAlarm and isRepeatAlarm test. Its request code keeps the reminder
 * and tip alarms apart, so one can be cancelled without the other. All scheduling on KitKat and
 * later goes through setSingleExactAlarm, which picks the alarm call the running Android version
 * supports.
 */
package com.obnedor.flattummy.setting

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obnedor.flattummy.setting.receiver.AlarmReceiver
import com.obnedor.flattummy.setting.receiver.TipAlarmReceiver
import com.obnedor.flattummy.utility.Prefs
import java.util.Calendar

//Handle alarms
class WrappedAlarmManager constructor(context: Context) {
    /**
     * A PendingIntent is matched by its request code together with its intent, so these codes keep
     * the single, reminder and tip broadcasts distinct.
     */
    private val SINGLE_ALARM_ID = 65793
    val REPEAT_ALARM_ID = 4112
    val REPEAT_TIP_ALARM_ID = 4352
    private val KEY_SINGLE = "single_alarm"
    val KEY_REPEAT = "repeat_alarm"
    var pref: Prefs? =null
    private val INTERVAL_ONE_MINUTE = 1000 * 60.toLong()
    var mAlarmManager: AlarmManager? = null

    //Schedule a one time alarm for a few seconds in the future
    fun scheduleSingleAlarm(context: Context) {
        val intent = Intent(context, AlarmReceiver::class.java)
        val extras = Bundle()
        extras.putBoolean(KEY_SINGLE, true)
        intent.putExtras(extras)
        // FLAG_CANCEL_CURRENT drops any earlier pending single alarm, so only the newest one stays
        // live.
        val pIntent = PendingIntent.getBroadcast(context, SINGLE_ALARM_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        //Schedule the event 2 seconds from the current time
        val cal = Calendar.getInstance()
        cal.add(Calendar.SECOND, 2)
        val time: Long = cal.getTime().getTime()

        setSingleExactAlarm(time, pIntent)
    }

    /**
     * Schedule a daily alarm at the saved notification or tip time
     *
     * @param context   Application context
     */
    fun scheduleRepeatingAlarm(context: Context , notifytype:String) {
        // Any notifytype other than Notify, in any case, is handled as a tip alarm, both for the
        // receiver and for which saved time is read.
        lateinit var pIntent:PendingIntent
        if(notifytype.equals("Notify",ignoreCase = true)) {
            val intent = Intent(context, AlarmReceiver::class.java)
            val extras = Bundle()
            extras.putBoolean(KEY_REPEAT, true)
            intent.putExtras(extras)
             pIntent = PendingIntent.getBroadcast(context,REPEAT_ALARM_ID,intent,PendingIntent.FLAG_CANCEL_CURRENT)
        }else
        {
            val intent = Intent(context, TipAlarmReceiver::class.java)
            val extras = Bundle()
            extras.putBoolean(KEY_REPEAT, true)
            intent.putExtras(extras)
             pIntent = PendingIntent.getBroadcast(context, REPEAT_TIP_ALARM_ID,intent,PendingIntent.FLAG_CANCEL_CURRENT)
        }

        val current = Calendar.getInstance()
        val cal = Calendar.getInstance()
        var hour=0
        var minute=0
        if(notifytype.equals("Notify",ignoreCase = true)) {
             hour = pref!!.hour;
             minute = pref!!.minute;
        }else
        {
             hour = pref!!.tiphour;
             minute = pref!!.tipminute;
        }

        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        // A time that has already passed today moves to tomorrow. For example, at 09:00 a saved
        // 07:30 lands on the next day's 07:30, while a saved 21:00 stays today.
        if (cal < current) {
            cal.add(Calendar.DATE, 1)
        }

        // setExact() method only available on KitKat+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // On KitKat and later this sets one exact alarm for the next occurrence, so it fires
            // once per call rather than daily.
            setSingleExactAlarm(cal.getTime().getTime(), pIntent)
        } else {
            //Schedule the event at the chosen time and once a day after that
            mAlarmManager!!.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTime().getTime(), AlarmManager.INTERVAL_DAY, pIntent)
        }
    }

    /**
     * Remove a running repeating alarm
     * @param context
     */
    fun removeRepeatingAlarm(context:Context,notifytype:String) {
        lateinit var pIntent:PendingIntent
        if(notifytype.equals("Notify",ignoreCase = true))
        {
            val intent = Intent(context, AlarmReceiver::class.java)
            // Extras are ignored when intents are compared, so this PendingIntent matches the
            // scheduled one by receiver and request code, and cancel removes that alarm.
            pIntent = PendingIntent.getBroadcast(context, REPEAT_ALARM_ID, intent, 0)
        }else
        {
            val intent = Intent(context, TipAlarmReceiver::class.java)
             pIntent = PendingIntent.getBroadcast(context, REPEAT_TIP_ALARM_ID, intent, 0)
        }

        mAlarmManager!!.cancel(pIntent)
    }

    private fun setSingleExactAlarm(time: Long, pIntent: PendingIntent) {
        // Use the correct method depending on SDK version
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            mAlarmManager!!.setExact(AlarmManager.RTC_WAKEUP, time, pIntent)
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            mAlarmManager!!.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pIntent)
        } else {
            mAlarmManager!!.set(AlarmManager.RTC_WAKEUP, time, pIntent)
        }
    }

    /**
     * The key must be present and true; a bundle without the key, or with it set to false, returns
     * false.
     */
    fun isSingleAlarm(extras: Bundle): Boolean {
        return extras.containsKey(KEY_SINGLE) && extras.getBoolean(KEY_SINGLE)
    }

    fun isRepeatAlarm(extras: Bundle): Boolean {
        return extras.containsKey(KEY_REPEAT) && extras.getBoolean(KEY_REPEAT)
    }

    init {
        mAlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        pref = Prefs(context)
    }
}
