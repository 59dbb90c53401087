/*
 * Drives the 30-day screen of the FULL BODY challenge: the days' state in the list, completing a
 * rest day, resetting a level, and syncing the remaining days to the calendar with a daily
 * reminder. Progress is set straight in the local DatabaseHelper before the screen opens, and
 * cloud effects are read back from the user's UserData document after the main looper has run. The
 * helpers read a day's row from the list adapter, the drawable resource of its arrow icon, and the
 * message of the latest alert dialog. Calendar tests grant or refuse the calendar permissions and
 * check the content resolver inserts, the scheduled alarm and the reminder it fires.
 */
package com.obnedor.flattummy.workout

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.Accounts
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.WorkoutReminderReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.BaseCursor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WorkoutDayActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Shares the database with the screens under test, so progress set through it shows up when a
     * screen opens.
     */
    private val db = DatabaseHelper(app)
    private val fullBody = app.getString(R.string.fullbody)

    /**
     * Builds the day screen for FULL BODY at the given level and runs it up to resumed.
     */
    private fun open(level: String) = Robolectric.buildActivity(WorkoutDayActivity::class.java,
        Intent(app, WorkoutDayActivity::class.java).putExtra("workoutname", fullBody).putExtra("Workoutlevel", level)).setup().get()

    /** The row of a day; the list's first item is its header. */
    private fun row(activity: WorkoutDayActivity, day: Int): View {
        val list = activity.findViewById<ListView>(R.id.listView)
        // Since position 0 is the header, day n sits at adapter position n, so no offset is added.
        return list.adapter.getView(day, null, list)
    }

    private fun icon(row: View) = shadowOf(row.findViewById<ImageView>(R.id.ivarrow).drawable).createdFromResId

    private fun signedInUser() = Accounts.create().also { Accounts.setSignUp(it, mapOf("Email" to "day")) }

    @Suppress("UNCHECKED_CAST")
    private fun cloud(uid: String, field: String, table: String): List<Map<String, String>> {
        val task = FirebaseFirestore.getInstance().collection("UserData").document(uid).get()
        ShadowLooper.idleMainLooper()
        // A table that is absent reads as an empty list, so a removed table and an emptied one
        // compare the same.
        return ((task.result!!.get(field) as Map<String, Any>)[table] ?: emptyList<Any>()) as List<Map<String, String>>
    }

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /** Done days are checked, the next one is playable and opens its breakdown, later ones are locked. */
    @Test
    fun theDaysShowTheirStateAndTheNextOneOpens() {
        db.updateCompleteDay(5, fullBody, "easy")
        val activity = open("easy")
        // Five of 30 days is 16.67 percent, shown cut down to 16.
        assertEquals("16% Complete", activity.findViewById<TextView>(R.id.tvWorkoutComplete).text.toString())
        assertEquals(app.getString(R.string.fullbodychallenge), activity.findViewById<TextView>(R.id.tvWorkoutName).text.toString())
        // Day 5 is done and shows a check, day 6 is next and shows play, and day 7 is a rest day
        // with no arrow.
        assertEquals(R.drawable.icn_toggle_check, icon(row(activity, 5)))
        assertEquals(R.drawable.icn_play_active, icon(row(activity, 6)))
        assertEquals(View.INVISIBLE, row(activity, 7).findViewById<View>(R.id.ivarrow).visibility)
        assertEquals("Rest Day", row(activity, 7).findViewById<TextView>(R.id.tvDay).text.toString())

        // Day 7 cannot be opened while day 6 is not done, so the tap only shows a dialog.
        row(activity, 7).findViewById<View>(R.id.row).performClick()
        assertEquals(app.getString(R.string.complete_prev_day), dialogMessage())
        row(activity, 6).findViewById<View>(R.id.row).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WorkoutDayBreakdownActivity::class.java.name, next.component!!.className)
        // Only the next day opens, and its breakdown gets the day number.
        assertEquals(6, next.getIntExtra("dayno", 0))
    }

    @Test
    fun aRestDayIsCompletedByATapHereAndInTheCloud() {
        val uid = signedInUser()
        // With day 6 done, the rest day 7 is the next one, so tapping it completes it straight
        // away.
        db.updateCompleteDay(6, fullBody, "easy")
        val activity = open("easy")
        row(activity, 7).findViewById<View>(R.id.row).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(7, db.getCompleteDayChallenge(fullBody, "easy"))
        assertEquals(R.drawable.icn_toggle_check, icon(row(activity, 7)))
        // Seven of 30 days is 23.33 percent, stored as "23"; a rest day is saved with a CompTime
        // of "0".
        assertEquals(listOf(mapOf("CompDay" to "7", "CompPercentage" to "23", "WorkoutName" to "FULL BODY")), cloud(uid, "WorkoutInfo", "MasterTbl_Easy"))
        assertEquals(listOf(mapOf("CompDay" to "7", "CompTime" to "0", "Exe_Level" to "Full Body", "isComplete" to "1")), cloud(uid, "Workout", "MasterTbl_Easy"))
    }

    @Test
    fun aResetClearsTheLevelHereAndInTheCloud() {
        val uid = signedInUser()
        // The cloud already holds two finished medium days, matching the local progress set below,
        // so the reset has something to clear in both places.
        FirebaseFirestore.getInstance().collection("UserData").document(uid).set(hashMapOf(
            "WorkoutInfo" to hashMapOf("MasterTbl_Medium" to arrayListOf(hashMapOf("CompDay" to "2", "CompPercentage" to "6", "WorkoutName" to "FULL BODY"))),
            "Workout" to hashMapOf("MasterTbl_Medium" to arrayListOf(
                hashMapOf("CompDay" to "1", "CompTime" to "03:00", "Exe_Level" to "Full Body", "isComplete" to "1"),
                hashMapOf("CompDay" to "2", "CompTime" to "03:30", "Exe_Level" to "Full Body", "isComplete" to "1")))), SetOptions.merge())
        db.updateCompleteDay(2, fullBody, "medium")
        db.updateWorkoutCompleteDay(2, fullBody, "medium", "03:30")
        val activity = open("medium")

        // The restart button lives in the action bar's custom view, and it only resets once the
        // confirmation's positive button is pressed.
        activity.supportActionBar!!.customView.findViewById<View>(R.id.imbtnRestart).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(0, db.getCompleteDayChallenge(fullBody, "medium"))
        assertEquals(listOf(mapOf("CompDay" to "0", "CompPercentage" to "0", "WorkoutName" to "FULL BODY")), cloud(uid, "WorkoutInfo", "MasterTbl_Medium"))
        assertEquals(emptyList<Any>(), cloud(uid, "Workout", "MasterTbl_Medium"))
        // After resetting, the screen starts itself again to show the cleared level.
        assertEquals(WorkoutDayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun syncPutsTheRemainingDaysInTheCalendarWithADailyReminder() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        // With 27 days done, only days 28, 29 and 30 remain to be put in the calendar.
        db.updateCompleteDay(27, fullBody, "easy")
        val activity = open("easy")
        activity.findViewById<View>(R.id.tvSyncCalendar).performClick()
        assertEquals(app.getString(R.string.sync_alert_msg), dialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val events = shadowOf(app.contentResolver).insertStatements.map { it.contentValues }
        assertEquals(listOf("FULL BODY EASY LEVEL DAY 28", "FULL BODY EASY LEVEL DAY 29", "FULL BODY EASY LEVEL DAY 30"), events.map { it.getAsString("title") })
        // Events are one day apart: 24 hours times 3600 seconds times 1000 milliseconds.
        assertEquals(24 * 3600 * 1000L, events[1].getAsLong("dtstart") - events[0].getAsLong("dtstart"))
        val prefs = Prefs(app)
        // The sync is remembered per workout and level, so a second tap reports it as already
        // done.
        assertTrue(prefs.isFullBodySyncLevel1)

        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        assertEquals(1, alarmManager.scheduledAlarms.size)
        val at = Calendar.getInstance().apply { timeInMillis = alarmManager.scheduledAlarms[0].triggerAtTime }
        // The one alarm fires at the reminder hour and minute stored in Prefs for this level.
        assertEquals(prefs.fullBodyLevel1hour to prefs.fullBodyLevel1minute, at.get(Calendar.HOUR_OF_DAY) to at.get(Calendar.MINUTE))
        val reminder = shadowOf(alarmManager.scheduledAlarms[0].operation).savedIntent
        // Running the receiver with the alarm's own intent shows the day 28 reminder and schedules
        // the next day.
        WorkoutReminderReceiver().onReceive(app, reminder)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("FULL BODY EASY LEVEL DAY 28", shown[0].extras.getCharSequence("android.text").toString())
        // single() also checks that the reminder for day 29 replaced the one for day 28 instead of
        // adding a second alarm.
        val nextDay = { shadowOf(alarmManager.scheduledAlarms.single().operation).savedIntent.getIntExtra("dayNo", 0) }
        assertEquals(29, nextDay())
        // the reminder of the last day schedules no more
        WorkoutReminderReceiver().onReceive(app, Intent(reminder).putExtra("dayNo", 30))
        // The alarm left is still the one for day 29.
        assertEquals(29, nextDay())

        activity.findViewById<View>(R.id.tvSyncCalendar).performClick()
        assertEquals(app.getString(R.string.already_sync_msg), dialogMessage())
    }

    @Test
    fun aCalendarPermissionRefusedForGoodLeadsToTheAppSettings() {
        val activity = open("easy")
        activity.findViewById<View>(R.id.tvSyncCalendar).performClick()
        // Without the permissions, sync first asks for them, WRITE_CALENDAR first.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR),
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))

        // Once both are refused, the next tap shows the permission message, whose neutral button
        // opens the app's settings page.
        activity.findViewById<View>(R.id.tvSyncCalendar).performClick()
        assertEquals(app.getString(R.string.calendar_permission_msg), dialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        ShadowLooper.idleMainLooper()
        // Every started intent is drained, since the settings intent need not be the first one.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
    }

    /** Sync puts the events in the first calendar the user may write to; with all 30 days done its progress dialog still closes. */
    @Test
    fun syncUsesAWritableCalendarAndEndsWhenAllDaysAreDone() {
        shadowOf(app as Application).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
        var asked = ""
        // The calendar query returns a cursor that records its selection and arguments and yields
        // 7 as the calendar id.
        shadowOf(app.contentResolver).setCursor(Uri.parse("content://com.android.calendar/calendars"), object : BaseCursor() {
            override fun setQuery(uri: Uri?, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) { asked = selection + selectionArgs!!.toList() }
            override fun moveToFirst() = true
            override fun getLong(columnIndex: Int) = 7L
            // Closing is a no-op, so the same cursor can be handed out again.
            override fun close() {}
        })
        val sync = { activity: WorkoutDayActivity ->
            activity.findViewById<View>(R.id.tvSyncCalendar).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        db.updateCompleteDay(29, fullBody, "easy")
        sync(open("easy"))
        // The recorded text is the selection followed by its argument list, so the query filters
        // calendars by access level.
        assertEquals("calendar_access_level >= ?[500]", asked)
        // With 29 days done a single event is inserted, into the calendar the cursor returned.
        assertEquals(7L, shadowOf(app.contentResolver).insertStatements.single().contentValues.getAsLong("calendar_id"))

        // With all 30 medium days done there is nothing left to sync, and the progress dialog must
        // still close.
        db.updateCompleteDay(30, fullBody, "medium")
        val done = open("medium")
        sync(done)
        assertFalse(done.progressDialogHelper.isShowing)
    }
}
