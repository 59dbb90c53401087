/*
 * Shows one 30-day workout challenge at one level. The challenge name and level come from the
 * launching intent. The screen shows the level, a progress percent and a list of days under a
 * header that moves with the list as it scrolls. The count from getCompleteDayChallenge is stored
 * in the companion field day; the progress figure, the calendar sync loop and the alarm day all
 * read it. Resetting clears the database rows, sends zeroed progress through UpdateFirebaseField
 * and relaunches the same intent. Syncing checks calendar permission, asks for confirmation,
 * inserts one event for each remaining day, stores the sync flag and time in Prefs and schedules a
 * repeating alarm.
 */
package com.obnedor.flattummy.workout

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrListener
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SetRemindarClass
import com.obnedor.flattummy.utility.UpdateFirebaseField
import com.obnedor.flattummy.utility.WrappedAlarmManager1
import com.obnedor.flattummy.workout.adapter.CAWorkoutDay

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * The launching intent must carry the extras "workoutname" and "Workoutlevel". init unwraps both
 * with !!, so a missing extra throws during onCreate before the screen is drawn.
 */
class WorkoutDayActivity : AppCompatActivity() {

    /**
     * Created in init. It supplies the completed-day value, the rows for the day list, and the two
     * reset calls that run when the user confirms a reset.
     */
    lateinit var db: DatabaseHelper
    /**
     * Copied from the intent in init. The labels, the sync branches and the event titles match it
     * against string resources with contains. setWorkoutImage and resetWorkout need an exact
     * match. A name that matches none of the resources leaves the label, image and title unset.
     */
    var workoutName = ""
    /**
     * Compared only with the literals "easy" and "medium". Any other value, including an empty or
     * differently cased one, is shown with the hard label. It is also passed unchanged to the
     * database and to UpdateFirebaseField.
     */
    var workoutlevel = ""
    /**
     * Nullable, but set in init, which onCreate calls before it installs the scroll listener that
     * unwraps it with !!.
     */
    private var listView: ListView? = null
    lateinit var pref: Prefs
    /**
     * Assigned in onCreate after init has returned. It is only used inside the sync path, which
     * runs from a click, so it is set before first use.
     */
    lateinit var progressDialogHelper: ProgressDialogHelper
    /**
     * Starts true. onRequestPermissionsResult sets it false when the calendar permission is denied
     * and the system will no longer show a rationale. While it is false, a tap on the sync text
     * also shows a dialog that leads to the app settings page.
     */
    var PERMISSION = true
    lateinit var setRemindar: SetRemindarClass
    lateinit var tvSyncCalendar:SFProTextView
    /**
     * Created in onCreate right after init. addReminderInCalendar unwraps it with !! when it
     * schedules the repeating alarm after the last event is inserted.
     */
    var mAlarmManager: WrappedAlarmManager1? = null
    /**
     * Order matters here. init must run before setWorkoutImage, which reads workoutName. It must
     * also run before the scroll listener is installed, because init assigns listView, stickyView,
     * heroImageView and stickyViewSpacer, and the listener unwraps all four.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wrokout_day)
        setCustomActionBar()
        init()
        mAlarmManager  = WrappedAlarmManager1(this@WorkoutDayActivity)
        setWorkoutImage()
        progressDialogHelper = ProgressDialogHelper(this@WorkoutDayActivity)
        setRemindar = SetRemindarClass()
        // Moves the sticky view and the hero image to follow the list header. This gives a
        // parallax effect while the header row is on screen.
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Only while the header row (position 0) is the first visible item. Once it
                // scrolls off, both views keep the last y they were given.
                if (listView!!.firstVisiblePosition == 0) {
                    val heroImageScrollY: Int
                    val heroImageParallaxOffset: Float
                    val computedListViewScrollY: Int
                    val child = listView!!.getChildAt(0)
                    // The header's top is 0 at rest and turns negative as it scrolls up. When the
                    // list has no children yet, 0 is used, so both views stay at their resting
                    // place.
                    heroImageScrollY = child?.top ?: 0
                    // The placeholder's offset inside the header plus the header's own offset
                    // gives where the placeholder sits in the list. For example, a header top of
                    // -120 and a spacer top of 300 give 180.
                    computedListViewScrollY = heroImageScrollY + stickyViewSpacer!!.top
                    // Clamped at 0 so the sticky view stops at the top instead of leaving the
                    // screen. For example, a header top of -400 with a spacer top of 300 gives
                    // -100, which is drawn at 0.
                    stickyView!!.setY(Math.max(0, computedListViewScrollY).toFloat())
                    // The hero image moves at half the scroll speed. A header top of -120 puts the
                    // image at y -60, so it lags behind the list.
                    heroImageParallaxOffset = heroImageScrollY * 0.5f
                    heroImageView!!.setY(heroImageParallaxOffset)
                }
            }
            // Scroll state changes are not used; only the positions read in onScroll matter.
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) = Unit
        })
    }

    /**
     * Replaces the action bar content with the header_workout layout. The restart button opens the
     * reset dialog, and the back button takes the same path as the system back key.
     */
    fun setCustomActionBar() {
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setCustomView(R.layout.header_workout)
        val view = supportActionBar!!.customView
        val parent = view.parent as Toolbar
        // Removes the toolbar's default start and end insets so the custom header can use the full
        // width.
        parent.setContentInsetsAbsolute(0, 0)
        val imbtnRestart = view.findViewById<ImageButton>(R.id.imbtnRestart)
        val imbtnRestart_show = view.findViewById<ImageButton>(R.id.imbtnRestart_show)
        val imbtnBack = view.findViewById<ImageButton>(R.id.imbtnBack)
        // Both restart buttons are made visible, but only imbtnRestart gets a click listener here.
        imbtnRestart.visibility = View.VISIBLE
        imbtnRestart_show.visibility = View.VISIBLE
        imbtnRestart.setOnClickListener { resetWorkout() }
        imbtnBack.setOnClickListener { onBackPressed() }
    }

