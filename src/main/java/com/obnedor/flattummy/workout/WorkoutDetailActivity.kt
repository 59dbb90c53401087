/*
 * Plays the exercise's video from StartDayWorkoutsActivity.videoFile, looping, and hides the
 * image. Without a file it sets the image from the drawable named by the extra. The steps come
 * from DatabaseHelper.getWorkoutDesc, or an empty list when that returns null.
 */
package com.obnedor.flattummy.workout

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.workout.adapter.CAWorkoutDetail

/**
 * One exercise: its downloaded video (else its image, named by the "exervideo" extra), its name
 * and its steps.
 */
class WorkoutDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_detail)
        supportActionBar!!.hide()
        SwipeBackGesture(this, false)
        // The exername extra is required; it keys the title, the video lookup and the steps.
        val exername = intent.getStringExtra("exername")!!
        findViewById<TextView>(R.id.tvExerciseName).text = exername
        val videoFile = StartDayWorkoutsActivity.videoFile(this, exername)
        if (videoFile != null) {
            val videoView = findViewById<VideoView>(R.id.videoView)
            // Looping repeats the video until the screen closes.
            videoView.setOnPreparedListener { it.isLooping = true }
            videoView.setVideoURI(Uri.fromFile(videoFile))
            videoView.start()
            findViewById<ImageView>(R.id.ivExercise).visibility = View.GONE
        } else {
            // getIdentifier yields 0 when no drawable has that name.
            findViewById<ImageView>(R.id.ivExercise).setImageResource(resources.getIdentifier(intent.getStringExtra("exervideo"), "drawable", packageName))
        }
        findViewById<ListView>(R.id.listView).adapter = CAWorkoutDetail(this, R.layout.row_activity_workout_detail, DatabaseHelper(this).getWorkoutDesc(exername) ?: ArrayList())
        // Close only finishes this screen.
        findViewById<ImageButton>(R.id.imbtnClose).setOnClickListener { finish() }
    }
}
