/*
 * Each level tap narrows that level's exercise names from DatabaseHelper to those with no file
 * from StartDayWorkoutsActivity.videoFile. Whether that list is empty picks the next screen, and
 * both screens get the list, the workout and the level.
 */
package com.obnedor.flattummy.workout

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.SwipeBackGesture

/**
 * Level choice for the workout in the "WorkoutName" extra. The videos of that level that the app's
 * video folder lacks are downloaded first; with all of them there, the challenge opens at once.
 */
class WorkoutLevelActivity : AppCompatActivity() {
    lateinit var db: DatabaseHelper
    var workoutName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_level)
        supportActionBar!!.hide()
        SwipeBackGesture(this, false)
        db = DatabaseHelper(this)
        workoutName = intent.getStringExtra("WorkoutName")!!
        findViewById<FuturaTextview>(R.id.tvWorkoutName).text = workoutName
        // Levels are passed as the fixed keys easy, medium and hard, not as the shown text.
        findViewById<View>(R.id.tvEasy).setOnClickListener { goToLevel("easy") }
        findViewById<View>(R.id.tvMedium).setOnClickListener { goToLevel("medium") }
        findViewById<View>(R.id.tvHard).setOnClickListener { goToLevel("hard") }
        findViewById<ImageButton>(R.id.imbtnBack).setOnClickListener { finish() }
    }

    fun goToLevel(level: String) {
        // Example: 8 exercises with 3 already downloaded leave 5 names, so DownloadVideoActivity
        // opens with those 5.
        val arrVideo = ArrayList(db.getExerciseNameFromLevel(workoutName, level).filter { StartDayWorkoutsActivity.videoFile(this, it) == null })
        val intent = Intent(this, if (arrVideo.isEmpty()) WorkoutDayActivity::class.java else DownloadVideoActivity::class.java)
        intent.putStringArrayListExtra("arrVideo", arrVideo)
        // The workout is passed on under the key workoutname, though it arrived as WorkoutName.
        intent.putExtra("workoutname", workoutName)
        intent.putExtra("Workoutlevel", level)
        startActivity(intent)
    }
}