    /**
     * Returns the base of the calendar content provider as a string. With eventUri true it returns
     * the provider root ending in "/", which addReminderInCalendar extends with "events". With
     * false it returns the calendars table used for the calendar id query.
     */
    private fun getCalendarUriBase(eventUri: Boolean): String {
        var calendarUri: Uri? = null
        try {
            // API levels up to ECLAIR_MR1 use the older "calendar" authority; later ones use
            // "com.android.calendar".
            calendarUri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
                if (eventUri) Uri.parse("content://calendar/") else Uri.parse("content://calendar/calendars")
            } else {
                if (eventUri) Uri.parse("content://com.android.calendar/") else Uri.parse("content://com.android.calendar/calendars")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If parsing had thrown, calendarUri would still be null and this !! would throw, so
        // callers never get an empty string back.
        return calendarUri!!.toString()
    }

    /**
     * Reads the extras, binds the views, fills the level and name labels, loads the completed-day
     * value into the companion field, wires the sync click and fills the list. It runs once per
     * activity instance, so a relaunch from restartActivity reloads everything from the database.
     */
    fun init() {
        // Disabled so the seek bar only shows progress and cannot be dragged.
        findViewById<SeekBar>(R.id.seekBar).setEnabled(false)
        db = DatabaseHelper(this@WorkoutDayActivity)
        // Both extras are required; !! throws if either is missing.
        workoutName = intent.getStringExtra("workoutname")!!
        workoutlevel = intent.getStringExtra("Workoutlevel")!!
        pref = Prefs(this@WorkoutDayActivity)

        listView = findViewById<ListView>(R.id.listView)
        heroImageView = findViewById<RelativeLayout?>(R.id.frameview) as RelativeLayout
        stickyView = findViewById<LinearLayout?>(R.id.stickyView) as LinearLayout
        tvSyncCalendar = findViewById(R.id.tvSyncCalendar)

        // Inflated with no parent and added as the list's first row, so the day rows scroll up
        // under it. stickyViewSpacer is found inside this header, and its position drives the
        // sticky view in the scroll listener.
        val headerList = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.activity_workout_day_header, null)
        stickyViewSpacer = headerList.findViewById(R.id.stickyViewPlaceholder)
        listView!!.addHeaderView(headerList)

        SwipeBackGestureNavigation()

        // The label written here is read back later: the sync click handler and
        // addReminderInCalendar take the level from this text with contains, not from
        // workoutlevel. Changing the label strings changes which Prefs flags they use.
        if (workoutlevel == "easy") {
            findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text = java.lang.String.format("%s %s", resources.getString(R.string.easy), resources.getString(R.string.level))
        } else if (workoutlevel == "medium") {
            findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text = java.lang.String.format("%s %s", resources.getString(R.string.medium), resources.getString(R.string.level))
        } else {
            findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text = java.lang.String.format("%s %s", resources.getString(R.string.hard), resources.getString(R.string.level))
        }

        // set workout Name
        if (workoutName.contains(resources.getString(R.string.fullbody))) {
            // The checks run in order and the first match wins. A name that contains more than one
            // of these resource strings gets the label of the earliest branch. The same order is
            // used by the sync handler and the event titles.
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = java.lang.String.format(resources.getString(R.string.fullbodychallenge))
        } else if (workoutName.contains(resources.getString(R.string.abs))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = java.lang.String.format(resources.getString(R.string.corechallenge))
        } else if (workoutName.contains(resources.getString(R.string.squat))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = java.lang.String.format(resources.getString(R.string.squatchallenge))
        } else if (workoutName.contains(resources.getString(R.string.arm))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = java.lang.String.format(resources.getString(R.string.upperchallenge))
        } else if (workoutName.contains(resources.getString(R.string.butt))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = java.lang.String.format(resources.getString(R.string.lowerchallenge))
        }


        // Written to the companion field, so addReminderInCalendar and the alarm call see the same
        // value. A second instance's init overwrites it.
        day = db.getCompleteDayChallenge(workoutName, workoutlevel)
        // Integer math truncates toward zero against a fixed 30-day length. For example, 7 gives
        // 700 / 30 = 23 and 30 gives 100. A value above 30 gives more than 100, and the seek bar
        // shows that value.
        val completePercent = day.times(100).div(30)
        findViewById<SFProTextView>(R.id.tvWorkoutComplete).text = completePercent.toString() + "%" + " " + resources.getString(R.string.complete)

        // checkPermission requests the calendar permissions when write access is missing and
        // returns false. The first tap then only shows the system prompt, and the user must tap
        // again after granting.
        tvSyncCalendar.setOnClickListener {
            if (checkPermission()) {

                // FULL BODY
                if (workoutName.contains(resources.getString(R.string.fullbody))) {
                    // For each workout and level, the Prefs sync flag picks the message. If the
                    // flag is not set, the first-sync message is shown; otherwise the
                    // already-synced message is shown. Both paths open the same dialog, and Yes
                    // inserts the events either way. Easy is checked first, then medium, then
                    // hard.
                    if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy)) && !pref.isFullBodySyncLevel1) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium)) && !pref.isFullBodySyncLevel2) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard)) && !pref.isFullBodySyncLevel3) {
                        syncWorkout(false)
                    } else {
                        syncWorkout(true)
                    }
                }

                // ABS
                else if (workoutName.contains(resources.getString(R.string.abs))) {
                    // Same choice as the full body branch, using the core flags in Prefs.
                    if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy)) && !pref.isCoreSyncLevel1) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium)) && !pref.isCoreSyncLevel2) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard)) && !pref.isCoreSyncLevel3) {
                        syncWorkout(false)
                    } else {
                        syncWorkout(true)
                    }
                }

                // SQUAT
                else if (workoutName.contains(resources.getString(R.string.squat))) {
                    // Same choice as the full body branch, using the squat flags in Prefs.
                    if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy)) && !pref.isSquatSyncLevel1) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium)) && !pref.isSquatSyncLevel2) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard)) && !pref.isSquatSyncLevel3) {
                        syncWorkout(false)
                    } else {
                        syncWorkout(true)
                    }
                }

                // Upper Body
                else if (workoutName.contains(resources.getString(R.string.arm))) {
                    // Same choice as the full body branch, using the upper body flags in Prefs.
                    if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy)) && !pref.isUpperBodySyncLevel1) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium)) && !pref.isUpperBodySyncLevel2) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard)) && !pref.isUpperBodySyncLevel3) {
                        syncWorkout(false)
                    } else {
                        syncWorkout(true)
                    }
                }

                // Lower Body
                else if (workoutName.contains(resources.getString(R.string.butt))) {

                    // Same choice as the full body branch, using the lower body flags in Prefs.
                    if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy)) && !pref.isLowerBodySyncLevel1) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium)) && !pref.isLowerBodySyncLevel2) {
                        syncWorkout(false)
                    } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard)) && !pref.isLowerBodySyncLevel3) {
                        syncWorkout(false)
                    } else {
                        syncWorkout(true)
                    }

                }

            } else {
                // Only after the system stops showing rationale is the user sent to the settings
                // dialog. While PERMISSION is still true, the prompt raised by checkPermission is
                // the only feedback.
                if (!PERMISSION) {
                    val builder = AlertDialog.Builder(this@WorkoutDayActivity)
                    builder.setMessage(resources.getString(R.string.calendar_permission_msg))
                    builder.setNeutralButton(resources.getString(R.string.ok))
                    { dialog, id ->
                        // User clicked OK button: open the app's settings page
                        val settingsIntent = Intent()
                        settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A "package" URI with this app's package name opens the app's own details
                        // page, where the permission can be turned on by hand.
                        settingsIntent.data = Uri.fromParts("package", packageName, null)
                        startActivity(settingsIntent)
                    }
                    val dialog = builder.create()
                    dialog.show()
                }

            }
        }

        // Any exception here, including one thrown by the !! unwraps, is caught and ignored. The
        // seek bar may then keep its default progress and the list shows only the header.
        try {
            findViewById<SeekBar>(R.id.seekBar).setProgress(completePercent)
            // The adapter receives the rows from getWorkoutDay and the raw intent extras again, so
            // it sees the same name and level strings as this activity.
            val customAdapter = CAWorkoutDay(this, R.layout.row_activity_workout_day, db.getWorkoutDay(intent.getStringExtra("Workoutlevel")!!, workoutName)!!, intent.getStringExtra("workoutname")!!, intent.getStringExtra("Workoutlevel")!!)
            listView!!.setAdapter(customAdapter)
        } catch (e: Exception) {

        }


    }

    /**
     * Asks for confirmation first. Yes clears local progress for this workout and level, sends
     * zeroed progress through UpdateFirebaseField, and relaunches the screen. No only closes the
     * dialog.
     */
    fun resetWorkout() {
        val builder = AlertDialog.Builder(this@WorkoutDayActivity)
        builder.setTitle(resources.getString(R.string.reset_title))
        builder.setPositiveButton(resources.getString(R.string.reset_yes), DialogInterface.OnClickListener { dialog, id ->
            db.restartWorkoutLevel(workoutName, workoutlevel)
            db.resetWorkoutTable(workoutName, workoutlevel)
            var workoutname = ""
            // Needs an exact match with the resource string, unlike the contains checks in init. A
            // name that matches none of them leaves workoutname empty, and the empty name is what
            // gets sent. For example, the fullbody resource maps to "Full Body" and is sent as
            // "FULL BODY".
            if (workoutName == resources.getString(R.string.fullbody)) {
                workoutname = "Full Body"
            } else if (workoutName == resources.getString(R.string.abs)) {
                workoutname = "Core"
            } else if (workoutName == resources.getString(R.string.squat)) {
                workoutname = "Squat"
            } else if (workoutName == resources.getString(R.string.butt)) {
                workoutname = "Lower Body"
            } else if (workoutName == resources.getString(R.string.arm)) {
                workoutname = "Upper Body"
            }
            // Progress values are sent as the strings "0", not as numbers.
            val map = HashMap<String, String>()
            map.put("CompDay", "0")
            map.put("CompPercentage", "0")
            map.put("WorkoutName", workoutname.toUpperCase(Locale.US))
            val updateFirebaseField = UpdateFirebaseField(this@WorkoutDayActivity)
            // Two separate UpdateFirebaseField instances are used: the first writes the zeroed map
            // with the flag true, and the second calls ResetWorkoutFirebase for the same level and
            // name.
            updateFirebaseField.WriteWorkoutInfoFirebase(this@WorkoutDayActivity, map, workoutlevel, workoutname.toUpperCase(Locale.US), true)
            val mUpdateFirebaseField = UpdateFirebaseField(this@WorkoutDayActivity)
            mUpdateFirebaseField.ResetWorkoutFirebase(this@WorkoutDayActivity,workoutlevel,workoutname.toUpperCase(Locale.US))
            // Relaunching with the same intent makes init reload the completed-day value, the
            // percent and the day list from the cleared tables.
            restartActivity()
        })
        builder.setNegativeButton(resources.getString(R.string.reset_no), DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Upper-cases the first letter of each run of ASCII letters and lower-cases the rest. Other
     * characters are copied unchanged. For example, "fULL body-2" becomes "Full Body-2".
     * CASE_INSENSITIVE lets the [a-z] class match capital letters too.
     */
    private fun capitalize(capString: String): String {
        val capBuffer = StringBuffer()
        val capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString)
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, "" + capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase() + "")
        }
        return capMatcher.appendTail(capBuffer).toString()
    }

    /**
     * isSyncAgain only chooses the message text. Yes calls addReminderInCalendar in both cases, so
     * syncing again inserts a new set of events.
     */
    fun syncWorkout(isSyncAgain: Boolean) {

        val builder = AlertDialog.Builder(this@WorkoutDayActivity)

        if (isSyncAgain) {
            builder.setMessage(resources.getString(R.string.already_sync_msg))
        } else {
            builder.setMessage(resources.getString(R.string.sync_alert_msg))
        }
        builder.setPositiveButton(resources.getString(R.string.reset_yes), DialogInterface.OnClickListener { dialog, id ->
            addReminderInCalendar(this@WorkoutDayActivity)
            dialog.dismiss()
        })
        builder.setNegativeButton(resources.getString(R.string.reset_no), DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Posts the success dialog to the main thread. It is skipped when the activity is finishing,
     * so no dialog is built for a window that is closing.
     */
    fun syncSuccessWorkout() {
        runOnUiThread {
            if(!isFinishing){
                val builder = AlertDialog.Builder(this@WorkoutDayActivity)
                builder.setTitle(resources.getString(R.string.sync_success_msg))
                builder.setPositiveButton(resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() })
                val dialog = builder.create()
                dialog.show()
            }
        }
    }

    /**
     * Needs an exact match with the resource strings. A name that only contains one of them, or
     * matches none, keeps the layout's default image.
     */
    fun setWorkoutImage() {
        if (workoutName == resources.getString(R.string.fullbody)) {
            findViewById<ImageView>(R.id.ivWorkout).setImageResource(R.drawable.full_body_2)
        } else if (workoutName == resources.getString(R.string.abs)) {
            findViewById<ImageView>(R.id.ivWorkout).setImageResource(R.drawable.core_2)
        } else if (workoutName == resources.getString(R.string.squat)) {
            findViewById<ImageView>(R.id.ivWorkout).setImageResource(R.drawable.squat_2)
        } else if (workoutName == resources.getString(R.string.butt)) {
            findViewById<ImageView>(R.id.ivWorkout).setImageResource(R.drawable.lower_body_2)
        } else if (workoutName == resources.getString(R.string.arm)) {
            findViewById<ImageView>(R.id.ivWorkout).setImageResource(R.drawable.upper_body_2)
        }
    }

    /**
     * Finishes this instance and starts a fresh one with the same intent, so the extras are kept.
     * overridePendingTransition(0, 0) after each call turns off both the close and the open
     * animation.
     */
    fun restartActivity() {
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    /**
     * Turns off the transition animation each time this screen is paused.
     */
    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    /**
     * super finishes this activity. WorkoutLevelActivity is then started with CLEAR_TOP. The name
     * is passed under the key "WorkoutName", which is spelled differently from the "workoutname"
     * key this screen reads.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val levelIntent = Intent(this@WorkoutDayActivity, WorkoutLevelActivity::class.java)
        levelIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        levelIntent.putExtra("WorkoutName", intent.getStringExtra("workoutname"))
        startActivity(levelIntent)
    }

    /**
     * Assigned in init from R.id.frameview. The scroll listener moves it at half speed.
     */
    private var heroImageView: View? = null
    /**
     * Assigned in init. The scroll listener pins it at y 0 or below the header placeholder,
     * whichever is lower on screen.
     */
    private var stickyView: LinearLayout? = null
    /**
     * Lives inside the list header, not the activity layout. Its top gives where the sticky view
     * should sit while the header is visible.
     */
    private var stickyViewSpacer: View? = null
    private val MAX_ROWS = 20

    /**
     * Attaches Slidr's swipe gesture. When the slide closes, onBackPressed runs, so a swipe takes
     * the same path to WorkoutLevelActivity as the back button.
     */
    fun SwipeBackGestureNavigation()
    {
        // Only onSlideClosed has a body; the other callbacks do nothing.
        val config = SlidrConfig.Builder().listener(object : SlidrListener {
            override fun onSlideStateChanged(state: Int) {

            }

            override fun onSlideChange(percent: Float) {

            }

            override fun onSlideOpened() {
            }

            override fun onSlideClosed(): Boolean {
                onBackPressed()
                return true
            }
        }).build()

        Slidr.attach(this@WorkoutDayActivity, config);
    }

    /**
     * Inserts one timed calendar event for each day after the completed ones. The first event
     * starts now, and each later one starts exactly one day after the previous. After the last
     * insert it stores the sync flag and time in Prefs, schedules the repeating alarm and shows
     * the success dialog. Called from a dialog click, the block runs on the main thread.
     */
    fun addReminderInCalendar(context: Context) {
        try {
            runOnUiThread {
                var reminderTime = ""
                // Starts at the current moment. Each later event is one day ahead at the same time
                // of day, and that time is what gets stored as the reminder hour and minute.
                val counter = Calendar.getInstance()
                progressDialogHelper.show()
                // Copies the companion day, so events begin after the completed days. For example,
                // day 27 gives index values 27, 28 and 29 and events titled DAY 28, 29 and 30.
                var index = day
                // number of events inserted so far; each one after the first is moved a day later
                var eventCount = 0
                // Events go to the first calendar the user may add events to; id 1 when none is listed.
                val calendarId = context.contentResolver.query(Uri.parse(getCalendarUriBase(false)), arrayOf(CalendarContract.Calendars._ID),
                        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?", arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()), null)
                        ?.use { if (it.moveToFirst()) it.getLong(0) else null } ?: 1L
                // Runs 30 - index times; with index 30 or more it inserts nothing.
                while (index < 30) {
                    // Event numbers are 1-based: index 0 gives DAY 1, and index 29 gives DAY 30.
                    val eventDay = index + 1
                    // The root ends with "/", so adding "events" addresses the events table of the
                    // same provider.
                    val CALENDAR_URL = getCalendarUriBase(true)
                    val calendarUri = Uri.parse(CALENDAR_URL + "events")
                    val cr = context.contentResolver
                    val timeZone = TimeZone.getDefault()
                    val values = ContentValues()
                    // Every event in this run goes to the calendar id found by the query above.
                    values.put("calendar_id", calendarId)

                     // The title is the workout resource, the level label, the upper-cased "day"
                     // string and the day number, separated by spaces. Branch order matches init.
                     // A name that matches none leaves the title unset.
                     if (workoutName.contains(resources.getString(R.string.fullbody))) {
                        values.put("title",  resources.getString(R.string.fullbody) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US) + " " + eventDay )
                    }else if (workoutName.contains(resources.getString(R.string.abs))) {
                        values.put("title",  resources.getString(R.string.abs) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US) +  " " + eventDay )
                    }else if (workoutName.contains(resources.getString(R.string.squat))) {
                        values.put("title",  resources.getString(R.string.squat) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US) +  " " + eventDay )
                    }else if (workoutName.contains(resources.getString(R.string.arm))) {
                        values.put("title",  resources.getString(R.string.arm) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US) +  " " + eventDay )
                    }else if (workoutName.contains(resources.getString(R.string.butt))) {
                        values.put("title",  resources.getString(R.string.butt) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US) +  " " + eventDay )
                    }
                    values.put("description", "Reminder.")
                    // 0 marks a timed event, so the start and end below are used as exact
                    // instants.
                    values.put("allDay", 0)
                    if (eventCount != 0) {
                        // Skipped for the first event so that one starts now. For example, the
                        // third event is two days after the first.
                        counter.add(Calendar.DATE, 1)
                    }
                    eventCount++
                    val sdf = SimpleDateFormat("HH:mm", Locale.US)
                    // A 24-hour "HH:mm" string. After the last pass it holds the last event's
                    // time, which matches the first event's time of day and is split below for
                    // Prefs.
                    reminderTime = sdf.format(counter.timeInMillis)
                    Log.e("dateadddateadd", "" + reminderTime)
                    values.put("dtstart", counter.timeInMillis)
                    // Each event lasts one minute: the end is 60 × 1000 ms after the start.
                    values.put("dtend", counter.timeInMillis + 60 * 1000)
                    // The calendar provider needs an event time zone on insert; the device default
                    // is used.
                    values.put("eventTimezone", timeZone.id)
                    // Marks the event as having reminders. No reminder rows are added here.
                    values.put("hasAlarm", 1)
                    // The returned URI is not checked, so a failed insert does not stop the loop.
                    cr.insert(calendarUri, values)
                    // Index 29 is the last pass of the loop, so the dialog is dismissed and the
                    // sync is recorded only after every event has been inserted. If the loop
                    // starts at 30 or more, nothing is inserted, this block never runs, and the
                    // dialog is dismissed after the loop.
                    if (index == 29) {
                        // Dismissed once all inserts are done, before the Prefs writes and alarm
                        // scheduling that follow.
                        if (progressDialogHelper != null)
                            progressDialogHelper.dismiss()
                         Log.e("DAYDAYDAY", "" + day)
                        // For example, "07:05" splits into "07" and "05", which toInt turns into 7
                        // and 5.
                        val time = reminderTime.split(":")
                        val Hour = time[0]
                        val Minutes = time[1]
                        // Only the matched workout and level get their flag and time stored. Those
                        // flags are what the sync click reads to pick the already-synced message.
                        // Branch order and level detection from the label match init.
                        if (workoutName.contains(resources.getString(R.string.fullbody))) {

                            if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy))) {
                                // Marks this workout and level as synced and stores the hour and
                                // minute of the inserted events.
                                pref.isFullBodySyncLevel1 = true
                                pref.fullBodyLevel1hour = Hour.toInt()
                                pref.fullBodyLevel1minute = Minutes.toInt()
                                // The last argument is day + 2 when day is 0 and day + 1
                                // otherwise. Both 0 and 1 pass 2; for example, day 5 passes 6. The
                                // title passed here has no day number.
                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.fullbody) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.fullbody) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }
                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium))) {

                                // Same steps as easy, writing the medium flag and time and passing
                                // the medium string.
                                pref.isFullBodySyncLevel2 = true
                                pref.fullBodyLevel2hour = Hour.toInt()
                                pref.fullBodyLevel2minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.fullbody) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.fullbody) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard))) {
                                // Same steps as easy, writing the hard flag and time and passing
                                // the hard string.
                                pref.isFullBodySyncLevel3 = true
                                pref.fullBodyLevel3hour = Hour.toInt()
                                pref.fullBodyLevel3minute = Minutes.toInt()
                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.fullbody) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.fullbody) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            }
                        } else if (workoutName.contains(resources.getString(R.string.abs))) {

                            if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy))) {
                                // Same steps as full body easy, using the core Prefs fields and
                                // the abs title prefix.
                                pref.isCoreSyncLevel1 = true
                                pref.coreLevel1hour = Hour.toInt()
                                pref.coreLevel1minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.abs) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.abs) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium))) {

                                // Core medium: same flag, time and alarm steps.
                                pref.isCoreSyncLevel2 = true
                                pref.coreLevel2hour = Hour.toInt()
                                pref.coreLevel2minute = Minutes.toInt()
                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.abs) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.abs) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard))) {
                                // Core hard: same flag, time and alarm steps.
                                pref.isCoreSyncLevel3 = true
                                pref.coreLevel3hour = Hour.toInt()
                                pref.coreLevel3minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.abs) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.abs) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }
                            }

                        } else if (workoutName.contains(resources.getString(R.string.squat))) {

                            if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy))) {

                                // Same steps as full body easy, using the squat Prefs fields and
                                // the squat title prefix.
                                pref.isSquatSyncLevel1 = true
                                pref.squatLevel1hour = Hour.toInt()
                                pref.squatLevel1minute = Minutes.toInt()
                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.squat) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.squat) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium))) {

                                // Squat medium: same flag, time and alarm steps.
                                pref.isSquatSyncLevel2 = true
                                pref.squatLevel2hour = Hour.toInt()
                                pref.squatLevel2minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.squat) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.squat) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard))) {

                                // Squat hard: same flag, time and alarm steps.
                                pref.isSquatSyncLevel3 = true
                                pref.squatLevel3hour = Hour.toInt()
                                pref.squatLevel3minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.squat) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.squat) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            }


                        } else if (workoutName.contains(resources.getString(R.string.arm))) {

                            if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy))) {

                                // Same steps as full body easy, using the upper body Prefs fields
                                // and the arm title prefix.
                                pref.isUpperBodySyncLevel1 = true
                                pref.upperBodyLevel1hour = Hour.toInt()
                                pref.upperBodyLevel1minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.arm) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.arm) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium))) {

                                // Upper body medium: same flag, time and alarm steps.
                                pref.isUpperBodySyncLevel2 = true
                                pref.upperBodyLevel2hour = Hour.toInt()
                                pref.upperBodyLevel2minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.arm) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.arm) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard))) {

                                // Upper body hard: same flag, time and alarm steps.
                                pref.isUpperBodySyncLevel3 = true
                                pref.upperBodyLevel3hour = Hour.toInt()
                                pref.upperBodyLevel3minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.arm) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.arm) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            }
                        } else if (workoutName.contains(resources.getString(R.string.butt))) {

                            if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.easy))) {

                                // Same steps as full body easy, using the lower body Prefs fields
                                // and the butt title prefix.
                                pref.isLowerBodySyncLevel1 = true
                                pref.lowerBodyLevel1hour = Hour.toInt()
                                pref.lowerBodyLevel1minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.butt) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.easy),
                                            workoutName,
                                            resources.getString(R.string.butt) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.medium))) {

                                // Lower body medium: same flag, time and alarm steps.
                                pref.isLowerBodySyncLevel2 = true
                                pref.lowerBodyLevel2hour = Hour.toInt()
                                pref.lowerBodyLevel2minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.butt) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.medium),
                                            workoutName,
                                            resources.getString(R.string.butt) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }

                            } else if (findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString().contains(resources.getString(R.string.hard))) {

                                // Lower body hard: same flag, time and alarm steps.
                                pref.isLowerBodySyncLevel3 = true
                                pref.lowerBodyLevel3hour = Hour.toInt()
                                pref.lowerBodyLevel3minute = Minutes.toInt()

                                if (day == 0) {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.butt) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 2
                                    )
                                } else {
                                    mAlarmManager!!.scheduleRepeatingAlarm(
                                            this,
                                            "Notify",
                                            resources.getString(R.string.hard),
                                            workoutName,
                                            resources.getString(R.string.butt) + " " + findViewById<FuturaTextview>(R.id.tvWorkoutLevel).text.toString() + " " + resources.getString(R.string.day).uppercase(Locale.US),
                                            day + 1
                                    )
                                }
                            }


                        }

                        // Shown after Prefs and the alarm are set. It is posted to the main
                        // thread, so it appears once this block returns.
                        syncSuccessWorkout()
                    }
                    // Moves to the next day and moves the counter one day ahead on the next pass.
                    index++
                }
                // Runs whether or not the loop ran, so the dialog also closes when there were no
                // days left to insert.
                progressDialogHelper.dismiss()
            }
        }catch (e : Exception){

        }



    }
    /**
     * Checks only write access. When it is missing, both write and read are requested with request
     * code 0, and false is returned so the caller stops. The caller must be tapped again after the
     * user answers.
     */
    fun checkPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR)
        if (result != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_CALENDAR, android.Manifest.permission.READ_CALENDAR), 0)
            return false
        }
        return true
    }


    /**
     * Handles only request code 0. grantResults[0] is the write permission because it comes first
     * in the array that was requested. An empty result, as when the request is cancelled, changes
     * nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // After a denial, this is false once the system will no longer show the prompt.
                // Either permission reaching that state sets PERMISSION to false.
                val showRationale = shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_CALENDAR)
                val showReadRationale = shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CALENDAR)
                if (!showRationale) {
                    PERMISSION = false
                }
                if (!showReadRationale) {
                    PERMISSION = false
                }

            }
        }

    }
    /**
     * Kept in the companion object, so one value is shared by every instance. init writes it, and
     * addReminderInCalendar reads it when it picks the first event and the alarm day.
     */
    companion object {
        var day = 0
    }


}
