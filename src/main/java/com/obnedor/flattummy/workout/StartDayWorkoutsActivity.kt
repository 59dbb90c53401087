/*
 * Loads the day's exercises once from DatabaseHelper by day, level and workout name. The list,
 * Previous and Next then move a single index, current, through them. showExercise sets that index
 * and the labels, and reloadVideo plays the matching file from videoFile; both read the same
 * index, so they must run one after the other. Pausing stops the clock and the video and shifts
 * the clock's base on resume, and finishing passes the clock's shown text on to the save screen.
 */
package com.obnedor.flattummy.workout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.workout.adapter.CAWorkoutDayBreakdown
import com.obnedor.flattummy.workout.listener.ReloadVideoListener
import com.obnedor.flattummy.workout.model.Workout

import java.io.File

/**
 * Plays the exercises of the "dayno" day one after another, each with its downloaded video, while
 * a clock counts the workout time; the last one's Finish opens WorkoutSaveShareActivity.
 */
class StartDayWorkoutsActivity : AppCompatActivity(), ReloadVideoListener {
    var arrWorkout = ArrayList<Workout>()
    /**
     * Index of the exercise on screen, set only in showExercise; it stays 0 when the list is
     * empty.
     */
    var current = 0
    var isPause = false
    /**
     * elapsedRealtime at the last pause, read only when resuming.
     */
    var pausedAt = 0L
    lateinit var videoView: VideoView
    lateinit var chronometer: Chronometer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_day_workouts)
        supportActionBar!!.hide()
        // Pauses Spotify if the app is swiped away during the workout
        startService(Intent(this, CloseService::class.java))
        // A null result becomes an empty list, so every index check below copes with no exercises.
        arrWorkout = DatabaseHelper(this).getWorkoutExercise(intent.getIntExtra("dayno", 1),
                intent.getStringExtra("Workoutlevel")!!, intent.getStringExtra("WorkoutName")!!) ?: ArrayList()
        videoView = findViewById(R.id.videoView)
        // Looping keeps one exercise's video repeating until the user moves on.
        videoView.setOnPreparedListener { it.isLooping = true }
        chronometer = findViewById(R.id.chronometer)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = CAWorkoutDayBreakdown(this, R.layout.row_activity_workout_day_breakdown, arrWorkout)
        listView.setOnItemClickListener { _, _, position, _ -> showExercise(position) }
        findViewById<View>(R.id.btnPrevious).setOnClickListener { if (current > 0) showExercise(current - 1) }
        findViewById<View>(R.id.btnNext).setOnClickListener {
            // On the last exercise, or with an empty list where size - 1 is -1, Next finishes
            // instead.
            if (current < arrWorkout.size - 1) showExercise(current + 1) else finishWorkout()
        }
        findViewById<View>(R.id.btnPause).setOnClickListener { pauseWorkout(!isPause) }
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
        showExercise(0)
    }

    fun showExercise(position: Int) {
        current = position
        if (current < arrWorkout.size) {
            findViewById<TextView>(R.id.tvExerciseName).text = arrWorkout[current].exeriseName
            findViewById<TextView>(R.id.tvExerciseReps).text = arrWorkout[current].exerciseReps
        }
        // With 5 exercises, positions 0 to 3 read Next and position 4 reads Finish, matching the
        // click handler.
        findViewById<Button>(R.id.btnNext).text = resources.getString(if (current < arrWorkout.size - 1) R.string.next else R.string.finish)
        reloadVideo()
    }

    // Loads the current exercise's video again, as after leaving the screen its surface is gone
    override fun reloadVideo() {
        val videoFile = if (current < arrWorkout.size) videoFile(this, arrWorkout[current].exeriseName) else null
        if (videoFile == null) {
            videoView.stopPlayback()
            return
        }
        videoView.setVideoURI(Uri.fromFile(videoFile))
        // While paused, the new video is loaded but held, and the resume in pauseWorkout starts
        // it.
        if (!isPause) videoView.start()
    }

    override fun onRestart() {
        super.onRestart()
        reloadVideo()
    }

    // The clock stops while paused, so the time taken leaves the pauses out
    fun pauseWorkout(pause: Boolean) {
        isPause = pause
        if (pause) {
            pausedAt = SystemClock.elapsedRealtime()
            chronometer.stop()
            videoView.pause()
        } else {
            // Moving the base forward by the paused span keeps the shown time where it stopped:
            // after a 10 s pause the base grows by 10000 ms.
            chronometer.base += SystemClock.elapsedRealtime() - pausedAt
            chronometer.start()
            videoView.start()
        }
        findViewById<Button>(R.id.btnPause).text = resources.getString(if (pause) R.string.resume else R.string.pause)
    }

    fun finishWorkout() {
        chronometer.stop()
        videoView.stopPlayback()
        val intent = Intent(this, WorkoutSaveShareActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("WorkoutName", getIntent().getStringExtra("WorkoutName"))
        intent.putExtra("Workoutlevel", getIntent().getStringExtra("Workoutlevel"))
        intent.putExtra("dayno", getIntent().getIntExtra("dayno", 1))
        // The time is sent as the clock's formatted text, such as 05:32, not in milliseconds.
        intent.putExtra("timetaken", chronometer.text.toString())
        startActivity(intent)
        finish()
    }

    /**
     * Leaving the workout goes back to the day's breakdown; CLEAR_TOP also closes the countdown,
     * whose back is disabled.
     */
    override fun onBackPressed() {
        // super finishes this screen first; the breakdown then gets the workout under the key
        // workoutname, not WorkoutName.
        super.onBackPressed()
        val intent = Intent(this, WorkoutDayBreakdownActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("workoutname", getIntent().getStringExtra("WorkoutName"))
        intent.putExtra("Workoutlevel", getIntent().getStringExtra("Workoutlevel"))
        intent.putExtra("dayno", getIntent().getIntExtra("dayno", 1))
        startActivity(intent)
    }

    /**
     * videoFile also serves WorkoutDetailActivity and WorkoutLevelActivity. It returns null when
     * the folder holds no match or cannot be listed, and the newest file is the name greatest in
     * string order, so update times must sort as text.
     */
    companion object {
        /**
         * The newest downloaded video of an exercise: DownloadVideoActivity saves it in the "video"
         * folder as "<name>*<update time>.mp4".
         */
        fun videoFile(context: Context, exername: String): File? =
                context.getDir("video", Context.MODE_PRIVATE).listFiles()?.filter { it.name.startsWith("$exername*") }?.maxByOrNull { it.name }
    }
}
