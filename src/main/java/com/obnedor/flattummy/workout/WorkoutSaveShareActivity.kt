/*
 * Shows the screen that follows a finished workout day, labelling it from the launching intent's
 * extras and logging a completion analytics event as soon as it opens. Every handler reads the
 * same extras, "WorkoutName", "Workoutlevel", "dayno" (default 1) and "timetaken", rather than
 * copying them into fields. Save writes the completed day to the local DatabaseHelper and to
 * Firebase through UpdateFirebaseField, then either opens the rate screen or goes to
 * WorkoutDayActivity. Share marks the day complete and opens ShareProgressActivity. The back
 * button and a Slidr swipe both finish this screen and reopen WorkoutDayActivity with CLEAR_TOP.
 */
package com.obnedor.flattummy.workout

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrListener
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.rateapp.RateActivity
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.TransparentStatusNavigation
import com.obnedor.flattummy.utility.UpdateFirebaseField
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class WorkoutSaveShareActivity : AppCompatActivity() {
    /**
     * Gates the rate screen to the first save on an even day for this activity instance. A later
     * even-day save on the same instance goes to the workout day screen instead.
     */
    var DIALOG_SHOW = true
    lateinit var workoutname: String
    lateinit var pref: Prefs
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    lateinit var db: DatabaseHelper
    /**
     * Lazy, so the lookup only runs on first use in init, after setContentView has inflated the
     * layout.
     */
    private val header by lazy { findViewById<View>(R.id.header) }
    private val tv_WorkoutChallenge by lazy { findViewById<TextView>(R.id.tv_WorkoutChallenge) }
    private val tv_WorkoutDayComplete by lazy { findViewById<TextView>(R.id.tv_WorkoutDayComplete) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_saveshare)
        supportActionBar!!.hide()
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        pref = Prefs(this)
        init()
    }

    fun init() {
        TransparentStatusNavigation(this).setBottomNavTransparent()
        val statusBarHeight = TransparentStatusNavigation(this).getstatusBarHeight()
        // Pushes the header down by the status bar height, so it sits below the transparent status
        // bar.
        val layoutParam: ConstraintLayout.LayoutParams = header.layoutParams as ConstraintLayout.LayoutParams
        layoutParam.setMargins(0, statusBarHeight, 0, 0)

        SwipeBackGestureNavigation()

        // The "WorkoutName" extra must be present, or the !! throws here and the screen fails to
        // start.
        workoutname = intent.getStringExtra("WorkoutName")!!
        // Matches by substring, and the first keyword found wins. If the name contains none of the
        // five keywords, the challenge label keeps its layout text.
        if (workoutname.contains(resources.getString(R.string.fullbody))) {
            tv_WorkoutChallenge.text = String.format(resources.getString(R.string.fullbodychallenge))
        } else if (workoutname.contains(resources.getString(R.string.abs))) {
            tv_WorkoutChallenge.text = String.format(resources.getString(R.string.corechallenge))
        } else if (workoutname.contains(resources.getString(R.string.squat))) {
            tv_WorkoutChallenge.text = String.format(resources.getString(R.string.squatchallenge))
        } else if (workoutname.contains(resources.getString(R.string.arm))) {
            tv_WorkoutChallenge.text = String.format(resources.getString(R.string.upperchallenge))
        } else if (workoutname.contains(resources.getString(R.string.butt))) {
            tv_WorkoutChallenge.text = String.format(resources.getString(R.string.lowerchallenge))
        }

        // For example, dayno 7 gives "<day> 7 <complete>", built from the localized day and
        // complete strings.
        tv_WorkoutDayComplete.text = String.format("%s %d %s", resources.getString(R.string.day), intent.getIntExtra("dayno", 1), resources.getString(R.string.complete))

        // db must exist before SaveClick or ShareProgressClick run, because both call it through
        // updateCompleteDay.
        db = DatabaseHelper(this)
        shareDatatoFirebase()
        // The extra 30-day event is logged only when dayno is exactly 30, and in addition to the
        // normal completion event.
        if(intent.getIntExtra("dayno", 1)==30){
            share30DayCompletiontoFirebase()
        }
    }

    fun CloseClick(view: View) {
        onBackPressed()
    }

    /**
     * Capitalizes each run of letters and keeps other characters as they are. For example, "full
     * BODY" becomes "Full Body", and appendTail copies whatever follows the last match.
     */
    private fun capitalize(capString: String): String {
        val capBuffer = StringBuffer()
        val capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString)
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).uppercase() + capMatcher.group(2).lowercase())
        }
        return capMatcher.appendTail(capBuffer).toString()
    }

    /**
     * Writes the day locally first, then sends it to Firebase, then decides where to navigate.
     */
    fun SaveClick(view: View) {
        updateCompleteDay()
        updateWorkoutDay()
        // Uses exact equality, unlike init's substring checks. A name that only contains a keyword
        // maps to "", which is then sent as the workout name.
        val exe_level: String = if (workoutname == resources.getString(R.string.fullbody)) {
            "Full Body"
        } else if (workoutname == resources.getString(R.string.abs)) {
            "Core"
        } else if (workoutname == resources.getString(R.string.squat)) {
            "Squat"
        } else if (workoutname == resources.getString(R.string.butt)) {
            "Lower Body"
        } else if (workoutname == resources.getString(R.string.arm)) {
            "Upper Body"
        } else {
            ""
        }

        val profileData_save = HashMap<String, String>()
        profileData_save["CompDay"] = intent.getIntExtra("dayno", 1).toString()
        // Uses integer division, so day 7 gives 700 / 30 = 23 and day 30 gives 100.
        profileData_save["CompPercentage"] = (intent.getIntExtra("dayno", 1) * 100 / 30).toString()
        profileData_save["WorkoutName"] = exe_level.uppercase(Locale.US)

        val updateFirebaseField = UpdateFirebaseField(this)
        updateFirebaseField.WriteWorkoutInfoFirebase(
            this@WorkoutSaveShareActivity,
            profileData_save,
            intent.getStringExtra("Workoutlevel")!!,
            exe_level.uppercase(Locale.US), false
        )

        val profileData_Day = HashMap<String, String>()
        profileData_Day["CompDay"] = intent.getIntExtra("dayno", 1).toString()
        profileData_Day["CompTime"] = intent.getStringExtra("timetaken")!!
        profileData_Day["Exe_Level"] = exe_level
        profileData_Day["isComplete"] = "1"

        // Sends the day number both inside the map and as a separate argument. "timetaken" must be
        // present, or the !! throws.
        UpdateFirebaseField(this).WriteWorkoutDetailFirebase(
            this@WorkoutSaveShareActivity,
            profileData_Day,
            intent.getStringExtra("Workoutlevel")!!,
            exe_level.uppercase(Locale.US), intent.getIntExtra("dayno", 1).toString()
        )

        // Odd days always go back to the day screen. On an even day with DIALOG_SHOW still true,
        // the rate screen opens only when pref.remindlater is set, and the flag is cleared either
        // way.
        if (intent.getIntExtra("dayno", 1) % 2 == 0) {
            if (DIALOG_SHOW) {

                if (pref.remindlater) {
                    GotoOtherActivity().GoTo(this@WorkoutSaveShareActivity, RateActivity::class.java)
                }

                DIALOG_SHOW = false
            }else{
                gotoWorkoutDay()
            }
        } else {
            gotoWorkoutDay()
        }
    }


    fun ShareProgressClick(view: View) {
        // Marks the day complete but does not store the time taken; only SaveClick does that
        // through updateWorkoutDay.
        updateCompleteDay()
        sharePictoFirebase()

        val shareProgresstIntent = Intent(this, ShareProgressActivity::class.java)
        shareProgresstIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        shareProgresstIntent.putExtra("dayno", intent.getIntExtra("dayno", 1))
        shareProgresstIntent.putExtra("workoutname", intent.getStringExtra("WorkoutName"))
        shareProgresstIntent.putExtra("Workoutlevel", intent.getStringExtra("Workoutlevel"))
        startActivity(shareProgresstIntent)
    }

    fun updateCompleteDay() {
        // Both string extras must be present, or the !! throws before the database is touched.
        db.updateCompleteDay(intent.getIntExtra("dayno", 1), intent.getStringExtra("WorkoutName")!!, intent.getStringExtra("Workoutlevel")!!)
    }

    fun updateWorkoutDay() {
        // Also stores "timetaken", so this call needs all four extras.
        db.updateWorkoutCompleteDay(
            intent.getIntExtra("dayno", 1),
            intent.getStringExtra("WorkoutName")!!,
            intent.getStringExtra("Workoutlevel")!!,
            intent.getStringExtra("timetaken")!!
        )
    }

    fun gotoWorkoutDay() {
        val workoutIntent = Intent(this, WorkoutDayActivity::class.java)
        // CLEAR_TOP removes any activities above an existing WorkoutDayActivity in the back stack
        // instead of stacking a new one on top.
        workoutIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        workoutIntent.putExtra("workoutname", intent.getStringExtra("WorkoutName"))
        workoutIntent.putExtra("Workoutlevel", intent.getStringExtra("Workoutlevel"))
        startActivity(workoutIntent)
    }

    fun shareDatatoFirebase() {

        // The timestamp uses the device locale, with the date and time joined by an underscore.
        val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
        val currentDateandTime: String = sdf.format(Date())

        val bundle = Bundle()
        bundle.putString("workout_date_time", currentDateandTime)
        bundle.putString("workout_category", intent.getStringExtra("WorkoutName"))

        // Any other level value, including a missing extra, is reported as "Advanced".
        if (intent.getStringExtra("Workoutlevel") == "easy") {
            bundle.putString("workout_difficulty", "Beginner")
        } else if (intent.getStringExtra("Workoutlevel") == "medium") {
            bundle.putString("workout_difficulty", "Intermediate")
        } else {
            bundle.putString("workout_difficulty", "Advanced")
        }
        bundle.putInt("workout_day", intent.getIntExtra("dayno", 1))
        bundle.putString("workout_duration", intent.getStringExtra("timetaken"))
        // mFirebaseAnalytics is set in onCreate before init calls this method, so it is non-null
        // here.
        mFirebaseAnalytics!!.logEvent("workout_complete", bundle)
    }

    fun share30DayCompletiontoFirebase() {

        val sdf = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
        val currentDateandTime: String = sdf.format(Date())

        val bundle = Bundle()
        bundle.putString("workout_date_time", currentDateandTime)
        bundle.putString("workout_category", intent.getStringExtra("WorkoutName"))

        if (intent.getStringExtra("Workoutlevel") == "easy") {
            bundle.putString("workout_difficulty", "Beginner")
        } else if (intent.getStringExtra("Workoutlevel") == "medium") {
            bundle.putString("workout_difficulty", "Intermediate")
        } else {
            bundle.putString("workout_difficulty", "Advanced")
        }
        bundle.putInt("workout_day", intent.getIntExtra("dayno", 1))
        // Unlike the per-day event, this one carries no duration.
        mFirebaseAnalytics!!.logEvent("workout_30day_complete", bundle)
    }

    fun sharePictoFirebase() {

        val bundle = Bundle()

        // Sends the event name with an empty parameter bundle.
        mFirebaseAnalytics!!.logEvent("share_photo_workout", bundle)
    }

    override fun onPause() {
        super.onPause()
        // Removes the transition animation every time this screen pauses, including when it opens
        // another activity.
        overridePendingTransition(0, 0);
    }

    override fun onBackPressed() {
        // super finishes this activity, and then the day screen is started with CLEAR_TOP using
        // the same extras as gotoWorkoutDay.
        super.onBackPressed()
        val workoutIntent = Intent(this, WorkoutDayActivity::class.java)
        workoutIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        workoutIntent.putExtra("workoutname", intent.getStringExtra("WorkoutName"))
        workoutIntent.putExtra("Workoutlevel", intent.getStringExtra("Workoutlevel"))
        startActivity(workoutIntent)
    }

    /*
    This Function is used to swipe back from this activity
    When the swipe closes it, the user goes back to the workout day screen
     */
    fun SwipeBackGestureNavigation() {
        // Only a completed close swipe does anything. It routes through onBackPressed, so a swipe
        // and the back button end on the same screen.
        val config = SlidrConfig.Builder().listener(object : SlidrListener {
            override fun onSlideStateChanged(state: Int) {}
            override fun onSlideChange(percent: Float) {}
            override fun onSlideOpened() {}
            override fun onSlideClosed(): Boolean {
                onBackPressed()
                return true
            }
        }).build()
        Slidr.attach(this@WorkoutSaveShareActivity, config)
    }
}
