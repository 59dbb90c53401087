/*
 * Robolectric test that starts the main bottom-navigation screen, clicks one workout tile, and
 * checks the analytics event it logged, the level activity it started, and the workout name that
 * level screen shows.
 */
package com.obnedor.flattummy.workout

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkoutFragmentTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** The main screen opens on the workout tiles; a tile opens the level choice for its workout. */
    @Test
    fun aTileOpensTheLevelChoiceOfItsWorkout() {
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        // Drains every intent the main screen started while it was being set up, so the next
        // intent read after the click is the one the tile started.
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.relarm).performClick()

        assertEquals("view_workout_upperbody", FirebaseAnalytics.getInstance(app).events.last().first)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WorkoutLevelActivity::class.java.name, next.component!!.className)
        val level = Robolectric.buildActivity(WorkoutLevelActivity::class.java, next).setup().get()
        assertEquals(app.getString(R.string.arm), level.findViewById<TextView>(R.id.tvWorkoutName).text.toString())
    }
}
