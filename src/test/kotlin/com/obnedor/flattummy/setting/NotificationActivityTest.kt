/*
 * Robolectric tests for the reminder settings screen and its two alarm receivers. pickTime turns a
 * reminder on, opens its time dialog, sets a time and confirms. The test then finds the one alarm
 * whose pending intent targets the receiver, fires it, and reads the newest notification. Each
 * receiver is expected to post a notification that opens the main screen and to leave exactly one
 * alarm of its kind scheduled, which is how the next day's reminder is checked.
 */
package com.obnedor.flattummy.setting

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.setting.receiver.AlarmReceiver
import com.obnedor.flattummy.setting.receiver.TipAlarmReceiver
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** Reminder times are set on the screen, alarms are scheduled, and each alarm notifies and schedules the next. */
@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    /**
     * These fields are created for each test instance from the test application, so prefs and the
     * shadowed system services reflect only the current test.
     */
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = Prefs(app)
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * The toggle is clicked first, so the reminder is on when the time is confirmed; idling runs
     * the work the confirm button posts.
     */
    private fun pickTime(screen: NotificationActivity, toggle: Int, time: Int, hour: Int, minute: Int) {
        screen.findViewById<View>(toggle).performClick()
        screen.findViewById<View>(time).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun isFor(alarm: org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm, receiver: Class<*>) =
        shadowOf(alarm.operation).savedIntent.component!!.className == receiver.name

    /**
     * single fails when no alarm, or more than one, targets the receiver, so scheduling again must
     * replace the earlier alarm.
     */
    private fun alarmFor(receiver: Class<*>) = alarms.scheduledAlarms.single { isFor(it, receiver) }

    /**
     * Sending the pending intent delivers the broadcast; idling lets the receiver run before the
     * newest notification is returned.
     */
    private fun fire(receiver: Class<*>): Notification {
        alarmFor(receiver).operation!!.send()
        ShadowLooper.idleMainLooper()
        return notifications.allNotifications.last()
    }

    @Test
    fun aDailyReminderIsScheduledNotifiesAndComesBack() {
        val screen = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        pickTime(screen, R.id.tgbtn_notification, R.id.tv_time, 8, 5)
        // The hour is shown without a leading zero and the minutes with one.
        assertEquals("8:05", screen.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals(1, prefs.notification)
        val at = Calendar.getInstance().apply { timeInMillis = alarmFor(AlarmReceiver::class.java).triggerAtTime }
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(5, at.get(Calendar.MINUTE))

        val first = fire(AlarmReceiver::class.java)
        assertEquals(BottomNavigationActivity::class.java.name, shadowOf(first.contentIntent).savedIntent.component!!.className)
        // Firing again needs exactly one alarm, so the first run must have scheduled the next one;
        // the second text is expected to differ from the first.
        val second = fire(AlarmReceiver::class.java)
        assertNotEquals(first.extras.getCharSequence(Notification.EXTRA_TEXT), second.extras.getCharSequence(Notification.EXTRA_TEXT))

        screen.findViewById<View>(R.id.tgbtn_notification).performClick()
        assertEquals(0, prefs.notification)
        // Turning the toggle off clears the preference and cancels the reminder alarm.
        assertTrue(alarms.scheduledAlarms.none { isFor(it, AlarmReceiver::class.java) })
    }

    @Test
    fun aDailyTipIsScheduledAndOpensTheMainScreenWithTheTip() {
        val screen = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        pickTime(screen, R.id.tgbtn_tipsnotification_tips, R.id.tv_time_tips, 19, 30)
        assertEquals(1, prefs.tipnotification)
        val tip = fire(TipAlarmReceiver::class.java)
        val opens = shadowOf(tip.contentIntent).savedIntent
        assertEquals(BottomNavigationActivity::class.java.name, opens.component!!.className)
        // The tip title reaches the main screen as the "tiptitle" extra of the content intent.
        assertEquals(tip.extras.getCharSequence(Notification.EXTRA_TITLE), opens.getStringExtra("tiptitle"))
        // Called only for its check that exactly one tip alarm is still scheduled after firing.
        alarmFor(TipAlarmReceiver::class.java)

        // a reopened screen shows the saved time
        val reopened = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        assertEquals("19:30", reopened.findViewById<TextView>(R.id.tv_time_tips).text.toString())
    }
}
