/*
 * Robolectric test that opens the day breakdown screen for the abs workout at easy level, day 1,
 * and checks its header, its exercise rows and one row's time text. It then clicks the second row,
 * takes the intent that click started, and builds the detail screen from that intent to check its
 * name, steps and image.
 */
package com.obnedor.flattummy.workout

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorkoutDayBreakdownActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** A day lists its exercises; an exercise opens its detail with the steps to follow. */
    @Test
    fun aDayListsItsExercisesAndOneShowsItsSteps() {
        // Stored before the activity is built, so the value is already in the preferences when
        // setup() runs the activity's creation, and the texts checked below are read with it in
        // place.
        Prefs(app).bMILevel = "Over_weight"
        val breakdown = Robolectric.buildActivity(WorkoutDayBreakdownActivity::class.java, Intent(app, WorkoutDayBreakdownActivity::class.java)
            .putExtra("workoutname", app.getString(R.string.abs)).putExtra("Workoutlevel", "easy").putExtra("dayno", 1)).setup().get()
        assertEquals("EASY LEVEL - Day 1", breakdown.findViewById<TextView>(R.id.tvWorkoutDay).text.toString())
        val rows = breakdown.findViewById<LinearLayout>(R.id.linear_list)
        // Maps each child row of the list layout to its name text, so the order of the rows is
        // checked as well as their names.
        assertEquals(listOf("CRUNCHES", "PLANK", "BICYCLE CRUNCHES"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvExerciseName).text.toString() })
        assertEquals("21 sec", rows.getChildAt(1).findViewById<TextView>(R.id.tvreps).text.toString())

        rows.getChildAt(1).performClick()
        // nextStartedActivity returns the intent the click started and removes it from the
        // shadow's queue; Robolectric does not launch that activity itself.
        val next = shadowOf(breakdown).nextStartedActivity
        assertEquals(WorkoutDetailActivity::class.java.name, next.component!!.className)
        // Building from the captured intent gives the detail screen exactly the extras that the
        // row click put into it.
        val detail = Robolectric.buildActivity(WorkoutDetailActivity::class.java, next).setup().get()
        assertEquals("PLANK", detail.findViewById<TextView>(R.id.tvExerciseName).text.toString())
        val steps = detail.findViewById<ListView>(R.id.listView)
        assertEquals(3, steps.adapter.count)
        assertEquals("Rest on your forearms and toes", steps.adapter.getItem(0))
        // createdFromResId gives the drawable resource that the image view's drawable was loaded
        // from.
        assertEquals(R.drawable.plank, shadowOf(detail.findViewById<ImageView>(R.id.ivExercise).drawable).createdFromResId)
    }
}
