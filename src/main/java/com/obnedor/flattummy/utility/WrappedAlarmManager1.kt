package com.obnedor.flattummy.utility

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.obnedor.flattummy.R
import java.util.Calendar

//Handle the daily reminders of the workout challenges synced to the calendar
class WrappedAlarmManager1 constructor(context: Context) {
    /**
     * Each workout and level gets its own request code, REPEAT_WORKOUT_ALARM_ID + workout * 3 +
     * level, so the fifteen challenges' alarms do not replace one another.
     */
    val REPEAT_WORKOUT_ALARM_ID = 4608
    val pref = Prefs(context)
    val mAlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Schedules the reminder of day dayNo at the hour and minute saved for this workout and level,
     * today if that time is still ahead, else tomorrow. WorkoutReminderReceiver shows it and
     * schedules the next day.
     *
     * @param level the level as shown (R.string.easy, medium or hard)
     * @param workoutName the workout name (R.string.fullbody, abs, squat, butt or arm)
     */
    fun scheduleRepeatingAlarm(context: Context, notifytype: String, level: String, workoutName: String, title: String, dayNo: Int) {
        // This order must match the rows of time and the workout term of the request code. For
        // example, squat at medium gives 4608 + 2 * 3 + 1 = 4615.
        val workout = arrayOf(R.string.fullbody, R.string.abs, R.string.squat, R.string.butt, R.string.arm).map { context.getString(it) }.indexOf(workoutName)
        // This order must match the columns (Level1, Level2, Level3). Both lists compare against
        // strings of the current locale.
        val levelNo = arrayOf(R.string.easy, R.string.medium, R.string.hard).map { context.getString(it) }.indexOf(level)
        val time = arrayOf(
                arrayOf(pref.fullBodyLevel1hour to pref.fullBodyLevel1minute, pref.fullBodyLevel2hour to pref.fullBodyLevel2minute, pref.fullBodyLevel3hour to pref.fullBodyLevel3minute),
                arrayOf(pref.coreLevel1hour to pref.coreLevel1minute, pref.coreLevel2hour to pref.coreLevel2minute, pref.coreLevel3hour to pref.coreLevel3minute),
                arrayOf(pref.squatLevel1hour to pref.squatLevel1minute, pref.squatLevel2hour to pref.squatLevel2minute, pref.squatLevel3hour to pref.squatLevel3minute),
                arrayOf(pref.lowerBodyLevel1hour to pref.lowerBodyLevel1minute, pref.lowerBodyLevel2hour to pref.lowerBodyLevel2minute, pref.lowerBodyLevel3hour to pref.lowerBodyLevel3minute),
                arrayOf(pref.upperBodyLevel1hour to pref.upperBodyLevel1minute, pref.upperBodyLevel2hour to pref.upperBodyLevel2minute, pref.upperBodyLevel3hour to pref.upperBodyLevel3minute)
        )[workout][levelNo]

        // These extras are all that WorkoutReminderReceiver gets to build the next alarm from.
        val i = Intent(context, WorkoutReminderReceiver::class.java)
        i.putExtra("notifytype", notifytype)
        i.putExtra("level", level)
        i.putExtra("workoutName", workoutName)
        i.putExtra("title", title)
        i.putExtra("dayNo", dayNo)
        // FLAG_CANCEL_CURRENT replaces any pending alarm of the same workout and level, so
        // rescheduling never stacks two.
        val pIntent = PendingIntent.getBroadcast(context, REPEAT_WORKOUT_ALARM_ID + workout * 3 + levelNo, i, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val current = Calendar.getInstance()
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, time.first)
        cal.set(Calendar.MINUTE, time.second)
        // Seconds and milliseconds are zeroed so the reminder fires on the minute. At 07:30:20, a
        // 07:30 reminder then counts as past and moves to tomorrow.
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        if (cal < current) {
            // Adding to DATE rolls the month and year over as needed.
            cal.add(Calendar.DATE, 1)
        }
        // This fires once, even in Doze. The receiver has to book the next day.
        mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.timeInMillis, pIntent)
    }
}
