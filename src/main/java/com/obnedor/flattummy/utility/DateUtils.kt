/*
 * Converts between date strings and Date values in several fixed patterns, and builds display text
 * such as month names, day suffixes and "time ago" labels. Every method lives in the companion
 * object and creates its own SimpleDateFormat on each call, so no formatter is shared between
 * calls. Some outputs feed other methods here: getCurrentDateInYYYYddMMFormat writes the UTC
 * pattern that getDaysBetweenTwoDates parses, and getCurruntDateformat writes the "dd MMM,yyyy"
 * pattern that CheckDates parses.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.os.Build
import android.util.Log
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The context is stored on the instance, but none of the companion methods read it.
 */
class DateUtils(internal var context: Context) {

    companion object {

        /**
         * Parses an ISO-8601 timestamp with a colon-separated offset such as "+05:30" and writes
         * it as a two-digit day, the full English month name and a four-digit year.
         */
        fun convertDateToDayMonthNameYear(dateStr: String): String {
            val isoFormatter: SimpleDateFormat

            // The offset letter is chosen by API level, the same way as in getCurruntDate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isoFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
            } else {
                isoFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US)
            }
            val dateFormatter = SimpleDateFormat("dd MMMM yyyy", Locale.US)


            var date: Date? = null
            // A parse failure is printed and logged under the tag "err" instead of being thrown.
            try {
                date = isoFormatter.parse(dateStr)
            } catch (e: ParseException) {
                e.printStackTrace()
                Log.e("err", e.message!!)
            }


