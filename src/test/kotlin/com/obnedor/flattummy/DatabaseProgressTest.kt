/*
 * Writes a weight of 150 lbs for each day of the current month up to today, then for the whole
 * previous month. It checks the range queries, the month lookups and the lowest date against those
 * rows before editing today's row.
 */
package com.obnedor.flattummy

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.progress.model.Weight
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The weight month, the month before, and the update of a day. */
@RunWith(RobolectricTestRunner::class)
class DatabaseProgressTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = DatabaseHelper(context)

    /**
     * Midnight on the 1st of the given month; Calendar is lenient by default, so month -1 or 12
     * rolls into the adjacent year.
     */
    private fun monthStart(month: Int): Calendar {
        val cal = Calendar.getInstance()
        cal.set(Calendar.DATE, 1)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal
    }

    @Test
    fun monthsOfWeightsAndTodaysUpdate() {
        Prefs(context).weight = "150"
        db.updateData("lbs")
        val today = Calendar.getInstance()
        val thisMonth = today.get(Calendar.MONTH)
        val start = monthStart(thisMonth).timeInMillis
        // One millisecond before next month starts, which is the last instant of this month.
        val end = monthStart(thisMonth + 1).timeInMillis - 1
        val month = db.getAllWeight(start, end)
        // One row per day from the 1st to today, so on the 14th the month holds 14 rows.
        assertEquals(today.get(Calendar.DATE), month.size)
        assertEquals("150", month.last().weight)
        assertEquals("150", db.todayWeight!!.weight)

        db.updateOtherMonthData("lbs", thisMonth - 1)
        val previous = monthStart(thisMonth - 1)
        val previousDays = previous.getActualMaximum(Calendar.DATE)
        assertEquals(previousDays, db.getAllWeightByDate(previous.timeInMillis, start - 1).size)
        assertEquals(today.get(Calendar.DATE), db.getAllWeightByDate(start, end).size)
        assertEquals(previous.get(Calendar.MONTH), db.isDataPrevWeight(start - 1))
        assertEquals(thisMonth, db.isDataNextWeight(start))
        // The earliest row sits 3661001 ms after the previous month's midnight start, not at it.
        assertEquals(previous.timeInMillis + 3661001, db.getLowestDate().toLong())

        val weight = db.todayWeight!!
        weight.weight = "148"
        assertEquals(1, db.updateWeight(weight))
        val later = Weight()
        later.date = (weight.date!!.toLong() + 3600000).toString()
        later.weight = "147"
        later.weightType = "lbs"
        db.addWeight(later)
        // todayWeight is expected to keep returning the updated row after a later row of 147 is
        // added.
        assertEquals("148", db.todayWeight!!.weight)
    }
}
