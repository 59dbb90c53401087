/*
 * Shows one day of a workout plan. It reads the workout name, level and day number from the
 * launching intent and sets a header image, a title and a level line from them. It then loads that
 * day's exercises from the database and inflates one row per exercise into the list container.
 * Tapping a row opens that exercise's detail screen. The start button forwards the same day, level
 * and name to the countdown screen.
 */
package com.obnedor.flattummy.workout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.workout.model.Workout

class WorkoutDayBreakdownActivity : AppCompatActivity() {
    lateinit var button: FuturaTextview
    lateinit var ivWorkout: ImageView
    /**
     * Set from the launching intent in init and read by setWorkoutImage and the start button; it
     * stays empty until init runs.
     */
    var workoutName = ""
    lateinit var pref: Prefs
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wrokout_day_brakdown)
        supportActionBar!!.hide()
        // Must be assigned before init, because init reads the language setting from it.
        pref = Prefs(this)
        init()
        onClickListener()
    }

    fun init() {
        ivWorkout = findViewById(R.id.ivWorkout)
        button = findViewById(R.id.button)

        SwipeBackGesture(this, false)

        val db = DatabaseHelper(this)
        // Shrink the button text on phones for the longer Spanish and French labels
        if (!resources.getBoolean(R.bool.isTablet)) {
            // Only phones with the app language set to Spanish or French get the smaller size;
            // tablets and other languages keep the size from the layout.
            if (pref.sysLang == "es" || pref.sysLang == "fr") {
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._11ssp))
            }
        }


        // The launching intent must carry this extra, since the non-null assertion throws if it is
        // absent.
        workoutName = intent.getStringExtra("workoutname")!!
        setWorkoutImage()

        // The title uses a substring match and the first matching branch wins, so a name
        // containing both the full body and abs strings gets the full body title. If nothing
        // matches, the layout's own text stays. setWorkoutImage instead needs an exact match.
        if (workoutName.contains(resources.getString(R.string.fullbody))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = String.format(resources.getString(R.string.fullbodychallenge))
        } else if (workoutName.contains(resources.getString(R.string.abs))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = String.format(resources.getString(R.string.corechallenge))
        } else if (workoutName.contains(resources.getString(R.string.squat))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = String.format(resources.getString(R.string.squatchallenge))
        } else if (workoutName.contains(resources.getString(R.string.arm))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = String.format(resources.getString(R.string.upperchallenge))
        } else if (workoutName.contains(resources.getString(R.string.butt))) {
            findViewById<FuturaTextview>(R.id.tvWorkoutName).text = String.format(resources.getString(R.string.lowerchallenge))
        }
        // A missing or unrecognised level falls through to the hard label. For example, level
        // "medium" with day 3 yields the medium string, " LEVEL - ", the day string and "3". A
        // missing day number shows 1.
        if (intent.getStringExtra("Workoutlevel").equals("easy")) {
            findViewById<SFProTextView>(R.id.tvWorkoutDay).text = String.format(
                    "%s LEVEL - %s %d", resources.getString(R.string.easy),
                    resources.getString(R.string.day), intent.getIntExtra("dayno", 1))
        } else if (intent.getStringExtra("Workoutlevel").equals("medium")) {
            findViewById<SFProTextView>(R.id.tvWorkoutDay).text = String.format(
                    "%s LEVEL - %s %d", resources.getString(R.string.medium),
                    resources.getString(R.string.day), intent.getIntExtra("dayno", 1))
        } else {
            findViewById<SFProTextView>(R.id.tvWorkoutDay).text = String.format(
                    "%s LEVEL - %s %d", resources.getString(R.string.hard),
                    resources.getString(R.string.day), intent.getIntExtra("dayno", 1))
        }
        // The level extra is required here too; the same day, level and name select the rows.
        val workoutlist: List<Workout>? = db.getWorkoutExercise(
                intent.getIntExtra("dayno", 1),
                intent.getStringExtra("Workoutlevel")!!,
                workoutName)
        // A null or empty result leaves the list container with no rows.
        if ((workoutlist != null) && (workoutlist.size > 0)) {
            for (i in workoutlist.indices) {
                // With no parent given, the row root's layout attributes are not applied, and
                // addView gives it the container's default parameters.
                val view = LayoutInflater.from(this).inflate(
                        R.layout.row_activity_workout_day_breakdown, null, false)
                val ivExercise = view.findViewById<ImageView>(R.id.ivExercise)
                val tvExerciseName = view.findViewById<TextView>(R.id.tvExerciseName)
                val tvreps = view.findViewById<TextView>(R.id.tvreps)
                tvExerciseName.setText(workoutlist[i].exeriseName)
                tvreps.setText(workoutlist[i].exerciseReps)
                // An empty image name skips the resource lookup, so the row keeps its layout's
                // default image.
                if (workoutlist[i].exerciseImage != "") {
                    ivExercise.setImageResource(resources.getIdentifier(workoutlist[i].exerciseImage,
                            "drawable", packageName))
                }
                // Each listener captures its own index, so every row opens its own exercise. The
                // image name is sent under the "exervideo" key.
                view.setOnClickListener {
                    val intent = Intent(this@WorkoutDayBreakdownActivity,
                            WorkoutDetailActivity::class.java)
                    intent.putExtra("exername", workoutlist[i].exeriseName)
                    intent.putExtra("exervideo", workoutlist[i].exerciseImage)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                findViewById<LinearLayout>(R.id.linear_list).addView(view)
            }
        }
    }

    fun onClickListener() {
        findViewById<FrameLayout>(R.id.btnStartWorkout).setOnClickListener {
            val intent = Intent(this@WorkoutDayBreakdownActivity, WorkoutStartCountDownActivity::class.java)
            // Forwards the received day (defaulting to 1) and level unchanged, with the name under
            // the key "workoutName".
            intent.putExtra("dayno", getIntent().getIntExtra("dayno", 1))
            intent.putExtra("Workoutlevel", getIntent().getStringExtra("Workoutlevel"))
            intent.putExtra("workoutName", workoutName)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        findViewById<ImageButton>(R.id.imbtnClose).setOnClickListener{
            finish()
        }

    }

    /**
     * Needs an exact match with one of the five names; any other value leaves the layout's default
     * header image.
     */
    fun setWorkoutImage() {
        if (workoutName == resources.getString(R.string.fullbody)) {
            ivWorkout.setImageResource(R.drawable.full_body_2)
        } else if (workoutName == resources.getString(R.string.abs)) {
            ivWorkout.setImageResource(R.drawable.core_2)
        } else if (workoutName == resources.getString(R.string.squat)) {
            ivWorkout.setImageResource(R.drawable.squat_2)
        } else if (workoutName == resources.getString(R.string.butt)) {
            ivWorkout.setImageResource(R.drawable.lower_body_2)
        } else if (workoutName == resources.getString(R.string.arm)) {
            ivWorkout.setImageResource(R.drawable.upper_body_2)
        }
    }


}
