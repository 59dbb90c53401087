/*
 * Plays a FULL BODY day from its breakdown screen through the countdown and the exercise player to
 * the save screen, then checks the local database and the signed-in user's cloud record. Each
 * screen is built from the intent the one before it started, so the extras passed along are the
 * ones the app really sends. The other tests cover the save screen for day 30 of the hard level
 * and the service the player starts, which pauses Spotify once the app is swiped away.
 */
package com.obnedor.flattummy.workout

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.Accounts
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.Prefs
import com.spotify.android.appremote.api.SpotifyAppRemote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartDayWorkoutsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val fullBody = app.getString(R.string.fullbody)

    /** Taps the view of [screen] that shows the text [label]. */
    private fun tap(screen: Activity, label: Int) {
        val found = ArrayList<View>()
        screen.window.decorView.findViewsWithText(found, app.getString(label), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
    }

    /** Countdown, the day's exercises in order with their videos, then the day is saved as done. */
    @Test
    fun aDayIsPlayedThroughAndSavedAsDone() {
        Prefs(app).bMILevel = "Over_weight"
        // A signed-up account makes the save also write the day to the cloud record read at the
        // end.
        val uid = Accounts.create()
        Accounts.setSignUp(uid, mapOf("Email" to "play"))
        // A local video is named after its exercise with a timestamp after the star; only SQUATS
        // has one, so the player must pick it for the second exercise.
        val video = File(app.getDir("video", Context.MODE_PRIVATE), "SQUATS*2021-05-01 10:00:00.mp4").apply { writeText("squats") }
        val breakdown = Robolectric.buildActivity(WorkoutDayBreakdownActivity::class.java, Intent(app, WorkoutDayBreakdownActivity::class.java)
            .putExtra("workoutname", fullBody).putExtra("Workoutlevel", "easy").putExtra("dayno", 1)).setup().get()
        breakdown.findViewById<View>(R.id.btnStartWorkout).performClick()

        val countdown = Robolectric.buildActivity(WorkoutStartCountDownActivity::class.java, shadowOf(breakdown).nextStartedActivity).setup().get()
        // Moves the clock forward 3.3 seconds in total, in three steps, before checking the
        // countdown's last text.
        repeat(3) { ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS) }
        assertEquals(app.getString(R.string.smash_it), countdown.findViewById<TextView>(R.id.tvCountdesc).text.toString())
        val player = Robolectric.buildActivity(StartDayWorkoutsActivity::class.java, shadowOf(countdown).nextStartedActivity).setup().get()
        // The player starts CloseService as soon as it opens.
        assertTrue(shadowOf(app as Application).allStartedServices.any { it.component?.className == CloseService::class.java.name })

        val names = ArrayList<String>()
        val next = player.findViewById<View>(R.id.btnNext)
        // The name is read before each tap of next, which gives the day's exercises in the order
        // they are played.
        names.add(player.findViewById<TextView>(R.id.tvExerciseName).text.toString())
        next.performClick()
        names.add(player.findViewById<TextView>(R.id.tvExerciseName).text.toString())
        // The player loads the local file for SQUATS into the video view.
        assertEquals(Uri.fromFile(video).toString(), shadowOf(player.findViewById<VideoView>(R.id.videoView)).videoURIString)
        next.performClick()
        names.add(player.findViewById<TextView>(R.id.tvExerciseName).text.toString())
        assertEquals(listOf("JUMPING JACKS", "SQUATS", "PUSH UPS"), names)
        // A tap of next after the last exercise ends the day and starts the save screen.
        next.performClick()

        val done = shadowOf(player).nextStartedActivity
        assertEquals(WorkoutSaveShareActivity::class.java.name, done.component!!.className)
        val save = Robolectric.buildActivity(WorkoutSaveShareActivity::class.java, done).setup().get()
        tap(save, R.string.save)
        assertEquals(1, DatabaseHelper(app).getCompleteDayChallenge(fullBody, "easy"))
        assertEquals(WorkoutDayActivity::class.java.name, shadowOf(save).nextStartedActivity.component!!.className)
        // Lets the cloud write finish before the record is read.
        ShadowLooper.idleMainLooper()
        val cloud = Accounts.document(uid)
        // One day of 30 gives 3.33 percent, stored as the string "3"; all stored values are
        // strings.
        assertEquals(listOf(mapOf("CompDay" to "1", "CompPercentage" to "3", "WorkoutName" to "FULL BODY")),
            (cloud["WorkoutInfo"] as Map<*, *>)["MasterTbl_Easy"])
        // The per-day table holds one entry, marked complete.
        assertEquals("1", ((cloud["Workout"] as Map<*, *>)["MasterTbl_Easy"] as List<*>).map { (it as Map<*, *>)["isComplete"] }.single())
    }

    /** The thirtieth day ends the challenge: it is reported as such, and the level shows all done. */
    @Test
    fun theLastDayCompletesTheChallenge() {
        // Day 30 of the hard level is the challenge's final day.
        val save = Robolectric.buildActivity(WorkoutSaveShareActivity::class.java, Intent(app, WorkoutSaveShareActivity::class.java)
            .putExtra("WorkoutName", fullBody).putExtra("Workoutlevel", "hard").putExtra("dayno", 30).putExtra("timetaken", "05:00")).setup().get()
        // The completion event is logged while the save screen is set up, before save is tapped,
        // and hard is reported as Advanced.
        val reported = FirebaseAnalytics.getInstance(app).events.last()
        assertEquals("workout_30day_complete", reported.first)
        assertEquals("Advanced", reported.second.getString("workout_difficulty"))
        tap(save, R.string.save)
        val day = Robolectric.buildActivity(WorkoutDayActivity::class.java, Intent(app, WorkoutDayActivity::class.java)
            .putExtra("workoutname", fullBody).putExtra("Workoutlevel", "hard")).setup().get()
        // After day 30 is saved, the level's day screen reads 100 percent.
        assertEquals("100% Complete", day.findViewById<TextView>(R.id.tvWorkoutComplete).text.toString())
    }

    /** The player starts CloseService: when the app is swiped away it pauses Spotify, and stops only after that. */
    @Test
    fun swipingTheAppAwayPausesSpotify() {
        // Spotify has to be installed for the service to try to pause it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.spotify.music" })
        val service = Robolectric.buildService(CloseService::class.java).create().get()
        service.onTaskRemoved(null)
        // The service is still running right after the task is removed; it stops only once its
        // posted work has run.
        assertFalse(shadowOf(service).isStoppedBySelf)
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(service).isStoppedBySelf)
        var paused = false
        // A new remote's player state is queried to show the pause happened; the callback runs
        // only after the looper idles.
        SpotifyAppRemote().playerApi.playerState.setResultCallback { paused = it.isPaused }
        ShadowLooper.idleMainLooper()
        assertTrue(paused)
    }
}
