package com.obnedor.flattummy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.workout.model.Workout

/**
 * Each instance opens its own writable database through FitnessDataClass. The sInstance field is
 * never set here, so this class does not share a single instance.
 */
class DatabaseHelper(context : Context) {
    var db: SQLiteDatabase? = null
    var acontext: Context = context
    private var challengeDb: FitnessDataClass = FitnessDataClass(acontext)

    companion object {
        private var sInstance: DatabaseHelper? = null
        private val DB_NAME = "weightloss.db"
        private val MasterTbl_Easy = "MasterTbl_Easy"
        private val MasterTbl_Medium = "MasterTbl_Medium"
        private val MasterTbl_Hard = "MasterTbl_Hard"
        private val DB_TABLE_WORKOUT = "ExerciseTbl"
        private val DB_TABLE_COMPLETEDAY = "CompleteDayInfoTbl"
        private val DB_TABLE_PLANRECIPE = "Recipes"
        private val DB_TABLE_WEIGHT = "Weight"
        private val DB_TABLE_DAILYTIPS = "DailyTipsTbl"
        private val DB_TABLE_NOTIFICATION = "NotificationTbl"
        val DB_TABLE_MEAL_PLAN_NEW = "MealPlanNew"

        private val KEY_WEIGHT_ID = "id"
        private val KEY_WEIGHT_TYPE = "weight_type"
        private val KEY_WEIGHT_DATE = "mm_date"
        private val KEY_WEIGHT = "mm_time"

        private val TABLE_CART = "cart"
        private val KEY_PRODUCT_ID = "productId"
        private val KEY_VARIANT_ID = "productVariantId"
        private val KEY_PRODUCT_TITLE = "productTitle"
        private val KEY_VARIANT_TITLE = "variantTitle"
        private val KEY_PRICE = "price"
        private val KEY_OLD_PRICE = "oldPrice"
        private val KEY_QUANTITY = "quantity"
        private val KEY_SKU = "sku"

        private val DB_VERSION = 2
        private var pref: Prefs? = null
    }

    /**
     * db is always null at this point, since its initializer runs first, so the writable database
     * is always opened here.
     */
    init{
        if (db != null) {
            if (!db!!.isOpen)
                db = challengeDb.writableDatabase
        } else if (db == null)
            db = challengeDb.writableDatabase
    }

    /**
     * This throws if db is null. Calling it on a database that is already closed does nothing.
     */
    fun closeDB() {
        if (db!!.isOpen) {
            Log.e("quote", "DB close")
            db!!.close()

        }
    }