            // The output uses the device's default time zone, so the day shown can differ from the
            // day in the input when the two offsets differ.
            return dateFormatter.format(date)
        }

        /**
         * Parses "dd MMMM, yyyy" text with a locale chosen from the language code in
         * Config().systemLan. The codes es, fr, de and it get their own month names, and any other
         * code falls back to English, so the month in dateStr must be spelled in that language.
         * Text that does not parse throws ParseException to the caller.
         */
        fun getDate(dateStr: String): Date {
            var simpleDateFormat: SimpleDateFormat
            if (Config().systemLan.equals("es", ignoreCase = true)) {
                simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy", Locale("es", "ES"))
            } else
                if (Config().systemLan.equals("fr", ignoreCase = true)) {
                    simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.FRANCE)
                } else
                    if (Config().systemLan.equals("de", ignoreCase = true)) {
                        simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.GERMAN)
                    } else
                        if (Config().systemLan.equals("it", ignoreCase = true)) {
                            simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.ITALIAN)
                        } else {
                            simpleDateFormat = SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH)
                        }

            return simpleDateFormat.parse(dateStr)
        }

        /**
         * Decodes a Base64 string into bytes and reads those bytes as UTF-8 text.
         */
        fun decodeString(headerStr: String): String {

            // java.util.Base64 exists only from API 26, so older devices use android.util.Base64
            // with DEFAULT flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val decodedString = Base64.getDecoder().decode(headerStr.toByteArray())
                return String(decodedString, Charset.forName("UTF-8"))
            } else {
                val decodedBytes = android.util.Base64.decode(headerStr, android.util.Base64.DEFAULT)
                return String(decodedBytes, Charset.forName("UTF-8"))
            }
        }

        /**
         * Returns the full English name for a 1-based month number. For example, 3 sets MONTH to 2
         * and gives "March". Calendar is lenient by default, so 13 wraps around to January.
         */
        fun getMonthName(monthnum: Int): String {

            // The day is set to the 1st first, so on the 31st asking for month 2 does not roll
            // over to March. Calendar.MONTH is zero-based, hence the minus one.
            val calendar = Calendar.getInstance()
            val monthFormat = SimpleDateFormat("MMMM", Locale.US)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.MONTH, monthnum - 1)
            return monthFormat.format(calendar.time)
        }
        /**
         * Returns the English ordinal suffix for a day number, or an empty string outside 1 to 31.
         * For example, 22 has last digit 2 and gives "nd", 12 is caught by the 11..13 rule and
         * gives "th", and 31 gives "st".
         */
        fun getDayOfMonthSuffix(n: Int): String {


            var suffix = ""
            if (n >= 1 && n <= 31) {
                val lastDigit = n.rem(10)

                // 11th, 12th and 13th take "th" regardless of their last digit
                if (n in 11..13) {
                    suffix = "th"
                } else {
                    when (lastDigit) {
                        1 -> suffix = "st"
                        2 -> suffix = "nd"
                        3 -> suffix = "rd"
                        else -> suffix = "th"

                    }
                }
            }


            return suffix

        }

        /**
         * Formats the current time in UTC with milliseconds and a literal "Z", which is the
         * pattern getDaysBetweenTwoDates parses.
         */
        fun getCurrentDateInYYYYddMMFormat(): String {
            val dt = Date()
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            df.timeZone = TimeZone.getTimeZone("UTC")
            return df.format(dt)
        }

        // Elapsed time since the given UTC timestamp, as a short readable text
        fun getDaysBetweenTwoDates(pastDate: String): String {

            val pastTime: Date?
            val simpleDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)

            // The quoted 'Z' in the pattern carries no zone information, so UTC must be set here
            // for the input to be read as UTC.
            simpleDate.timeZone = TimeZone.getTimeZone("UTC")

            pastTime = simpleDate.parse(pastDate)
            // The current time is formatted and parsed back through the same pattern, so both
            // times are compared at millisecond precision in the same zone.
            val nowString = simpleDate.format(Date())
            val now = simpleDate.parse(nowString)

            val nowMillis = now!!.time
            val pastMillis = pastTime!!.time
            val difference = nowMillis - pastMillis
            // Each unit is the whole-number division of an earlier one, with weeks counted as 7
            // days, months as 30 days and years as 365 days, all truncated.
            var seconds = difference / 1000
            var minutes = seconds / 60
            var hours = minutes / 60
            var days = hours / 24
            var week = days / 7
            var month = days / 30
            var year = days / 365

            // The first branch whose bound fits wins. For example, 90 minutes gives hours 1 and "1
            // hr", 20 days gives week 2 and "2 weeks", 45 days gives week 6, month 1 and "1
            // month", and 400 days gives "1 year". A past time later than now makes the difference
            // negative and returns "Just Now".
            if (seconds <= 3) {
                return "Just Now"
            } else if (seconds < 60) {
                return "$seconds secs"
            } else if (minutes < 2) {
                return "$minutes minute"
            } else if (minutes < 60) {
                return "$minutes minutes"
            } else if (hours < 2) {
                return "$hours hr"
            } else if (hours < 24) {
                return "$hours hrs"
            } else if (days < 7) {
                return "$days d"
            } else if (week < 2) {
                return "$week week"
            } else if (week < 4) {
                return "$week weeks"
            } else if (month < 2) {
                return "$month month"
            } else if (month < 12) {
                return "$month months"
            } else if (year < 2) {
                return "$year year"
            } else {
                return "$year years"
            }
        }

        /**
         * Returns the current instant as an ISO-8601 string with an offset, and logs it. The GMT
         * calendar only supplies the instant, because the formatter uses the device's default zone
         * and locale, so the offset written is the local one.
         */
        fun getCurruntDate(): String {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
            var localTime = calendar.time

            // "XXX" exists only from API 24; older versions write the same "+05:30" with "ZZZZZ".
            var date = SimpleDateFormat(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) "yyyy-MM-dd'T'HH:mm:ssXXX" else "yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(localTime)

            Log.e("localTime", date)
            return date
        }

        fun getCurruntDateCJ(): String {
            // Builds a string of day, month, year, hour, minute and second digits for the current
            // local time, placed after a fixed prefix.
            return "456_" + SimpleDateFormat("ddMMyyyyHHmmss", Locale.US).format(Date())
        }

        /**
         * Returns true when startDate falls on or before endDate, both written as "dd MMM,yyyy"
         * with English short month names. It returns false when startDate is later or when either
         * string fails to parse.
         */
        fun CheckDates(startDate: String, endDate: String): Boolean {
            val b: Boolean

            Log.e("startDate", startDate)
            Log.e("endDate", endDate)
            val sdformat = SimpleDateFormat(
                    "dd MMM,yyyy"
                    , Locale.US
            )
            b = try {
                val d1dt = sdformat.parse(startDate)
                val d2dt = sdformat.parse(endDate)

                if (d1dt.before(d2dt)) {
                    Log.e("11111", "before")
                    true
                } else if (sdformat.parse(startDate) == sdformat.parse(endDate)) {

                    Log.e("222", "after")
                    true

                } else {

                    Log.e("sammeme", "sameee")
                    false
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                false
            }

            return b
        }
        fun getCurruntDateformat(): String {

            // Gives today's date in the "dd MMM,yyyy" pattern that CheckDates expects.
            val date = SimpleDateFormat("dd MMM,yyyy", Locale.US).format(Date())

            return date
        }


        /**
         * Rewrites a date string from one SimpleDateFormat pattern to another, with US locale on
         * both sides, for example from "yyyy-MM-dd" to "dd MMM,yyyy".
         */
        fun formatDate(
                fromFormat: String, toFormat: String, dateToFormat: String
        ): String {
            val inputFormatter = SimpleDateFormat(fromFormat, Locale.US)
            var fmtTime: Date? = null
            try {
                fmtTime = inputFormatter.parse(dateToFormat)
            } catch (e: ParseException) {
                // A parse failure is only printed, and it leaves fmtTime null.
                e.printStackTrace()
            }

            val outputFormatter = SimpleDateFormat(toFormat, Locale.US)
            return outputFormatter.format(fmtTime)
        }
    }
}
