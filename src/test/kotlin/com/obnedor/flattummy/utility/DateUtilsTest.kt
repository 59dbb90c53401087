/*
 * Checks DateUtils in three ways: relative-age text from a UTC timestamp, reformatting a date
 * between patterns, and CheckDates on "dd MMM,yyyy" strings.
 */
package com.obnedor.flattummy.utility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {

    /**
     * Formats the instant [millis] before now as a UTC timestamp with milliseconds, the form
     * getDaysBetweenTwoDates reads.
     */
    private fun ago(millis: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return DateUtils.getDaysBetweenTwoDates(format.format(Date(System.currentTimeMillis() - millis)))
    }

    @Test
    fun elapsedTimeReadsAsAgoText() {
        val minute = 60_000L
        val day = 24 * 60 * minute
        assertEquals("Just Now", ago(0))
        // Whole units are counted, rounding down: 90 seconds reads 1 minute, 15 days reads 2
        // weeks, 400 days reads 1 year.
        assertEquals("1 minute", ago(90_000))
        assertEquals("5 minutes", ago(5 * minute + 10_000))
        assertEquals("3 hrs", ago(3 * 60 * minute + 10_000))
        assertEquals("2 weeks", ago(15 * day))
        assertEquals("1 year", ago(400 * day))
    }

    @Test
    fun formatDateAndCheckDates() {
        assertEquals("05 Mar,2021", DateUtils.formatDate("yyyy-MM-dd", "dd MMM,yyyy", "2021-03-05"))
        // CheckDates is true when the first date is not later than the second, equal dates
        // included. It is false when a date cannot be parsed.
        assertTrue(DateUtils.CheckDates("05 Mar,2021", "06 Mar,2021"))
        assertTrue(DateUtils.CheckDates("05 Mar,2021", "05 Mar,2021"))
        assertFalse(DateUtils.CheckDates("07 Mar,2021", "06 Mar,2021"))
        assertFalse(DateUtils.CheckDates("not a date", "06 Mar,2021"))
    }
}