    val isOpen: Boolean
        get() = db!!.isOpen
    /**
     * Returns one Workout per day for the given level and workout name. It returns an empty list
     * when no rows match and null on any exception. Any level other than "easy" or "medium" falls
     * through to the hard table.
     */
    fun getWorkoutDay(workoutlevel: String, workoutname : String): ArrayList<Workout>? {
        val workoutList = ArrayList<Workout>()
        try {
            val workoutTBL : String
            if(workoutlevel.equals("easy")) {

                workoutTBL = MasterTbl_Easy
            }
            else
            {
                if(workoutlevel.equals("medium")) {
                    workoutTBL = MasterTbl_Medium
                }
                else{
                    workoutTBL = MasterTbl_Hard
                }
            }
            // Stays unassigned for an unknown workout name; reading it then throws
            lateinit var WorkoutType : String
            if(workoutname.equals(acontext.resources.getString(R.string.fullbody))) {
                WorkoutType = "'Full Body'"
            }
            else
            {
                if(workoutname.equals(acontext.resources.getString(R.string.abs))) {
                    WorkoutType = "'Core'"
                }
                else
                {
                    if(workoutname.equals(acontext.resources.getString(R.string.squat))) {
                        WorkoutType = "'Squat'"
                    }
                    else{
                        if(workoutname.equals(acontext.resources.getString(R.string.butt))) {

                            WorkoutType = "'Lower Body'"
                        }
                        else{
                            if(workoutname.equals(acontext.resources.getString(R.string.arm))) {
                                WorkoutType = "'Upper Body'"
                            }
                        }

                    }
                }
            }

            // WorkoutType already includes the single quotes that SQLite needs around a text
            // value. Group By Day returns one row per day, and Exercise_Nm is taken from whichever
            // row SQLite picks for that day.
            val query = "Select Day, Exercise_Nm From "+workoutTBL +" Where Exercise_Level = "+WorkoutType + " Group By Day"
            val cursor = db!!.rawQuery(query, null)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // getColumnIndex returns -1 for a missing column, and reading that index
                    // throws. The catch then returns null.
                    val Day = cursor.getInt(cursor
                            .getColumnIndex("Day"))
                    val Exercise_Nm = cursor.getString(cursor
                            .getColumnIndex("Exercise_Nm"))

                    val workout = Workout(Day, Exercise_Nm)
                    workoutList.add(workout)
                } while (cursor.moveToNext())
            }
            // On the exception path the cursor is not closed here.
            cursor.close()
            return workoutList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns the exercises for one day of a workout, with the time column chosen by the stored
     * BMI level. It returns an empty list when nothing matches and null when an exception is
     * caught.
     */
    fun getWorkoutExercise(day : Int,workoutlevel: String, workoutname : String): ArrayList<Workout>? {
        pref = Prefs(acontext)
        val workoutList = ArrayList<Workout>()
        try {
            val workoutTBL:String
            if(workoutlevel.equals("easy")) {

                workoutTBL = MasterTbl_Easy
            }
            else
            {
                if(workoutlevel.equals("medium")) {
                    workoutTBL = MasterTbl_Medium
                }
                else{
                    workoutTBL = MasterTbl_Hard
                }
            }
            // Stays unassigned for an unknown workout name; reading it then throws
            lateinit var WorkoutType : String
            if(workoutname.equals(acontext.resources.getString(R.string.fullbody))) {
                WorkoutType = "'Full Body'"
            }
            else
            {
                if(workoutname.equals(acontext.resources.getString(R.string.abs))) {
                    WorkoutType = "'Core'"
                }
                else
                {
                    if(workoutname.equals(acontext.resources.getString(R.string.squat))) {
                        WorkoutType = "'Squat'"
                    }
                    else{
                        if(workoutname.equals(acontext.resources.getString(R.string.butt))) {
                            WorkoutType = "'Lower Body'"
                        }
                        else{
                            if(workoutname.equals(acontext.resources.getString(R.string.arm))) {
                                WorkoutType = "'Upper Body'"
                            }
                        }
                    }
                }
            }

            // Unlike getWorkoutDesc, this query is built by string concatenation. WorkoutType
            // carries its own single quotes, so the level is compared as a SQL string literal. The
            // day is an Int, so it goes in unquoted.
            val query = "Select * From "+workoutTBL +" Where Exercise_Level = "+WorkoutType + " and Day = "+day
            Log.e("getWorkoutExercise", query)
            // If WorkoutType was never assigned, the query string above has already thrown. The
            // catch below then returns null, so an unknown workout name gives null, not an empty
            // list.
            val cursor = db!!.rawQuery(query, null)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // The user's BMI level in Prefs decides which Exercise_Time_LevelN column is
                    // read, from Level1 for Under_weight up to Level6 for Obesity_3. If the level
                    // matches none of the six strings, every row is skipped and the list comes
                    // back empty.
                    if(pref!!.bmiLevel.equals("Under_weight")) {
                        val Day = cursor.getInt(cursor
                                .getColumnIndex("Day"))
                        val Exercise_Nm = cursor.getString(cursor
                                .getColumnIndex("Exercise_Nm"))
                        val Exer_Time = cursor.getString (cursor
                                .getColumnIndex("Exercise_Time_Level1"))
                        val image = cursor.getString (cursor
                                .getColumnIndex("Exer_Image"))
                        val workout = Workout(Day, Exercise_Nm, Exer_Time, image)
                        workoutList.add(workout)
                    }
                    else{
                        if(pref!!.bmiLevel.equals("Normal_weight")) {
                            val Day = cursor.getInt(cursor
                                    .getColumnIndex("Day"))
                            val Exercise_Nm = cursor.getString(cursor
                                    .getColumnIndex("Exercise_Nm"))
                            val Exer_Time = cursor.getString (cursor
                                    .getColumnIndex("Exercise_Time_Level2"))
                            val image = cursor.getString (cursor
                                    .getColumnIndex("Exer_Image"))
                            val workout = Workout(Day, Exercise_Nm, Exer_Time, image)
                            workoutList.add(workout)
                        }
                        else
                        {
                            if(pref!!.bmiLevel.equals("Over_weight")) {
                                val Day = cursor.getInt(cursor
                                        .getColumnIndex("Day"))
                                val Exercise_Nm = cursor.getString(cursor
                                        .getColumnIndex("Exercise_Nm"))
                                val Exer_Time = cursor.getString (cursor
                                        .getColumnIndex("Exercise_Time_Level3"))
                                val image = cursor.getString (cursor
                                        .getColumnIndex("Exer_Image"))
                                val workout = Workout(Day, Exercise_Nm, Exer_Time, image)
                                workoutList.add(workout)
                            }
                            else
                            {
                                if(pref!!.bmiLevel.equals("Obesity_1")) {
                                    val Day = cursor.getInt(cursor
                                            .getColumnIndex("Day"))
                                    val Exercise_Nm = cursor.getString(cursor
                                            .getColumnIndex("Exercise_Nm"))
                                    val Exer_Time = cursor.getString (cursor
                                            .getColumnIndex("Exercise_Time_Level4"))
                                    val image = cursor.getString (cursor
                                            .getColumnIndex("Exer_Image"))
                                    val workout = Workout(Day, Exercise_Nm, Exer_Time, image)
                                    workoutList.add(workout)
                                }
                                else
                                {
                                    if(pref!!.bmiLevel.equals("Obesity_2")) {
                                        val Day = cursor.getInt(cursor
                                                .getColumnIndex("Day"))
                                        val Exercise_Nm = cursor.getString(cursor
                                                .getColumnIndex("Exercise_Nm"))
                                        val Exer_Time = cursor.getString (cursor
                                                .getColumnIndex("Exercise_Time_Level5"))
                                        val image = cursor.getString (cursor
                                                .getColumnIndex("Exer_Image"))
                                        val workout = Workout(Day, Exercise_Nm, Exer_Time, image)
                                        workoutList.add(workout)
                                    }
                                    else
                                    {
                                        if(pref!!.bmiLevel.equals("Obesity_3")) {
                                            val Day = cursor.getInt(cursor
                                                    .getColumnIndex("Day"))
                                            val Exercise_Nm = cursor.getString(cursor
                                                    .getColumnIndex("Exercise_Nm"))
                                            val Exer_Time = cursor.getString (cursor
                                                    .getColumnIndex("Exercise_Time_Level6"))
                                            val image = cursor.getString (cursor
                                                    .getColumnIndex("Exer_Image"))
                                            val workout = Workout(Day, Exercise_Nm, Exer_Time, image)
                                            workoutList.add(workout)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()
            return workoutList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns the exercise description split on "#" into separate steps, taken only from the first
     * matching row. It returns an empty list when the exercise is unknown and null on error.
     */
    fun getWorkoutDesc(exername : String): ArrayList<String>? {

        val descList = ArrayList<String>()

        pref = Prefs(acontext)
        try {
            val query = "Select * From "+DB_TABLE_WORKOUT +" Where Exer_Name = ?"
            val cursor = db!!.rawQuery(query, arrayOf(exername))
            if (cursor.count > 0) {
                cursor.moveToFirst()
                val Exer_Desc : List<String>
                var Descstring : String
                // The language is compared without regard to case. Any language other than es, fr,
                // de or it falls back to the default Exer_Desc column.
                if(pref!!.sysLang.equals("es", ignoreCase = true)) {
                    Descstring= cursor.getString(cursor
                            .getColumnIndex("Exer_Desc_es"))
                    Exer_Desc = Descstring.split("#")

                }
                else if(pref!!.sysLang.equals("fr", ignoreCase = true)) {
                    Descstring = cursor.getString(cursor
                            .getColumnIndex("Exer_Desc_fr"))
                    Exer_Desc = Descstring.split("#")

                }
                else if(pref!!.sysLang.equals("de", ignoreCase = true)) {
                    Descstring = cursor.getString(cursor
                            .getColumnIndex("Exer_Desc_de"))
                    Exer_Desc = Descstring.split("#")

                }
                else if(pref!!.sysLang.equals("it", ignoreCase = true)) {
                    Descstring = cursor.getString(cursor
                            .getColumnIndex("Exer_Desc_it"))
                    Exer_Desc = Descstring.split("#")

                }
                else{
                    Descstring = cursor.getString(cursor
                            .getColumnIndex("Exer_Desc"))
                    Exer_Desc = Descstring.split("#")
                }
                var i = 0
                // This adds every piece from the split. Text with no "#" gives a single element,
                // and an empty description gives one empty string.
                while (i <= Exer_Desc.size -1) {
                    descList.add(Exer_Desc[i++])
                }
            }
            cursor.close()
            return descList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

/**
 * This only checks whether the name appears in the easy table. It returns false both when there is
 * no match and when an exception is caught.
 */
fun getExerciseStatusFromEasy(videoname: String) : Boolean{
    try {
        val query = "Select Exercise_Nm From "+MasterTbl_Easy +" Where Exercise_Nm = ?"
        val cursor = db!!.rawQuery(query, arrayOf(videoname))
        if (cursor.count > 0) {
            cursor.close()
            return true
        }
        cursor.close()
        return false
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}



    /**
     * Raises the stored Complete_Day to dayno when the stored value is lower, so progress is never
     * moved backwards. All errors are logged and swallowed.
     */
    fun updateCompleteDay(dayno : Int,  challenge: String, workouttype: String) {
        try {
            Log.e("workouttype", workouttype)
            // The localized challenge name is mapped to the upper-case key stored in the table. If
            // it matches no known name, the empty string signals that the raw challenge text
            // should be used instead.
            val workoutchallenge = when(challenge)
            {
                acontext.getString(R.string.fullbody) -> "FULL BODY"

                acontext.getString(R.string.abs) -> "CORE"

                acontext.getString(R.string.squat) -> "SQUAT"

                acontext.getString(R.string.arm) -> "UPPER BODY"

                acontext.getString(R.string.butt) -> "LOWER BODY"
                else -> ""
            }
            val query = "Select * From "+DB_TABLE_COMPLETEDAY +" Where Workout_Challenge = ? and Workout_lvlName = ?"
            val queryArgs : Array<String>
            if(workoutchallenge.equals(""))
                queryArgs = arrayOf(challenge, workouttype)
            else
                queryArgs = arrayOf(workoutchallenge, workouttype)
            Log.e("query", query)
            val cursor = db!!.rawQuery(query, queryArgs)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val completeDay = cursor.getInt(cursor
                            .getColumnIndex("Complete_Day"))
                    // The UPDATE sets every row for this challenge and level at once. With several
                    // matching rows, later iterations may find their value already raised and skip
                    // it.
                    if(completeDay < dayno) {
                        val strSQL = "Update " + DB_TABLE_COMPLETEDAY +
                                " SET Complete_Day = " + dayno +
                                " Where Workout_Challenge = ?" +
                                " and Workout_lvlName = ?"
                        val bindArgs : Array<Any>
                        // This follows the same fallback as the select above, so the update
                        // targets the rows that were just read.
                        if(workoutchallenge != null && !workoutchallenge.equals("")) {
                            bindArgs = arrayOf<Any>(workoutchallenge, workouttype)
                        }
                        else
                        {
                            bindArgs = arrayOf<Any>(challenge, workouttype)
                        }
                        db!!.execSQL(strSQL, bindArgs)
                        Log.e("query", strSQL)
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")
        }
    }

}
