/*
 * Each of five daily tips and five notifications must be handed out once, and after a reset they
 * are handed out again. The test takes the first row, marks it as used and repeats. An empty list
 * means the round is over.
 */
package com.obnedor.flattummy

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each tip and notification once, then the reset starts the round again. */
@RunWith(RobolectricTestRunner::class)
class DatabaseReminderTest {
    @Test
    fun tipsAndNotificationsRotateThenReset() {
        val db = DatabaseHelper(ApplicationProvider.getApplicationContext<Context>())
        // Marking each tip through updateDailyTip is what makes the next getDailyTip call return a
        // different row. Without it, the same tip would come back five times.
        val tips = (1..5).map { val tip = db.getDailyTip()!![0]; db.updateDailyTip(tip.tipno!!); tip.tipno }
        // The order of the tips is not pinned, so the numbers are sorted first. This checks only
        // that each of 1 to 5 came up exactly once.
        assertEquals(listOf(1, 2, 3, 4, 5), tips.sortedBy { it })
        assertEquals(0, db.getDailyTip()!!.size)
        db.resetDailyTip()
        assertEquals(1, db.getDailyTip()!!.size)

        val messages = (1..5).map { val note = db.getNotification()!![0]; db.updateNotification(note.noti_no!!); note.noti_title }
        // Titles rather than numbers are compared, as a set: five distinct titles mean no
        // notification repeated.
        assertEquals(5, messages.toSet().size)
        assertEquals(0, db.getNotification()!!.size)
        db.resetNotification()
        assertEquals(1, db.getNotification()!!.size)
    }
}
