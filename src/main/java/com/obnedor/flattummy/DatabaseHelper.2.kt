package com.obnedor.flattummy

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.progress.model.Weight
import com.obnedor.flattummy.workout.model.Workout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Database access for workout progress and the weight history.
 */
class DatabaseHelper {
    private var context: Context? = null
    private var db: SQLiteDatabase? = null

    companion object {

        //challenges Table
        private val MasterTbl_Easy = "Workout_Table"
        private val MasterTbl_Medium = "MediumWorkout"
        private val MasterTbl_Hard = "HardWorkout"

        private val DB_TABLE_COMPLETEDAY = "Complete_day_table"

        private val DB_TABLE_WEIGHT = "past_weight_history"

        private val KEY_WEIGHT_ID = "id"

        private val KEY_WEIGHT = "weight"

        private val KEY_WEIGHT_DATE = "date"


        private val KEY_WEIGHT_TYPE = "weight_type"
    }


    /**
     * Maps a localized challenge name to the upper-case label stored in Workout_Challenge. Returns
     * one Workout per row of that challenge, or an empty list when nothing matches or the query
     * throws.
     */
    fun getCompleteDay(challenge: String): ArrayList<Workout> {
        var workoutArr = ArrayList<Workout>()


        try {
            var challenge2: String = ""
            Log.e("challenge1", challenge)
            // This comparison is exact and case-sensitive, unlike the mapping in
            // updateWorkoutCompleteDay. A name that matches none of the five strings leaves
            // challenge2 blank.
            if (challenge == context!!.getString(R.string.fullbody)) {
                challenge2 = "FULL BODY"

            } else if (challenge == context!!.getString(R.string.abs)) {
                challenge2 = "CORE"
            } else if (challenge == context!!.getString(R.string.squat)) {
                challenge2 = "SQUAT"
            } else if (challenge == context!!.getString(R.string.arm)) {
                challenge2 = "UPPER BODY"
            } else if (challenge == context!!.getString(R.string.butt)) {
                challenge2 = "LOWER BODY"
            }

            // challenge2 is always one of the fixed labels above, so only those literals are put
            // into the SQL text.
            val query = "Select * From $DB_TABLE_COMPLETEDAY Where Workout_Challenge = '$challenge2'"
            Log.e("getCompleteDay", query)
            val c = db!!.rawQuery(query, null)
            Log.e("getCompleteDayc.count", c.getCount().toString())
            // moveToFirst is called only when there are rows, so the do/while never reads an empty
            // cursor.
            if (c.getCount() > 0) {
                c.moveToFirst()
                do {
                    // This shadows the parameter, so each Workout takes the challenge label from
                    // the row.
                    val challenge: String = c.getString(c.getColumnIndex("Workout_Challenge"))
                    val level: String = c.getString(c.getColumnIndex("Workout_lvlName"))
                    val completeday = c.getInt(c.getColumnIndex("Complete_Day"))

                    val wor = Workout(challenge, level, completeday)
                    workoutArr.add(wor)

                } while (c.moveToNext())
            }
            c.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return workoutArr
    }

    /**
     * Marks one day of one challenge as complete in the table chosen by difficulty, and stores
     * completeTime with it.
     */
    fun updateWorkoutCompleteDay(dayno: Int, challenge: String, workouttype: String, completeTime: String) {
        try {
            var workouttablename: String = ""

            // Select name of which table that select from user


            if (workouttype == "easy") {
                workouttablename = MasterTbl_Easy
            } else if (workouttype == "medium") {
                workouttablename = MasterTbl_Medium
            } else {
                workouttablename = MasterTbl_Hard
            }
            Log.e("workouttype", workouttype)

            // Change challenge type to table and insert it to query to update completed exercises

            var challengetype: String = ""
            // The workout tables use title-case labels such as "Full Body", while
            // Complete_day_table uses upper case. The match here ignores case.
            if (challenge.equals(context!!.getString(R.string.fullbody), true)) {
                challengetype = "Full Body"

            } else if (challenge.equals(context!!.getString(R.string.abs), true)) {
                challengetype = "Core"
            } else if (challenge.equals(context!!.getString(R.string.squat), true)) {
                challengetype = "Squat"
            } else if (challenge.equals(context!!.getString(R.string.arm), true)) {
                challengetype = "Upper Body"
            } else if (challenge.equals(context!!.getString(R.string.butt), true)) {
                challengetype = "Lower Body"
            }


            // query that update completed day

            val query = "Update $workouttablename SET Complete = '1' ,Complete_Time = ? Where Exercise_Level = '$challengetype' and Day = '$dayno'"
            Log.e("JINALquery", query)
            db!!.execSQL(query, arrayOf<Any>(completeTime))


        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")

        }
    }

    /**
     * Logs the complete times stored for day 3 of the given challenge.
     */
    fun getWorkoutTime(dayno: Int, challenge: String, workouttype: String) {
        try {
            var workouttablename: String = ""

            // Select name of which table that select from user


            if (workouttype == "easy") {
                workouttablename = MasterTbl_Easy
            } else if (workouttype == "medium") {
                workouttablename = MasterTbl_Medium
            } else {
                workouttablename = MasterTbl_Hard
            }
            Log.e("workouttype", workouttype)

            // Change challenge type to table and insert it to query to read completed exercises

            var challengetype: String = ""
            if (challenge == context!!.getString(R.string.fullbody)) {
                challengetype = "Full Body"

            } else if (challenge == context!!.getString(R.string.abs)) {
                challengetype = "Core"
            } else if (challenge == context!!.getString(R.string.squat)) {
                challengetype = "Squat"
            } else if (challenge == context!!.getString(R.string.arm)) {
                challengetype = "Upper Body"
            } else if (challenge == context!!.getString(R.string.butt)) {
                challengetype = "Lower Body"
            }


            // query that reads day 3

            val query = "Select * From $workouttablename Where Exercise_Level = '$challengetype' and Day = '3'"
            Log.e("GETJINALquery", query)
            var c = db!!.rawQuery(query, null)

            if (c.getCount() > 0) {
                c.moveToFirst()
                do {
                    val completetime: String = c.getString(c.getColumnIndex("Complete_Time"))
                    Log.e("complete_Time", completetime)
                } while (c.moveToNext())
            }
            c.close()

            db!!.execSQL(query)


        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")

        }
    }

    /**
     * Returns Complete_Day for the challenge and level. If several rows match, the last one read
     * wins. It returns 0 when none match or an exception is caught.
     */
    fun getCompleteDayChallenge(challenge: String, workouttype: String): Int {

        var completeday = 0
        try {
            var challenge2: String = ""
            if (challenge == context!!.getString(R.string.fullbody)) {
                challenge2 = "FULL BODY"

            } else if (challenge == context!!.getString(R.string.abs)) {
                challenge2 = "CORE"
            } else if (challenge == context!!.getString(R.string.squat)) {
                challenge2 = "SQUAT"
            } else if (challenge == context!!.getString(R.string.arm)) {
                challenge2 = "UPPER BODY"
            } else if (challenge == context!!.getString(R.string.butt)) {
                challenge2 = "LOWER BODY"
            }

            // The level name is bound as an argument. The challenge label comes from the fixed
            // mapping above.
            val query = "Select * From $DB_TABLE_COMPLETEDAY Where Workout_Challenge = '$challenge2' and Workout_lvlName = ?"
            val c = db!!.rawQuery(query, arrayOf(workouttype))
            if (c.getCount() > 0) {
                c.moveToFirst()
                do {
                    completeday = c.getInt(c.getColumnIndex("Complete_Day"))

                } while (c.moveToNext())
            }
            c.close()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")
        }
        return completeday
    }

    /**
     * Unlike the other methods, this one binds the challenge as given, with no mapping to the
     * upper-case label. It resets every level of that challenge, and any failure is silently
     * ignored.
     */
    fun restartChallengeWorkout(challenge: String) {
        try {
            val query = "Update $DB_TABLE_COMPLETEDAY SET Complete_Day = 0 Where Workout_Challenge = ?"
            Log.e("query", query)



            db!!.execSQL(query, arrayOf<Any>(challenge))
        } catch (e: Exception) {
        }
    }

    /**
     * Resets the day counter of a single level of a challenge. Errors are swallowed, so a failed
     * reset leaves no trace in the log.
     */
    fun restartWorkoutLevel(challenge: String, levelname: String) {
        try {

            var challenge2: String = ""

            if (challenge == context!!.getString(R.string.fullbody)) {
                challenge2 = "FULL BODY"

            } else if (challenge == context!!.getString(R.string.abs)) {
                challenge2 = "CORE"
            } else if (challenge == context!!.getString(R.string.squat)) {
                challenge2 = "SQUAT"
            } else if (challenge == context!!.getString(R.string.arm)) {
                challenge2 = "UPPER BODY"
            } else if (challenge == context!!.getString(R.string.butt)) {
                challenge2 = "LOWER BODY"
            }

            val query = "Update $DB_TABLE_COMPLETEDAY SET Complete_Day = 0 Where Workout_Challenge = '$challenge2' AND Workout_lvlName = ?"
            Log.e("query", query)



            db!!.execSQL(query, arrayOf<Any>(levelname))
        } catch (e: Exception) {
        }
    }


    /**
     * Clears Complete and Complete_Time on every day of one challenge in one difficulty table. It
     * does not touch Complete_day_table.
     */
    fun resetWorkoutTable(challenge: String, workouttype: String) {
        try {
            var workouttablename: String = ""

            // Select name of which table that select from user


            if (workouttype == "easy") {
                workouttablename = MasterTbl_Easy
            } else if (workouttype == "medium") {
                workouttablename = MasterTbl_Medium
            } else {
                workouttablename = MasterTbl_Hard
            }
            Log.e("workouttype", workouttype)

            // Change challenge type to table and insert it to query to reset completed exercises

            var challengetype: String = ""
            if (challenge.equals(context!!.getString(R.string.fullbody), true)) {
                challengetype = "Full Body"

            } else if (challenge.equals(context!!.getString(R.string.abs), true)) {
                challengetype = "Core"
            } else if (challenge.equals(context!!.getString(R.string.squat), true)) {
                challengetype = "Squat"
            } else if (challenge.equals(context!!.getString(R.string.arm), true)) {
                challengetype = "Upper Body"
            } else if (challenge.equals(context!!.getString(R.string.butt), true)) {
                challengetype = "Lower Body"
            }


            // query that resets completed days

            val query = "Update $workouttablename SET Complete = '0' ,Complete_Time ='0' Where Exercise_Level = '$challengetype'"
            Log.e("RESETTABLE", query)
            db!!.execSQL(query)


        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")

        }
    }




    /**
     * Removes every weight row. This call is outside any try block, so errors reach the caller.
     */
    fun deleteAllWeight() {
        db!!.delete(DB_TABLE_WEIGHT, null, null)
    }

    /**
     * The date is stored as epoch milliseconds in text form. The id column is not set here.
     */
    fun addWeight(weight: Weight) {
        try {
            val values = ContentValues()
            values.put(KEY_WEIGHT_DATE, weight.date)
            values.put(KEY_WEIGHT, weight.weight)
            values.put(KEY_WEIGHT_TYPE, weight.weightType)
            db!!.insert(DB_TABLE_WEIGHT, null, values)

        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to add post to database")
            Log.e("database_helper", "exception", e)
        }
    }

    /**
     * Back-fills one weight row per day up to today and always returns an empty list. If the table
     * is empty and today is the 5th, rows are added for days 1 to 5 of this month at 01:01:01.001:
     * day 5 gets "70" and days 1 to 4 get "0".
     */
    fun updateData(): List<Weight> {
        val weights = ArrayList<Weight>()
        // Get current date
        val start_cal = Calendar.getInstance()
        start_cal.time = Date()
        start_cal.set(Calendar.DAY_OF_MONTH, 1)
        start_cal.set(Calendar.DAY_OF_MONTH, 1)
        start_cal.set(Calendar.HOUR_OF_DAY, 1)
        start_cal.set(Calendar.MINUTE, 1)

        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Despite the name, this is the day of the month. It is the upper bound of the first-run
        // loop.
        val month = calendar[Calendar.DAY_OF_MONTH]
        Log.v("today", "" + month)
        val last_weigth = getLastWeightByDate()
        Log.v("today", "" + weights.size)
        if (last_weigth == null) {
            for (i in 1..month) {
                val reminderCal = Calendar.getInstance()
                reminderCal.time = Date()
                reminderCal.set(Calendar.DAY_OF_MONTH, i)
                reminderCal.set(Calendar.HOUR_OF_DAY, 1)
                reminderCal.set(Calendar.MINUTE, 1)
                reminderCal.set(Calendar.SECOND, 1)
                reminderCal.set(Calendar.MILLISECOND, 1)
                val weight = Weight()
                weight.weightType = "lbs"
                if (i == month) {
                    weight.weight = "70"
                } else {
                    weight.weight = "0"
                }
                weight.date = "" + reminderCal.timeInMillis
                addWeight(weight)
            }
        } else {


            // Walks forward one day at a time from the latest stored date. It adds a row per day
            // until it reaches today at 01:01:01.001. If the last row is from three days ago,
            // three rows are added.
            val start_cal1 = Calendar.getInstance()
            // The stored date must parse as a Long, or this throws. The exception is not caught in
            // this method.
            start_cal1.time = last_weigth.getDate()!!.toLong().let { Date(it) }
            Log.v("last date", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(start_cal1.time))

            val end_cal1 = Calendar.getInstance()
            end_cal1.time = Date()
            end_cal1.set(Calendar.HOUR_OF_DAY, 1)
            end_cal1.set(Calendar.MINUTE, 1)
            end_cal1.set(Calendar.SECOND, 1)
            end_cal1.set(Calendar.MILLISECOND, 1)
            Log.v("today date", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(end_cal1.time))
            while (start_cal1.before(end_cal1)) {
                start_cal1.add(Calendar.DATE, 1)
                start_cal1.set(Calendar.HOUR_OF_DAY, 1)
                start_cal1.set(Calendar.MINUTE, 1)
                start_cal1.set(Calendar.SECOND, 1)
                start_cal1.set(Calendar.MILLISECOND, 1)
                Log.v("cal1", "" + start_cal1.timeInMillis)
                Log.v("cal2", "" + end_cal1.timeInMillis)
                Log.v("cal1", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(start_cal1.time))
                Log.v("cal2", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(end_cal1.time))
                val weight = Weight()
                weight.weightType = "lbs"
                // A day gets "70" only when its time exactly equals today's normalized time. Every
                // earlier day gets "0".
                if (start_cal1 == end_cal1) {
                    weight.weight = "70"
                } else {
                    weight.weight = "0"
                }
                weight.date = "" + start_cal1.timeInMillis
                addWeight(weight)
            }
        }
        return weights
    }

    /**
     * Returns the row with the greatest date, or null when the table is empty or reading fails.
     */
    fun getLastWeightByDate(): Weight? {
        // DESC order puts the newest date first, so only the first row is read.
        val WEIGHT_SELECT_LAST_ORDER_QUERY = String.format("SELECT * FROM %s ORDER BY %s DESC", DB_TABLE_WEIGHT, KEY_WEIGHT_DATE)
        val cursor = db!!.rawQuery(WEIGHT_SELECT_LAST_ORDER_QUERY, null)
        var weigth: Weight? = null
        try {
            if (cursor.moveToFirst()) {
                weigth = Weight()
                weigth.setId(cursor.getInt(cursor.getColumnIndex(KEY_WEIGHT_ID)).toString())
                weigth.setDate(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE)))
                weigth.setWeight(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT)))
                weigth.setWeightType(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_TYPE)))
                Log.d("database_helper", weigth.getDate() + " ")
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            // The finally block closes the cursor on both the normal path and the error path.
            if (!cursor.isClosed()) {
                cursor.close()
            }
        }
        return weigth
    }

    /**
     * Returns the rows whose dates lie in [start, end], both ends inclusive, newest first. start
     * and end are epoch milliseconds.
     */
    fun getAllWeightByDate(start: Long, end: Long): List<Weight> {
        Log.v("cal1", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(start))
        Log.v("cal2", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(end))
        val weights = ArrayList<Weight>()
        // The bounds are Longs formatted into the SQL as bare numbers, so the date column is
        // compared against numeric literals.
        val WEIGHT_SELECT_QUERY = String.format("SELECT * FROM %s WHERE %s >= %s AND %s <= %s ORDER BY %s DESC", DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, start, KEY_WEIGHT_DATE, end, KEY_WEIGHT_DATE)
        val cursor = db!!.rawQuery(WEIGHT_SELECT_QUERY, null)
        try {
            if (cursor.moveToFirst()) {
                do {
                    val weigth = Weight()
                    weigth.setId(cursor.getInt(cursor.getColumnIndex(KEY_WEIGHT_ID)).toString())
                    weigth.setDate(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE)))
                    weigth.setWeight(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT)))
                    weigth.setWeightType(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_TYPE)))
                    Log.e("weight & weighttype", weigth.getWeight() + "type" + weigth.getWeightType())
                    Log.d("database_helper", weigth.getDate() + " ")
                    weights.add(weigth)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (!cursor.isClosed()) {
                cursor.close()
            }
        }
        return weights
    }

    /**
     * Looks up a weight row dated today. It returns a row only when exactly one row matches; with
     * zero or several rows it returns null.
     */
    val todayWeight: Weight?
        get() {
            val start_cal1 = Calendar.getInstance()
            start_cal1.time = Date()
            // Milliseconds are not cleared, so the start of the range can sit up to 999 ms past
            // midnight.
            start_cal1.set(Calendar.HOUR_OF_DAY, 0)
            start_cal1.set(Calendar.MINUTE, 0)
            start_cal1.set(Calendar.SECOND, 0)
            val startdate = start_cal1.getTime().getTime()
            val end_cal1 = Calendar.getInstance()
            end_cal1.time = Date()
            // A lenient Calendar rolls hour 24 into the next day. The end of the range is
            // therefore 00:59:59 of tomorrow, not 23:59:59 of today.
            end_cal1.set(Calendar.HOUR_OF_DAY, 24)
            end_cal1.set(Calendar.MINUTE, 59)
            end_cal1.set(Calendar.SECOND, 59)
            val enddate = end_cal1.getTime().getTime()
            val weights = ArrayList<Weight>()
            val WEIGHT_SELECT_QUERY = String.format("SELECT * FROM %s WHERE %s >= %s AND %s <= %s ORDER BY %s DESC", DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, startdate, KEY_WEIGHT_DATE, enddate, KEY_WEIGHT_DATE)
            val cursor = db!!.rawQuery(WEIGHT_SELECT_QUERY, null)
            var weigth : Weight? = null
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // This local shadows the outer weigth, so the outer value stays null.
                        val weigth = Weight()
                        weigth.setId(cursor.getInt(cursor.getColumnIndex(KEY_WEIGHT_ID)).toString())
                        weigth.setDate(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE)))
                        weigth.setWeight(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT)))
                        weigth.setWeightType(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_TYPE)))
                        Log.d("database_helper", weigth.getDate() + " ")
                        weights.add(weigth)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                Log.d("database_helper", "Error while trying to get posts from database")
                Log.e("database_helper", "exception", e)
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close()
                }
            }
            // The 01:01:01.001 timestamps written by updateData fall inside this range. Normally a
            // single back-filled row is found for today.
            if (weights.size == 1) {
                return weights.get(0)
            }
            return weigth
        }


}
