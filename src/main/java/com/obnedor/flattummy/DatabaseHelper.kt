/*
 * Stores the app's data in one SQLite database: workout schedules and progress, daily weight
 * entries, recipes and meal plans with favourite flags, a shopping cart, daily tips and
 * notification messages. The nested FitnessDataClass builds the schema from bundled SQL and
 * upgrades it. The constructor opens one writable connection through it, and inIt keeps a single
 * shared instance that getInstance hands out. Workout methods turn a level word into one of three
 * master tables and a localized challenge name into a stored label. Recipe filters read saved
 * choices through the shared pref field and combine them with INTERSECT, and uploadWorkoutData
 * reads progress back for UpdateFirebaseField.
 */
package com.obnedor.flattummy

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.obnedor.flattummy.food.model.MealPlan
import com.obnedor.flattummy.food.model.Receipe
import com.obnedor.flattummy.progress.model.Weight
import com.obnedor.flattummy.setting.Notification
import com.obnedor.flattummy.setting.Tip
import com.obnedor.flattummy.shopify.model.CartItem
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.UpdateFirebaseField
import com.obnedor.flattummy.workout.model.Workout
import java.io.BufferedReader
import java.io.InputStreamReader
import java.math.BigDecimal
import java.sql.SQLException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Each instance opens its own writable database through FitnessDataClass. inIt sets the sInstance
 * field once, and getInstance() hands that shared instance out.
 */
class DatabaseHelper(context : Context) {
    /**
     * Nullable connection that every query reaches through db!!. Only init assigns it, and closeDB
     * closes it without clearing it. After closeDB, any later call on this instance works on a
     * closed database and the SQLite library throws; most methods catch that and return null,
     * false or an empty result instead.
     */
    var db: SQLiteDatabase? = null
    /**
     * Context used for string resources and for building Prefs. When the instance comes from inIt
     * this is the application context, so the shared instance holds no short-lived screen context.
     */
    var acontext: Context = context
    /**
     * Open helper that owns the database file. The first request for writableDatabase creates the
     * schema through onCreate, or runs onUpgrade when the stored version is lower than DB_VERSION.
     */
    private var challengeDb: FitnessDataClass = FitnessDataClass(acontext)
    /**
     * Same object as acontext, held as nullable. The challenge-label methods read their localized
     * names through it with context!!.
     */
    private var context: Context? = context

    // Database Columns
    private val KEY_MAINCAT :String="Main_catNM"

    /**
     * Recipe column names read by getNutritionListInSelction. The other recipe readers spell the
     * same names as string literals, so renaming a column means changing both places.
     */
    private val KEY_RECIPENAME = "RecipeName"
    private val KEY_INGREDIENT = "Ingredients"
    private val KEY_PREPARATION = "Preparation"
    private val KEY_COOKTIME= "CookTime"
    private val KEY_CALORIES = "Calories"
    private val KEY_FAT= "Fat"
    private val KEY_CARBS = "Carbs"
    private val KEY_PROTEIN= "Protein"
    /**
     * The column name contains parentheses, and it is used only through getColumnIndex on a SELECT
     * * result. It hides the cart's KEY_QUANTITY, which the cart code names DatabaseHelper.KEY_QUANTITY.
     */
    private val KEY_QUANTITY = "Quantity(makes)"
    private val KEY_SERVING= "Serving"
    private val KEY_IMAGELINK = "ImageLink"
    private val KEY_DAY = "Day"
    private val KEY_FAVORITE = "Fav"
    /**
     * DietType and FitnessGoal exist in both Recipes and MealPlanNew. The meal-plan lookups match
     * them against preference values lower-cased with Locale.US.
     */
    private val KEY_DIETTYPE = "DietType"
    private val KEY_FITNESSGOAL = "FitnessGoal"

    companion object {
        /**
         * Shared instance set by inIt. It stays null until inIt has run, which is why getInstance
         * can return null.
         */
        private var sInstance: DatabaseHelper? = null
        /**
         * File name handed to SQLiteOpenHelper. FitnessDataClass creates or opens a database by
         * this name in the app's private database directory.
         */
        private val DB_NAME = "weightloss.db"
        /**
         * The three master tables hold the same kind of exercise schedule, one per difficulty.
         * Callers choose one with the level word easy or medium; any other word selects the Hard
         * table.
         */
        private val MasterTbl_Easy = "MasterTbl_Easy"
        private val MasterTbl_Medium = "MasterTbl_Medium"
        private val MasterTbl_Hard = "MasterTbl_Hard"
        private val DB_TABLE_WORKOUT = "ExerciseTbl"
        /**
         * CompleteDayInfoTbl keeps, for each challenge and level, how many days are done in
         * Complete_Day. Its Workout_Challenge values are upper-case labels such as FULL BODY, not
         * the localized names the screens pass in.
         */
        private val DB_TABLE_COMPLETEDAY = "CompleteDayInfoTbl"
        private val DB_TABLE_PLANRECIPE = "Recipes"
        private val DB_TABLE_WEIGHT = "Weight"
        private val DB_TABLE_DAILYTIPS = "DailyTipsTbl"
        private val DB_TABLE_NOTIFICATION = "NotificationTbl"
        /**
         * Public, unlike the other table names, so code outside this class can name the meal-plan
         * table.
         */
        val DB_TABLE_MEAL_PLAN_NEW = "MealPlanNew"

        /**
         * Weight table columns. id is the row key used by updateWeight and deletWeight. mm_date
         * holds the entry time in epoch milliseconds as text, and the weight value itself is
         * stored in the column named mm_time.
         */
        private val KEY_WEIGHT_ID = "id"
        private val KEY_WEIGHT_TYPE = "weight_type"
        private val KEY_WEIGHT_DATE = "mm_date"
        private val KEY_WEIGHT = "mm_time"

        /**
         * Cart table created in onCreate. The cart methods search, update and delete rows by
         * productVariantId, but the CREATE statement declares no key or uniqueness. So addCartItem
         * can store two rows for one variant, and getCart then returns the last one read.
         */
        private val TABLE_CART = "cart"
        private val KEY_PRODUCT_ID = "productId"
        private val KEY_VARIANT_ID = "productVariantId"
        private val KEY_PRODUCT_TITLE = "productTitle"
        private val KEY_VARIANT_TITLE = "variantTitle"
        private val KEY_PRICE = "price"
        private val KEY_OLD_PRICE = "oldPrice"
        private val KEY_QUANTITY = "quantity"
        private val KEY_SKU = "sku"

        /**
         * Schema version passed to SQLiteOpenHelper. Raising it makes onUpgrade run on installs
         * that hold an older file; uploadWorkoutData also checks it.
         */
        private val DB_VERSION = 2

        /**
         * Lives in the companion, so every instance shares it. Most methods assign a fresh Prefs
         * before reading it. A method that reads it without doing so relies on an earlier call
         * having set it; otherwise the lateinit access throws.
         */
        lateinit var pref: Prefs

        @Synchronized
        fun getInstance(): DatabaseHelper? {
            if (sInstance != null) {
                return sInstance!!
            }
            return null
        }

        @Synchronized
        fun inIt(context: Context): DatabaseHelper {
            if (sInstance == null) {
                sInstance = DatabaseHelper(context.applicationContext)
            }
            return sInstance!!
        }
    }

    init{
        // db is null whenever this block runs, because the property initializer above has just set
        // it. So the else branch opens the writable database, and that first open is when
        // FitnessDataClass runs onCreate or onUpgrade.
        if (db != null) {
            if (!db!!.isOpen)
                db = challengeDb.writableDatabase
        } else if (db == null)
            db = challengeDb.writableDatabase
    }

    /**
     * Closes the shared connection. db is not cleared and init does not run again, so every later
     * call on this instance meets a closed database. A second call does nothing because of the
     * isOpen check.
     */
    fun closeDB() {
        if (db!!.isOpen) {
            Log.e("quote", "DB close")
            db!!.close()

        }
    }

    /**
     * Reads db!!, which is set once init has succeeded.
     */
    val isOpen: Boolean
        get() = db!!.isOpen
    /**
     * Returns one Workout per day of the chosen challenge in the chosen level table, built from
     * Day and an exercise name. On any exception it returns null instead of a list. That includes
     * a workout name matching none of the five challenge strings, because the lateinit WorkoutType
     * is then read unassigned.
     */
    fun getWorkoutDay(workoutlevel: String, workoutname : String): ArrayList<Workout>? {
        val workoutList = ArrayList<Workout>()
        try {
            val workoutTBL : String
            // equals is case-sensitive here: easy and medium pick their tables, while every other
            // value goes to the Hard table, including hard and also Easy or MEDIUM.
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
            // Each challenge name is compared with a localized string resource and turned into the
            // English Exercise_Level value stored in the tables. The value is wrapped in single
            // quotes because it is pasted straight into the SQL text below.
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

            // Group By Day collapses each day's exercises into one row, and SQLite then takes
            // Exercise_Nm from one row of each group, so the name stands for the day rather than
            // listing it. Example: easy plus Full Body gives Select Day, Exercise_Nm From
            // MasterTbl_Easy Where Exercise_Level = 'Full Body' Group By Day.
            val query = "Select Day, Exercise_Nm From "+workoutTBL +" Where Exercise_Level = "+WorkoutType + " Group By Day"
            val cursor = db!!.rawQuery(query, null)
            // moveToFirst runs only after the count check. An empty result therefore skips the
            // do-while, whose first pass would otherwise read from a cursor with no row.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // Columns are looked up by name. getColumnIndex gives -1 for a missing column,
                    // the getter then throws, and the catch turns that into a null result.
                    val Day = cursor.getInt(cursor
                            .getColumnIndex("Day"))
                    val Exercise_Nm = cursor.getString(cursor
                            .getColumnIndex("Exercise_Nm"))

                    val workout = Workout(Day, Exercise_Nm)
                    workoutList.add(workout)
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
     * Returns every exercise row for one day of the chosen challenge and level. The exercise time
     * comes from one of six time columns, chosen by the saved BMI level. Like getWorkoutDay, it
     * returns null on any exception.
     */
    fun getWorkoutExercise(day : Int,workoutlevel: String, workoutname : String): ArrayList<Workout>? {
        // A fresh Prefs goes into the shared companion field, so the BMI level read below reflects
        // the currently saved value.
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

            // day is an Int and is appended as a number. Example: day 3, easy and squat give
            // Select * From MasterTbl_Easy Where Exercise_Level = 'Squat' and Day = 3.
            val query = "Select * From "+workoutTBL +" Where Exercise_Level = "+WorkoutType + " and Day = "+day
            Log.e("getWorkoutExercise", query)
            val cursor = db!!.rawQuery(query, null)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // bMILevel chooses the time column: Under_weight reads Exercise_Time_Level1,
                    // Normal_weight Level2, Over_weight Level3, Obesity_1 Level4, Obesity_2 Level5
                    // and Obesity_3 Level6. The match is exact and case-sensitive. Any other value
                    // adds no Workout for any row, so the method returns an empty list even when
                    // the table has matching rows.
                    if(pref!!.bMILevel.equals("Under_weight")) {
                        val Day = cursor.getInt(cursor
                                .getColumnIndex("Day"))
                        val Exercise_Nm = cursor.getString(cursor
                                .getColumnIndex("Exercise_Nm"))
                        val Exer_Time = cursor.getString (cursor
                                .getColumnIndex("Exercise_Time_Level1"))
                        val image = cursor.getString (cursor
                                .getColumnIndex("Exer_Image"))
                        // The four-argument Workout takes day, name, time text and image. The six
                        // BMI branches differ only in which time column they read.
                        val workout = Workout(Day, Exercise_Nm, Exer_Time, image)
                        workoutList.add(workout)
                    }
                    else{
                        if(pref!!.bMILevel.equals("Normal_weight")) {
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
                            if(pref!!.bMILevel.equals("Over_weight")) {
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
                                if(pref!!.bMILevel.equals("Obesity_1")) {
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
                                    if(pref!!.bMILevel.equals("Obesity_2")) {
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
                                        if(pref!!.bMILevel.equals("Obesity_3")) {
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
     * Returns the description lines of one exercise from ExerciseTbl. It picks a column by the
     * saved system language and splits the text at '#'. An empty list means no row matched; null
     * means an exception, such as a NULL description cell being assigned to the non-null local.
     */
    fun getWorkoutDesc(exername : String): ArrayList<String>? {

        val descList = ArrayList<String>()

        pref = Prefs(acontext)
        try {
            // The exercise name is bound to the '?' placeholder, so it may contain quotes. Only
            // the first matching row is read, even if several rows share the name.
            val query = "Select * From "+DB_TABLE_WORKOUT +" Where Exer_Name = ?"
            val cursor = db!!.rawQuery(query, arrayOf(exername))
            if (cursor.count > 0) {
                cursor.moveToFirst()
                val Exer_Desc : List<String>
                var Descstring : String
                // sysLang chooses the column, ignoring case: es, fr, de and it read Exer_Desc_es,
                // Exer_Desc_fr, Exer_Desc_de and Exer_Desc_it. Any other language falls back to
                // Exer_Desc.
                if(pref!!.sysLang.equals("es", ignoreCase = true)) {
                    Descstring= cursor.getString(cursor
                            .getColumnIndex("Exer_Desc_es"))
                    // split keeps empty pieces. Stand tall##Bend gives three entries with an empty
                    // middle one, and text without '#' gives a single entry.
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
                // Copies the pieces in order. i++ inside the index reads element i before moving
                // on, so the loop ends after index size - 1.
                var i = 0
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
 * Reports whether the given name appears as Exercise_Nm in the Easy table; the medium and hard
 * tables are not searched. A query error is logged and reported as false, the same result as no
 * match.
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
     * Raises the stored Complete_Day for one challenge and level to dayno and never lowers it.
     * Example: stored 4 with dayno 6 writes 6, while stored 4 with dayno 2 leaves 4. Errors are
     * logged and not passed on.
     */
    fun updateCompleteDay(dayno : Int,  challenge: String, workouttype: String) {
        try {
            Log.e("workouttype", workouttype)
            // Localized challenge names map to the upper-case labels stored in CompleteDayInfoTbl.
            // The when uses exact equality, and a name that matches none falls through to the
            // empty string.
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
            // An empty label means the challenge was not one of the five localized names, so the
            // caller's text is used as is. A caller that already holds a stored label, such as
            // FULL BODY, can therefore pass it directly.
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
                    // The comparison is made per row, but the UPDATE's WHERE matches every row of
                    // this challenge and level. If such rows are duplicated, one lower row
                    // rewrites all of them to dayno.
                    if(completeDay < dayno) {
                        val strSQL = "Update " + DB_TABLE_COMPLETEDAY +
                                " SET Complete_Day = " + dayno +
                                " Where Workout_Challenge = ?" +
                                " and Workout_lvlName = ?"
                        val bindArgs : Array<Any>
                        // Mirrors the queryArgs choice above, so the UPDATE targets the same
                        // challenge text that the SELECT matched.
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

    /**
     * Returns one Workout per level row of the given challenge, carrying the stored label, the
     * level name and the completed day count. Errors are logged, and the rows read up to that
     * point are returned.
     */
    fun getCompleteDay(challenge: String): ArrayList<Workout> {
        var workoutArr = ArrayList<Workout>()


        try {
            var challengeLabel: String = ""
            Log.e("challenge1", challenge)
            // This comparison is exact and case-sensitive, unlike the mapping in
            // updateWorkoutCompleteDay. A name that matches none of the five strings leaves
            // challengeLabel blank.
            if (challenge == context!!.getString(R.string.fullbody)) {
                challengeLabel = "FULL BODY"

            } else if (challenge == context!!.getString(R.string.abs)) {
                challengeLabel = "CORE"
            } else if (challenge == context!!.getString(R.string.squat)) {
                challengeLabel = "SQUAT"
            } else if (challenge == context!!.getString(R.string.arm)) {
                challengeLabel = "UPPER BODY"
            } else if (challenge == context!!.getString(R.string.butt)) {
                challengeLabel = "LOWER BODY"
            }

            // challengeLabel is always one of the fixed labels above, so only those literals are put
            // into the SQL text.
            val query = "Select * From $DB_TABLE_COMPLETEDAY Where Workout_Challenge = '$challengeLabel'"
            Log.e("getCompleteDay", query)
            val c = db!!.rawQuery(query, null)
            Log.e("getCompleteDayc.count", c.getCount().toString())
            if (c.getCount() > 0) {
                c.moveToFirst()
                do {
                    // This local shadows the parameter. It holds the stored upper-case label, for
                    // example FULL BODY, not the localized name that was passed in.
                    val challenge: String = c.getString(c.getColumnIndex("Workout_Challenge"))
                    val level: String = c.getString(c.getColumnIndex("Workout_lvlName"))
                    val completeday = c.getInt(c.getColumnIndex("Complete_Day"))

                    val workout = Workout(challenge, level, completeday)
                    workoutArr.add(workout)

                } while (c.moveToNext())
            }
            c.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return workoutArr
    }

    /**
     * Marks every exercise of day dayno in the chosen level table as done and stores completeTime
     * on each one. A day with four exercise rows therefore gets four updated rows.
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
            // equals with true ignores case, so a name differing only in letter case still maps. A
            // name that matches none leaves challengetype empty, and the UPDATE then touches only
            // rows whose Exercise_Level is empty.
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
     * Logs the complete times stored for day dayno of the given challenge.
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
            // The comparison here is exact, so the caller must pass the localized name in the same
            // case. Otherwise the query looks for rows with an empty Exercise_Level.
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


            // query that reads day dayno

            val query = "Select * From $workouttablename Where Exercise_Level = '$challengetype' and Day = '$dayno'"
            Log.e("GETJINALquery", query)
            var c = db!!.rawQuery(query, null)

            if (c.getCount() > 0) {
                c.moveToFirst()
                do {
                    // getString returns null for a NULL cell. Assigning that to the non-null
                    // String throws, which ends the loop through the catch.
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
     * Returns Complete_Day for one challenge and level. If several rows match, the value of the
     * last row read wins. It returns 0 when none match or the query fails.
     */
    fun getCompleteDayChallenge(challenge: String, workouttype: String): Int {

        var completeday = 0
        try {
            var challengeLabel: String = ""
            if (challenge == context!!.getString(R.string.fullbody)) {
                challengeLabel = "FULL BODY"

            } else if (challenge == context!!.getString(R.string.abs)) {
                challengeLabel = "CORE"
            } else if (challenge == context!!.getString(R.string.squat)) {
                challengeLabel = "SQUAT"
            } else if (challenge == context!!.getString(R.string.arm)) {
                challengeLabel = "UPPER BODY"
            } else if (challenge == context!!.getString(R.string.butt)) {
                challengeLabel = "LOWER BODY"
            }

            // The level name is bound with '?' while the label is pasted into the text. An unknown
            // challenge gives Workout_Challenge = '' and so a result of 0.
            val query = "Select * From $DB_TABLE_COMPLETEDAY Where Workout_Challenge = '$challengeLabel' and Workout_lvlName = ?"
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
     * Sets Complete_Day to 0 for every level of one challenge. The argument is compared verbatim
     * with Workout_Challenge, so it must be the stored label such as FULL BODY, not the localized
     * name that the neighbouring methods translate. Any exception is dropped without logging.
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
     * Resets Complete_Day to 0 for a single level of one challenge. The localized name is mapped
     * with exact comparison, and levelname is bound as an argument. Errors are dropped silently.
     */
    fun restartWorkoutLevel(challenge: String, levelname: String) {
        try {

            var challengeLabel: String = ""

            if (challenge == context!!.getString(R.string.fullbody)) {
                challengeLabel = "FULL BODY"

            } else if (challenge == context!!.getString(R.string.abs)) {
                challengeLabel = "CORE"
            } else if (challenge == context!!.getString(R.string.squat)) {
                challengeLabel = "SQUAT"
            } else if (challenge == context!!.getString(R.string.arm)) {
                challengeLabel = "UPPER BODY"
            } else if (challenge == context!!.getString(R.string.butt)) {
                challengeLabel = "LOWER BODY"
            }

            val query = "Update $DB_TABLE_COMPLETEDAY SET Complete_Day = 0 Where Workout_Challenge = '$challengeLabel' AND Workout_lvlName = ?"
            Log.e("query", query)



            db!!.execSQL(query, arrayOf<Any>(levelname))
        } catch (e: Exception) {
        }
    }


    /**
     * Clears Complete and Complete_Time to '0' for every day of one challenge in one level table.
     * Only the per-exercise flags change; the day counter in CompleteDayInfoTbl is reset
     * separately by restartWorkoutLevel or restartChallengeWorkout.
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
            // The SQL has no bound arguments, so execSQL runs the text exactly as built above.
            db!!.execSQL(query)


        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")

        }
    }




    /**
     * Deletes every weight row; a null where clause in SQLiteDatabase.delete means all rows.
     */
    fun deleteAllWeight() {
        db!!.delete(DB_TABLE_WEIGHT, null, null)
    }

    /**
     * Inserts one row from the Weight's date, value and unit. SQLiteDatabase.insert reports a
     * failed insert by returning -1 rather than throwing, so the catch here sees only other
     * errors, and the new row id is not returned to the caller.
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
     * Adds one row for each missing day up to today. Today's row gets the fixed value 70 in lbs
     * and earlier days get 0. With no rows yet it starts at day 1 of the current month; otherwise
     * it continues from the day after the last stored entry. The returned list stays empty,
     * because the rows go straight to the table.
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
        // month holds Calendar.DAY_OF_MONTH, for example 17 on the 17th, and that is the upper
        // bound of the loop below.
        val month = calendar[Calendar.DAY_OF_MONTH]
        Log.v("today", "" + month)
        val last_weigth = getLastWeightByDate()
        Log.v("today", "" + weights.size)
        if (last_weigth == null) {
            // Each day i gets a timestamp of 01:01:01.001 on that day, so all generated dates
            // share one time of day and can be found again by exact match, as isDateInWeightTBL
            // does. Example on the 3rd: rows for the 1st and 2nd with 0, then the 3rd with 70.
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


            val start_cal1 = Calendar.getInstance()
            // The last stored date is parsed from its millisecond text. A null or non-numeric date
            // throws here, and since this method has no catch, the exception reaches the caller.
            start_cal1.time = last_weigth.getDate()!!.toLong().let { Date(it) }
            Log.v("last date", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(start_cal1.time))

            val end_cal1 = Calendar.getInstance()
            end_cal1.time = Date()
            // Today is set to 01:01:01.001. The stepping calendar gets the same time after each
            // add, so it becomes equal to this one exactly on today's date.
            end_cal1.set(Calendar.HOUR_OF_DAY, 1)
            end_cal1.set(Calendar.MINUTE, 1)
            end_cal1.set(Calendar.SECOND, 1)
            end_cal1.set(Calendar.MILLISECOND, 1)
            Log.v("today date", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(end_cal1.time))
            // Example: last entry on the 3rd at 01:01:01.001 and today is the 5th. The first pass
            // moves to the 4th and stores 0. The second pass reaches the 5th, equals end_cal1 and
            // stores 70. The loop then stops, because the 5th is not before itself. If the last
            // entry is already today's, nothing is added.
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
                // Calendar.equals compares settings such as the time zone as well as the instant.
                // Both calendars come from getInstance with the same defaults, which is what lets
                // today's row be recognised here.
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
     * Returns the row with the greatest mm_date as a Weight, or null when the table is empty or
     * reading fails. Only the first row of the descending result is read.
     */
    fun getLastWeightByDate(): Weight? {
        val WEIGHT_SELECT_LAST_ORDER_QUERY = String.format("SELECT * FROM %s ORDER BY %s DESC", DB_TABLE_WEIGHT, KEY_WEIGHT_DATE)
        val cursor = db!!.rawQuery(WEIGHT_SELECT_LAST_ORDER_QUERY, null)
        var weigth: Weight? = null
        try {
            if (cursor.moveToFirst()) {
                weigth = Weight()
                // id is read as an Int and stored in the Weight as its decimal text.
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
            if (!cursor.isClosed()) {
                cursor.close()
            }
        }
        return weigth
    }

    /**
     * Returns rows whose mm_date lies between start and end inclusive, newest first. The bounds
     * are Long values that String.format writes into the SQL text as plain digits.
     */
    fun getAllWeightByDate(start: Long, end: Long): List<Weight> {
        Log.v("cal1", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(start))
        Log.v("cal2", SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.US).format(end))
        val weights = ArrayList<Weight>()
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
     * Looks up a weight row dated today. With one row it returns that row; with several it returns
     * the earliest of them; with none it returns null.
     */
    val todayWeight: Weight?
        get() {
            // The range starts at midnight today. Milliseconds keep their current value, so the
            // bound can be up to 999 ms after midnight.
            val start_cal1 = Calendar.getInstance()
            start_cal1.time = Date()
            start_cal1.set(Calendar.HOUR_OF_DAY, 0)
            start_cal1.set(Calendar.MINUTE, 0)
            start_cal1.set(Calendar.SECOND, 0)
            val startdate = start_cal1.getTime().getTime()
            val end_cal1 = Calendar.getInstance()
            end_cal1.time = Date()
            // HOUR_OF_DAY 24 is accepted by the default lenient Calendar and rolls into the next
            // day, so the end bound is 00:59:59 tomorrow. Example: on the 5th the range runs from
            // the 5th 00:00:00 to the 6th 00:59:59. That covers an entry stored at 01:01:01.001 on
            // the 5th but not one on the 6th.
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
                        // The outer weigth keeps the last row read, the earliest of the day.
                        weigth = Weight()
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
            if (weights.size == 1) {
                return weights.get(0)
            }
            return weigth
        }

    // Weight table: checking for stored weights by date, reading the lowest date,
    // selecting weights and their maximum, updating and deleting rows, and filling in missing dates.
    fun isDataWeight(start: Long): Boolean {
        // Looks for a row whose mm_date equals start exactly. start must therefore carry the same
        // time of day as the stored entry, such as 01:01:01.001 for generated rows.
        val query = String.format(
            "SELECT * FROM %s WHERE %s = %s ORDER BY %s ASC",
            DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, start, KEY_WEIGHT_DATE)
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        var result = false
        try {

            if (cursor.moveToFirst()) {
                result = true
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Returns true if any stored date falls between start and end inclusive. All dates are read
     * and compared in Kotlin rather than in SQL. The toLong parse is outside the try, so one
     * non-numeric date makes this method throw.
     */
    fun isDataWeight(start: Long, end: Long): Boolean {
        val query = "SELECT * From $DB_TABLE_WEIGHT"
        val dateList = ArrayList<String>()
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        try {

            if (cursor.moveToFirst()) {
                do {
                    dateList.add(cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE)))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        var flag=false
        if (dateList.size > 0) {
            var i = 0
            // Stops at the first date inside the range, so the result is the same whether one row
            // or many fall inside it.
            while (i >= 0 && i < dateList.size) {
                // Both bounds count. With start 1000 and end 2000, dates 1000 and 2000 both make
                // the result true.
                if (dateList[i].toLong() >= start && dateList[i].toLong() <= end) {
                    flag = true
                    break
                }
                i++
            }
        }
        return flag
    }

    /**
     * Returns the smallest mm_date as text, or an empty string both when the table is empty and
     * when the query fails. The two cases give the same result.
     */
    fun getLowestDate(): String {
        val query = "SELECT * From " + DB_TABLE_WEIGHT+" ORDER BY "+ KEY_WEIGHT_DATE+" ASC"
        var lowestDate =""
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        try {

            if (cursor.moveToFirst()) {
                lowestDate = cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE))
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return lowestDate
    }


    // Returns the month of the first weighed date at or after start, or -1 if there is none
    fun isDataNextWeight(start: Long): Int {
        // Rows whose mm_time is -1 are skipped. The result is Calendar.MONTH, which counts from 0,
        // so a first entry in March gives 2. -1 cannot be confused with a month, because months
        // run from 0 to 11.
        val query = String.format(
            "SELECT * FROM %s WHERE %s >= %s AND %s != -1 ORDER BY %s ASC",
            DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, start, KEY_WEIGHT,KEY_WEIGHT_DATE
        )
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        var result = -1
        try {

            if (cursor.moveToFirst()) {
                val calendar = Calendar.getInstance()
                // The stored date text is parsed back to milliseconds before its month is taken.
                // The date is also formatted and logged, which does not affect the result.
                var strCal=cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE))
                calendar.time= Date(strCal.toLong())
                result= calendar.get(Calendar.MONTH)
                Log.v("next",result.toString()+"")
                val sdf = SimpleDateFormat("MMMM dd, yyyy", Locale.US)
                val strDate = sdf.format(calendar.time)
                Log.v("insert",strDate)
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    // Returns the month of the earliest weighed date at or before end, or -1 if there is none
    fun isDataPrevWeight(end: Long): Int {
        // Ascending order makes the first row the oldest entry at or before end. For entries from
        // January to March with end in March, this returns 0 for January, not the month nearest to
        // end.
        val query = String.format(
            "SELECT * FROM %s WHERE %s <= %s AND %s != -1 ORDER BY %s ASC",
            DB_TABLE_WEIGHT, KEY_WEIGHT_DATE, end, KEY_WEIGHT,KEY_WEIGHT_DATE
        )
        val db = this.db!!
        val cursor = db.rawQuery(query, null)
        var result = -1
        try {

            if (cursor.moveToFirst()) {
                val calendar = Calendar.getInstance()
                var strCal=cursor.getString(cursor.getColumnIndex(KEY_WEIGHT_DATE))
                calendar.time= Date(strCal.toLong())
                result= calendar.get(Calendar.MONTH)
                Log.v("next",result.toString()+"")
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return result
    }

    /**
     * Same inclusive range as getAllWeightByDate, but oldest first and into a plain list. Rows
     * with any weight value are included, among them the generated 0 rows and any -1 rows.
     */
    fun getAllWeight(start: Long, end: Long): List<Weight> {
        val list = ArrayList<Weight>()

        val selectQuery = String.format(
            "SELECT * FROM %s WHERE %s >= %s AND %s <= %s ORDER BY %s ASC",
            DB_TABLE_WEIGHT,
            KEY_WEIGHT_DATE,
            start,
            KEY_WEIGHT_DATE,
            end,
            KEY_WEIGHT_DATE
        )
        val db = this.db!!
        val c = db.rawQuery(selectQuery, null)
        try {

            if (c.moveToFirst()) {
                do {
                    val weight = Weight()
                    weight.id = c.getInt(c.getColumnIndex(KEY_WEIGHT_ID)).toString()
                    weight.date = c.getString(c.getColumnIndex(KEY_WEIGHT_DATE))
                    weight.weight= c.getString(c.getColumnIndex(KEY_WEIGHT))
                    weight.weightType= c.getString(c.getColumnIndex(KEY_WEIGHT_TYPE))
                    list.add(weight)
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (c != null && !c.isClosed) {
                c.close()
            }
        }
        return list
    }

    /**
     * Returns the largest mm_time among rows in the inclusive range, ignoring -1. The aggregate
     * yields one row even when nothing matches; its value is then NULL and getString gives null.
     * The result!! in the log line then throws, the catch leaves result null, and the caller
     * receives null.
     */
    fun getMaxWeight(start: Long, end: Long): String? {
        var result: String ?= null
        val selectQuery = String.format(
            "SELECT MAX(%s) FROM %s WHERE %s >= %s AND %s <= %s AND %s != -1 ORDER BY %s ASC",
            KEY_WEIGHT,
            DB_TABLE_WEIGHT,
            KEY_WEIGHT_DATE,
            start,
            KEY_WEIGHT_DATE,
            end,
            KEY_WEIGHT,
            KEY_WEIGHT_DATE
        )
        val db = this.db!!

        val c = db.rawQuery(selectQuery, null)
        try {

            if (c.moveToFirst()) {
                do {
                    // Column 0 is the single MAX value of the aggregate query.
                    result=c.getString(0)
                    Log.v("weight",result!!+"")
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e)
        } finally {
            if (c != null && !c.isClosed) {
                c.close()
            }
        }

        return result
    }


    /**
     * Updating weight by id
     */
    fun updateWeight(weight: Weight): Int {
        // Overwrites the unit, value and date of the row whose id equals weight.id, and returns
        // the number of rows changed, 0 if the id is unknown. A null date or id throws before the
        // update runs.
        val values = ContentValues()
        values.put(KEY_WEIGHT_TYPE, weight.weightType)
        values.put(KEY_WEIGHT, weight.weight)
        values.put(KEY_WEIGHT_DATE, weight.date)
        Log.e("date", weight.date!!)
        // updating row
        return db!!.update(
            DB_TABLE_WEIGHT, values, "$KEY_WEIGHT_ID=?",
            arrayOf(weight.id!!))
    }

    /**
     * Changes the value and unit of every row whose mm_date text equals weight.date; the date
     * itself is not rewritten. The returned count of changed rows can exceed one if the same date
     * was stored twice.
     */
    fun updateByDateWeight(weight: Weight): Int {

        val values = ContentValues()
        values.put(KEY_WEIGHT, weight.weight)
        values.put(KEY_WEIGHT_TYPE, weight.weightType)
        Log.e("date", weight.date!!)
        // updating row
        return db!!.update(
            DB_TABLE_WEIGHT, values, "$KEY_WEIGHT_DATE=?",
            arrayOf(weight.date!!))
    }

    /**
     * Removes the row with the given id and logs how many rows were deleted, 0 for an unknown id.
     */
    fun deletWeight(id: String) {
        val db = this.db!!
        val res = db.delete(DB_TABLE_WEIGHT, "$KEY_WEIGHT_ID = ?", arrayOf(id))
        Log.v("query", "delete res:$res")
    }

    // Adds an entry for every day missing since the last stored weight (or since the start of the month)
    // and converts today's entry when the weight unit has changed
    fun updateData(wtype:String): List<Weight> {
        // A fresh Prefs supplies the saved weight, which becomes today's value; the days filled in
        // before today get 0. Every generated row carries the unit wtype.
        pref=Prefs(acontext)
        var list: MutableList<Weight> = ArrayList()
        val startCal = Calendar.getInstance()
        startCal.time= Date()
        startCal.set(Calendar.DAY_OF_MONTH, 1)
        startCal.set(Calendar.HOUR_OF_DAY, 1)
        startCal.set(Calendar.MINUTE, 1)
        var today = Calendar.getInstance()
        today.time= Date()
        var todaydate= today.get(Calendar.DAY_OF_MONTH)
        Log.v("today",todaydate.toString())
        val lastWeight=getLastWeightByDate()
        Log.v("today",list.size.toString()+"")
        if(lastWeight==null)
        {
            // Example on the 3rd with a saved weight of 65: rows for the 1st and 2nd get 0, then
            // the 3rd gets 65, each at 01:01:01.001. The break on today's date ends the loop at
            // the last value of the range.
            for(x in 1..todaydate)
            {
                var startCal= Calendar.getInstance()
                startCal.time= Date()
                startCal.set(Calendar.DAY_OF_MONTH, x)
                startCal.set(Calendar.HOUR_OF_DAY,1 )
                startCal.set(Calendar.MINUTE, 1)
                startCal.set(Calendar.SECOND, 1)
                startCal.set(Calendar.MILLISECOND, 1)
                var newWeight=Weight()
                newWeight.weightType=wtype
                if(x==todaydate)
                {
                    newWeight.weight=pref!!.weight
                }
                else{
                    newWeight.weight="0"
                }
                newWeight.date=startCal.time.time.toString()+""
                addWeight(newWeight)
                if(x==todaydate)
                {
                    break
                }
            }
        }
        else
        {
            var cal1=Calendar.getInstance()
            // lastWeight is non-null in this branch. Its date text must parse as a Long, or the
            // method throws to its caller.
            cal1.time= Date(lastWeight!!.date!!.toLong())
            val sdf = SimpleDateFormat("MMMM dd, yyyy HH:mm:ss",Locale.US)
            val strDate = sdf.format(cal1.time)
            Log.v("last date",strDate+"")
            var cal2= Calendar.getInstance()
            cal2.time= Date()
            cal2.set(Calendar.HOUR_OF_DAY,1 )
            cal2.set(Calendar.MINUTE, 1)
            cal2.set(Calendar.SECOND, 1)
            cal2.set(Calendar.MILLISECOND, 1)
            val strDate2 = sdf.format(cal2.time)
            Log.v("today date",strDate2+"")
            // Same stepping as in updateData(): one row for each day after the last entry, up to
            // and including today, with today's row carrying the saved weight.
            while (cal1.before(cal2))
            {
                cal1.add(Calendar.DATE,1)
                cal1.set(Calendar.HOUR_OF_DAY,1 )
                cal1.set(Calendar.MINUTE, 1)
                cal1.set(Calendar.SECOND, 1)
                cal1.set(Calendar.MILLISECOND, 1)
                Log.v("cal1",cal1.time.time.toString()+"")
                Log.v("cal2",cal2.time.time.toString()+"")
                Log.v("cal1",sdf.format(cal1.time).toString())
                Log.v("cal2",sdf.format(cal2.time).toString())
                var newWeight=Weight()
                newWeight.weightType=wtype
                if(cal1==cal2)
                {
                    newWeight.weight=pref!!.weight
                }
                else{
                    newWeight.weight="0"
                }
                newWeight.date=cal1.time.time.toString()+""
                addWeight(newWeight)

            }
            // This is true both after the gap was filled and when the last stored entry was
            // already today's. In either case the unit check applies to lastWeight, the last stored
            // entry.
            if(cal1==cal2)
            {
                // The unit check ignores case, so lbs and Lbs count as the same unit and nothing
                // is converted.
                if(!lastWeight.weightType.equals(wtype, ignoreCase = true))
                {
                    if(lastWeight.weightType.equals("Lbs", ignoreCase = true))
                    {
                        if (lastWeight.weight!!.contains("45,4"))
                            lastWeight.weight =
                                lastWeight.weight!!.replace("45,4", "45.4")

                            // A null value or the text null skips the arithmetic, but the unit is
                            // still switched below.
                            if(lastWeight.weight!=null && lastWeight.weight!="null")
                            {
                                val mlbs = lastWeight.weight.toString().toDouble()
                                val res =
                                    String.format(Locale.ENGLISH, "%.1f", mlbs * 0.453592)
                                lastWeight.weight = res
                            }

                        lastWeight.weightType="kg"
                    }
                    else
                    {
                        if (lastWeight.weight!!.contains("45,4"))
                            lastWeight.weight =
                                lastWeight.weight!!.replace("45,4", "45.4")

                        if(lastWeight.weight!=null && lastWeight.weight !="null")
                        {
                            // Kilograms to pounds: 70 kg times 2.20462 is 154.3234, stored as
                            // 154.3.
                            val mlbs = lastWeight.weight.toString().toDouble()
                            val res =
                                String.format(Locale.ENGLISH, "%.1f", mlbs * 2.20462)
                            lastWeight.weight = res
                        }

                        lastWeight.weightType="lbs"
                    }
                    // The row is located by lastWeight.date, so it is the stored entry itself that gets
                    // overwritten.
                    updateByDateWeight(lastWeight)
                }
            }
        }
        // list is not filled anywhere in this method, so callers get an empty list; the effect of
        // the call is in the table.
        return list
    }

    // Adds a zero weight for every day of the given month that has no entry yet
    fun updateOtherMonthData(wtype:String, currentMonth:Int) {
        pref=Prefs(acontext)
        val startCal = Calendar.getInstance()
        startCal.time= Date()
        // Day 1 first, so that a month shorter than today's date does not roll into the next one.
        startCal.set(Calendar.DATE, 1)
        // currentMonth is a Calendar.MONTH value counting from 0, and the year stays the current
        // one, so 1 means February of this year.
        startCal.set(Calendar.MONTH, currentMonth)
        // The day is set to the month's last day, for example 28 for February in a non-leap year,
        // and that day marks the end of the walk.
        startCal.set(Calendar.DATE, startCal.getActualMaximum(Calendar.DATE))
        startCal.set(Calendar.HOUR_OF_DAY, 1)
        startCal.set(Calendar.MINUTE, 1)
        var today = Calendar.getInstance()
        today.time= Date()
        // today is reused as the walking cursor. It starts on day 1 of the chosen month at
        // 01:01:01.001, the same time of day updateData gives its rows, so isDateInWeightTBL can
        // match them exactly.
        today.set(Calendar.MONTH, currentMonth)
        today.set(Calendar.DATE,1)
        today.set(Calendar.HOUR_OF_DAY, 1)
        today.set(Calendar.MINUTE, 1)
        today.set(Calendar.SECOND, 1)
        today.set(Calendar.MILLISECOND, 1)


        // startCal keeps the current seconds and milliseconds, so whether the last day is visited
        // depends on them. The cursor's 01:01:01.001 passes when startCal reads, say,
        // 01:01:30.500, but not when it reads 01:01:00.200.
        while (today.before(startCal) || today==startCal) {
            today.set(Calendar.HOUR_OF_DAY,1 )
            today.set(Calendar.MINUTE, 1)
            today.set(Calendar.SECOND, 1)
            today.set(Calendar.MILLISECOND, 1)
            val sdf = SimpleDateFormat("MMMM dd, yyyy HH:mm:ss",Locale.US)
            Log.v("cal1",sdf.format(today.time).toString())
            Log.v("cal2",sdf.format(startCal.time).toString())
            var dayDate=today.time.time.toString()
            // Only days with no row at exactly this timestamp get a new 0 row. Running this again
            // for the same month therefore adds nothing.
            val exist=isDateInWeightTBL(dayDate)
            if(!exist)
            {
                var newWeight=Weight()
                newWeight.weightType=wtype
                newWeight.weight="0"
                newWeight.date=dayDate+""
                addWeight(newWeight)
            }
            today.add(Calendar.DATE, 1)
        }
    }

    /**
     * Exact match on the millisecond text, which is bound as an argument. Errors are logged and
     * reported as false.
     */
    fun isDateInWeightTBL(date: String): Boolean {
        val selectQuery = "SELECT * From $DB_TABLE_WEIGHT Where $KEY_WEIGHT_DATE = ?"
        val cursor = db!!.rawQuery(selectQuery, arrayOf(date))
        var result = false
        try {
            result=cursor!!.moveToFirst()

        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper","exception",e)
        } finally {
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return result
    }

    /**
     * Returns every Recipes row whose category is one of the five known meal names. Each is tagged
     * with id 1 for Breakfast, 2 for Morning Snack, 3 for Lunch, 4 for Evening Snack and 5 for
     * Dinner. Rows of any other category are left out. Returns null if a read fails.
     */
    val nutritionList: ArrayList<Receipe>?
        get() {
            val data = ArrayList<Receipe>()
            try {
                val selectQuery = "Select * From $DB_TABLE_PLANRECIPE"
                val cursor = db!!.rawQuery(selectQuery, null)
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val mealType: String = cursor.getString(cursor.getColumnIndex("Main_catNM"))
                        // Breakfast, Lunch and Dinner must match exactly, while the snack names
                        // only need to contain Morning Snack or Evening Snack. So a category such
                        // as Morning Snack 1 still gets id 2.
                        if (mealType == "Breakfast") {
                            data.add(
                                Receipe(
                                    cursor.getString(cursor.getColumnIndex("RecipeName")),
                                    cursor.getString(cursor.getColumnIndex("Ingredients")),
                                    cursor.getString(cursor.getColumnIndex("Preparation")),
                                    cursor.getString(cursor.getColumnIndex("CookTime")),
                                    cursor.getString(cursor.getColumnIndex("Calories")),
                                    cursor.getString(cursor.getColumnIndex("Fat")),
                                    cursor.getString(cursor.getColumnIndex("Carbs")),
                                    cursor.getString(cursor.getColumnIndex("Protein")),
                                    cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                                    cursor.getString(cursor.getColumnIndex("Serving")),
                                    mealType, cursor.getString(cursor.getColumnIndex("ImageLink")),
                                    cursor.getInt(cursor.getColumnIndex("Day")),
                                    cursor.getInt(cursor.getColumnIndex("Fav")),
                                    cursor.getString(cursor.getColumnIndex("DietType")),
                                    cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                                    1, mealType
                                )
                            )
                        } else if (mealType.contains("Morning Snack")) {
                            data.add(
                                Receipe(
                                    cursor.getString(cursor.getColumnIndex("RecipeName")),
                                    cursor.getString(cursor.getColumnIndex("Ingredients")),
                                    cursor.getString(cursor.getColumnIndex("Preparation")),
                                    cursor.getString(cursor.getColumnIndex("CookTime")),
                                    cursor.getString(cursor.getColumnIndex("Calories")),
                                    cursor.getString(cursor.getColumnIndex("Fat")),
                                    cursor.getString(cursor.getColumnIndex("Carbs")),
                                    cursor.getString(cursor.getColumnIndex("Protein")),
                                    cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                                    cursor.getString(cursor.getColumnIndex("Serving")),
                                    mealType, cursor.getString(cursor.getColumnIndex("ImageLink")),
                                    cursor.getInt(cursor.getColumnIndex("Day")),
                                    cursor.getInt(cursor.getColumnIndex("Fav")),
                                    cursor.getString(cursor.getColumnIndex("DietType")),
                                    cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                                    2, mealType
                                )
                            )
                        } else if (mealType == "Lunch") {
                            data.add(
                                Receipe(
                                    cursor.getString(cursor.getColumnIndex("RecipeName")),
                                    cursor.getString(cursor.getColumnIndex("Ingredients")),
                                    cursor.getString(cursor.getColumnIndex("Preparation")),
                                    cursor.getString(cursor.getColumnIndex("CookTime")),
                                    cursor.getString(cursor.getColumnIndex("Calories")),
                                    cursor.getString(cursor.getColumnIndex("Fat")),
                                    cursor.getString(cursor.getColumnIndex("Carbs")),
                                    cursor.getString(cursor.getColumnIndex("Protein")),
                                    cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                                    cursor.getString(cursor.getColumnIndex("Serving")),
                                    mealType, cursor.getString(cursor.getColumnIndex("ImageLink")),
                                    cursor.getInt(cursor.getColumnIndex("Day")),
                                    cursor.getInt(cursor.getColumnIndex("Fav")),
                                    cursor.getString(cursor.getColumnIndex("DietType")),
                                    cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                                    3, mealType
                                )
                            )
                        } else if (mealType.contains("Evening Snack")) {
                            data.add(
                                Receipe(
                                    cursor.getString(cursor.getColumnIndex("RecipeName")),
                                    cursor.getString(cursor.getColumnIndex("Ingredients")),
                                    cursor.getString(cursor.getColumnIndex("Preparation")),
                                    cursor.getString(cursor.getColumnIndex("CookTime")),
                                    cursor.getString(cursor.getColumnIndex("Calories")),
                                    cursor.getString(cursor.getColumnIndex("Fat")),
                                    cursor.getString(cursor.getColumnIndex("Carbs")),
                                    cursor.getString(cursor.getColumnIndex("Protein")),
                                    cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                                    cursor.getString(cursor.getColumnIndex("Serving")),
                                    mealType, cursor.getString(cursor.getColumnIndex("ImageLink")),
                                    cursor.getInt(cursor.getColumnIndex("Day")),
                                    cursor.getInt(cursor.getColumnIndex("Fav")),
                                    cursor.getString(cursor.getColumnIndex("DietType")),
                                    cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                                    4, mealType
                                )
                            )
                        }
                        // Dinner is tested in a separate if, outside the else-if chain. A row
                        // named Dinner matches none of the branches above, so it is still added
                        // once.
                        if (mealType == "Dinner") {
                            data.add(
                                Receipe(
                                    cursor.getString(cursor.getColumnIndex("RecipeName")),
                                    cursor.getString(cursor.getColumnIndex("Ingredients")),
                                    cursor.getString(cursor.getColumnIndex("Preparation")),
                                    cursor.getString(cursor.getColumnIndex("CookTime")),
                                    cursor.getString(cursor.getColumnIndex("Calories")),
                                    cursor.getString(cursor.getColumnIndex("Fat")),
                                    cursor.getString(cursor.getColumnIndex("Carbs")),
                                    cursor.getString(cursor.getColumnIndex("Protein")),
                                    cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                                    cursor.getString(cursor.getColumnIndex("Serving")),
                                    mealType, cursor.getString(cursor.getColumnIndex("ImageLink")),
                                    cursor.getInt(cursor.getColumnIndex("Day")),
                                    cursor.getInt(cursor.getColumnIndex("Fav")),
                                    cursor.getString(cursor.getColumnIndex("DietType")),
                                    cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                                    5, mealType
                                )
                            )
                        }

                    } while (cursor.moveToNext())
                }
                cursor.close()
                return data
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }


    /**
     * Returns all favourited Recipes rows (Fav = 1), classified as in nutritionList, followed by
     * all favourited meal-plan rows. Returns null if either read fails.
     */
    val favNutritionList: ArrayList<Receipe>?
        get() {
            val data = ArrayList<Receipe>()
            try {
                val selectQuery = "Select * From $DB_TABLE_PLANRECIPE Where Fav = 1"
                var cursor = db!!.rawQuery(selectQuery, null)
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val mealType: String = cursor.getString(cursor.getColumnIndex("Main_catNM"))
                        if (mealType == "Breakfast") {
                            val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                            val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                            val prep = cursor.getString(cursor.getColumnIndex("Preparation"))
                            val cookTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                            val calories = cursor.getString(cursor.getColumnIndex("Calories"))
                            val fat = cursor.getString(cursor.getColumnIndex("Fat"))
                            val carbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                            val protein = cursor.getString(cursor.getColumnIndex("Protein"))
                            val quantity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                            val serving = cursor.getString(cursor.getColumnIndex("Serving"))
                            val image = cursor.getString(cursor.getColumnIndex("ImageLink"))
                            val day = cursor.getInt(cursor.getColumnIndex("Day"))
                            val fav = cursor.getInt(cursor.getColumnIndex("Fav"))
                            val dietType = cursor.getString(cursor.getColumnIndex("DietType"))
                            val fitnessgoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                            val catId = 1
                            val category = mealType

                            val receipe = Receipe(
                                recipeName,
                                ingredients,
                                prep,
                                cookTime,
                                calories,
                                fat,
                                carbs,
                                protein,
                                quantity,
                                serving,
                                mealType,
                                image,
                                day,
                                fav,
                                dietType,
                                fitnessgoal,
                                catId,
                                category
                            )
                            data.add(receipe)
                        } else if (mealType.contains("Morning Snack")) {
                            val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                            val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                            val prep = cursor.getString(cursor.getColumnIndex("Preparation"))
                            val cookTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                            val calories = cursor.getString(cursor.getColumnIndex("Calories"))
                            val fat = cursor.getString(cursor.getColumnIndex("Fat"))
                            val carbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                            val protein = cursor.getString(cursor.getColumnIndex("Protein"))
                            val quantity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                            val serving = cursor.getString(cursor.getColumnIndex("Serving"))
                            val image = cursor.getString(cursor.getColumnIndex("ImageLink"))
                            val day = cursor.getInt(cursor.getColumnIndex("Day"))
                            val fav = cursor.getInt(cursor.getColumnIndex("Fav"))
                            val dietType = cursor.getString(cursor.getColumnIndex("DietType"))
                            val fitnessgoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                            val catId = 2
                            val category = mealType

                            val receipe = Receipe(
                                recipeName,
                                ingredients,
                                prep,
                                cookTime,
                                calories,
                                fat,
                                carbs,
                                protein,
                                quantity,
                                serving,
                                mealType,
                                image,
                                day,
                                fav,
                                dietType,
                                fitnessgoal,
                                catId,
                                category
                            )
                            data.add(receipe)
                        } else if (mealType == "Lunch") {
                            val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                            val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                            val prep = cursor.getString(cursor.getColumnIndex("Preparation"))
                            val cookTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                            val calories = cursor.getString(cursor.getColumnIndex("Calories"))
                            val fat = cursor.getString(cursor.getColumnIndex("Fat"))
                            val carbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                            val protein = cursor.getString(cursor.getColumnIndex("Protein"))
                            val quantity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                            val serving = cursor.getString(cursor.getColumnIndex("Serving"))
                            val image = cursor.getString(cursor.getColumnIndex("ImageLink"))
                            val day = cursor.getInt(cursor.getColumnIndex("Day"))
                            val fav = cursor.getInt(cursor.getColumnIndex("Fav"))
                            val dietType = cursor.getString(cursor.getColumnIndex("DietType"))
                            val fitnessgoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                            val catId = 3
                            val category = mealType

                            val receipe = Receipe(
                                recipeName,
                                ingredients,
                                prep,
                                cookTime,
                                calories,
                                fat,
                                carbs,
                                protein,
                                quantity,
                                serving,
                                mealType,
                                image,
                                day,
                                fav,
                                dietType,
                                fitnessgoal,
                                catId,
                                category
                            )
                            data.add(receipe)
                        } else if (mealType.contains("Evening Snack")) {
                            val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                            val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                            val prep = cursor.getString(cursor.getColumnIndex("Preparation"))
                            val cookTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                            val calories = cursor.getString(cursor.getColumnIndex("Calories"))
                            val fat = cursor.getString(cursor.getColumnIndex("Fat"))
                            val carbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                            val protein = cursor.getString(cursor.getColumnIndex("Protein"))
                            val quantity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                            val serving = cursor.getString(cursor.getColumnIndex("Serving"))
                            val image = cursor.getString(cursor.getColumnIndex("ImageLink"))
                            val day = cursor.getInt(cursor.getColumnIndex("Day"))
                            val fav = cursor.getInt(cursor.getColumnIndex("Fav"))
                            val dietType = cursor.getString(cursor.getColumnIndex("DietType"))
                            val fitnessgoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                            val catId = 4
                            val category = mealType

                            val receipe = Receipe(
                                recipeName,
                                ingredients,
                                prep,
                                cookTime,
                                calories,
                                fat,
                                carbs,
                                protein,
                                quantity,
                                serving,
                                mealType,
                                image,
                                day,
                                fav,
                                dietType,
                                fitnessgoal,
                                catId,
                                category
                            )
                            data.add(receipe)
                        }
                        if (mealType == "Dinner") {
                            val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                            val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                            val prep = cursor.getString(cursor.getColumnIndex("Preparation"))
                            val cookTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                            val calories = cursor.getString(cursor.getColumnIndex("Calories"))
                            val fat = cursor.getString(cursor.getColumnIndex("Fat"))
                            val carbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                            val protein = cursor.getString(cursor.getColumnIndex("Protein"))
                            val quantity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                            val serving = cursor.getString(cursor.getColumnIndex("Serving"))
                            val image = cursor.getString(cursor.getColumnIndex("ImageLink"))
                            val day = cursor.getInt(cursor.getColumnIndex("Day"))
                            val fav = cursor.getInt(cursor.getColumnIndex("Fav"))
                            val dietType = cursor.getString(cursor.getColumnIndex("DietType"))
                            val fitnessgoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                            val catId = 5
                            val category = mealType

                            val receipe = Receipe(
                                recipeName,
                                ingredients,
                                prep,
                                cookTime,
                                calories,
                                fat,
                                carbs,
                                protein,
                                quantity,
                                serving,
                                mealType,
                                image,
                                day,
                                fav,
                                dietType,
                                fitnessgoal,
                                catId,
                                category
                            )
                            data.add(receipe)
                        }

                    } while (cursor.moveToNext())
                }
                cursor.close()

                // Favourites from the meal-plan table take their meal type from the MealType column
                val selectQueryMeal = "Select * From $DB_TABLE_MEAL_PLAN_NEW Where Fav = 1"
                cursor = db!!.rawQuery(selectQueryMeal, null)
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                        val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                        val prep = cursor.getString(cursor.getColumnIndex("Preparation"))
                        val cookTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                        val calories = cursor.getString(cursor.getColumnIndex("Calories"))
                        val fat = cursor.getString(cursor.getColumnIndex("Fat"))
                        val carbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                        val protein = cursor.getString(cursor.getColumnIndex("Protein"))
                        val quantity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                        val serving = cursor.getString(cursor.getColumnIndex("Serving"))
                        val mealType = cursor.getString(cursor.getColumnIndex("MealType"))
                        val image = cursor.getString(cursor.getColumnIndex("ImageLink"))
                        val day = cursor.getInt(cursor.getColumnIndex("Day"))
                        val fav = cursor.getInt(cursor.getColumnIndex("Fav"))
                        val dietType = cursor.getString(cursor.getColumnIndex("DietType"))
                        val fitnessgoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                        // catId 0 marks rows that came from the meal-plan table rather than from
                        // one of the five recipe categories.
                        val catId = 0
                        val category: String = cursor.getString(cursor.getColumnIndex("MealType"))

                        val receipe = Receipe(
                            recipeName,
                            ingredients,
                            prep,
                            cookTime,
                            calories,
                            fat,
                            carbs,
                            protein,
                            quantity,
                            serving,
                            mealType,
                            image,
                            day,
                            fav,
                            dietType,
                            fitnessgoal,
                            catId,
                            category
                        )
                        data.add(receipe)
                    } while (cursor.moveToNext())
                }
                cursor.close()
                return data
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }

    // Builds an INTERSECT query from the saved diet, meal, calorie and preparation-time
    // preferences, runs it, and then drops recipes whose preparation time is over the limit.
    @SuppressLint("Range")
    fun getNutritionListInSelction(): ArrayList<Receipe>? {
        var recipes = ArrayList<Receipe>()
        pref= Prefs(acontext)
        var query=StringBuilder()
        // Preference values are bound as query arguments in the order of the '?' placeholders
        val queryArgs = ArrayList<String>()
        try {
            Log.e("getNutritionListInSelction", pref!!.dietType)

            // The first active filter starts the query with a SELECT, and each later one adds
            // INTERSECT SELECT, so only rows meeting every chosen filter remain. Example: diet
            // Vegan and calories Below 200 kcal give Select * From Recipes Where DietType = ?
            // INTERSECT SELECT * FROM Recipes Where Calories < 200, with Vegan bound to the
            // placeholder.
            if (pref!!.dietType != "Any") {
                if(query.isEmpty()) {
                    query.append("Select * From $DB_TABLE_PLANRECIPE Where $KEY_MAINCAT = ?")
                }else{
                    query.append("INTERSECT SELECT * FROM $DB_TABLE_PLANRECIPE Where $KEY_MAINCAT = ?")
                }
                queryArgs.add(pref!!.dietType)
            }

            Log.e("getNutritionListI DIER", pref!!.diet)
            if(pref!!.diet!="Any"){
                Log.e("query.length",query.length.toString())
                if(query.isEmpty()) {
                    query.append("Select * From $DB_TABLE_PLANRECIPE Where DietType = ?")
                }
                else{
                    query.append(" INTERSECT SELECT * FROM $DB_TABLE_PLANRECIPE Where $KEY_DIETTYPE = ?")
                }
                queryArgs.add(pref!!.diet)
                Log.e("query.length11",query.toString())
            }


            Log.e("getNutritionListI prepareTime", pref!!.prepareTime)
            // The preparation-time step adds an unfiltered SELECT of the whole table, which keeps
            // the query valid when it is the only filter. The actual time limit is applied to the
            // list after the query.
            if(pref!!.prepareTime!="Any"){
                pref!!.prepareTime.removePrefix("Max").removeSuffix("Minutes")
                if(query.isEmpty()) {
                   query.append("Select * From $DB_TABLE_PLANRECIPE")
                }
                else{
                    query.append(" INTERSECT SELECT * FROM $DB_TABLE_PLANRECIPE")
                }
                    }



            Log.e("NutritionListcalories", pref!!.calories)
            // Calorie choices: Below 200 kcal selects Calories < 200, Above 300 kcal selects >
            // 300, and any other value except Any selects 200 to 300 inclusive.
            if(pref!!.calories!="Any"){
                if(pref!!.calories=="Below 200 kcal"){
                    if(query.isEmpty()) {
                        query.append("Select * From $DB_TABLE_PLANRECIPE Where $KEY_CALORIES < 200")
                    }
                    else{
                        query.append(" INTERSECT SELECT * FROM $DB_TABLE_PLANRECIPE Where $KEY_CALORIES < 200")
                    }
                }
                else if(pref!!.calories=="Above 300 kcal"){
                    if(query.isEmpty()) {
                        query.append("Select * From $DB_TABLE_PLANRECIPE Where $KEY_CALORIES > 300")
                    }
                    else{
                        query.append(" INTERSECT SELECT * FROM $DB_TABLE_PLANRECIPE Where $KEY_CALORIES > 300")
                    }

                }
                else {
                    if(query.isEmpty()) {
                        query.append("Select * From $DB_TABLE_PLANRECIPE Where $KEY_CALORIES >= 200 AND $KEY_CALORIES <= 300")
                    }
                    else{
                        query.append(" INTERSECT SELECT * FROM $DB_TABLE_PLANRECIPE Where $KEY_CALORIES >= 200 AND $KEY_CALORIES <= 300")
                    }
                }
            }



            Log.e("query",query.toString())
            // queryArgs holds one value per '?', in the order the clauses were appended: dietType
            // first, then diet.
            var cursor = db!!.rawQuery(query.toString(), queryArgs.toTypedArray())

                if (cursor.count>0) {
                    cursor.moveToFirst()
                    do {
                        var receipe: Receipe? = null

                        // Rows become Receipe objects with category ids 1 to 5, as in
                        // nutritionList. When at least two clauses are joined, INTERSECT also
                        // removes duplicate rows, so a matching recipe appears once.
                        var mainCat = cursor.getString(cursor.getColumnIndex(KEY_MAINCAT))
                        if (mainCat.equals("Breakfast")) {
                            receipe = Receipe(
                                cursor.getString(cursor.getColumnIndex(KEY_RECIPENAME)),
                                cursor.getString(cursor.getColumnIndex(KEY_INGREDIENT)),
                                cursor.getString(cursor.getColumnIndex(KEY_PREPARATION)),
                                cursor.getString(cursor.getColumnIndex(KEY_COOKTIME)),
                                cursor.getString(cursor.getColumnIndex(KEY_CALORIES)),
                                cursor.getString(cursor.getColumnIndex(KEY_FAT)),
                                cursor.getString(cursor.getColumnIndex(KEY_CARBS)),
                                cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)),
                                cursor.getString(cursor.getColumnIndex(KEY_QUANTITY)),
                                cursor.getString(cursor.getColumnIndex(KEY_SERVING)),
                                mainCat,
                                cursor.getString(cursor.getColumnIndex(KEY_IMAGELINK)),
                                cursor.getInt(cursor.getColumnIndex(KEY_DAY)),
                                cursor.getInt(cursor.getColumnIndex(KEY_FAVORITE)),
                                cursor.getString(cursor.getColumnIndex(KEY_DIETTYPE)),
                                cursor.getString(cursor.getColumnIndex(KEY_FITNESSGOAL)),
                                1,
                                mainCat
                            )
                            // receipe was just assigned a constructed object, so the non-null
                            // assertion cannot fail here.
                            recipes.add(receipe!!)
                        }
                        else if (mainCat.contains("Morning Snack")) {
                            receipe = Receipe(
                                cursor.getString(cursor.getColumnIndex(KEY_RECIPENAME)),
                                cursor.getString(cursor.getColumnIndex(KEY_INGREDIENT)),
                                cursor.getString(cursor.getColumnIndex(KEY_PREPARATION)),
                                cursor.getString(cursor.getColumnIndex(KEY_COOKTIME)),
                                cursor.getString(cursor.getColumnIndex(KEY_CALORIES)),
                                cursor.getString(cursor.getColumnIndex(KEY_FAT)),
                                cursor.getString(cursor.getColumnIndex(KEY_CARBS)),
                                cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)),
                                cursor.getString(cursor.getColumnIndex(KEY_QUANTITY)),
                                cursor.getString(cursor.getColumnIndex(KEY_SERVING)),
                                mainCat,
                                cursor.getString(cursor.getColumnIndex(KEY_IMAGELINK)),
                                cursor.getInt(cursor.getColumnIndex(KEY_DAY)),
                                cursor.getInt(cursor.getColumnIndex(KEY_FAVORITE)),
                                cursor.getString(cursor.getColumnIndex(KEY_DIETTYPE)),
                                cursor.getString(cursor.getColumnIndex(KEY_FITNESSGOAL)),
                                2,
                                mainCat
                            )
                            recipes.add(receipe!!)
                        }
                        else if (mainCat.equals("Lunch")) {
                            receipe = Receipe(
                                cursor.getString(cursor.getColumnIndex(KEY_RECIPENAME)),
                                cursor.getString(cursor.getColumnIndex(KEY_INGREDIENT)),
                                cursor.getString(cursor.getColumnIndex(KEY_PREPARATION)),
                                cursor.getString(cursor.getColumnIndex(KEY_COOKTIME)),
                                cursor.getString(cursor.getColumnIndex(KEY_CALORIES)),
                                cursor.getString(cursor.getColumnIndex(KEY_FAT)),
                                cursor.getString(cursor.getColumnIndex(KEY_CARBS)),
                                cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)),
                                cursor.getString(cursor.getColumnIndex(KEY_QUANTITY)),
                                cursor.getString(cursor.getColumnIndex(KEY_SERVING)),
                                mainCat,
                                cursor.getString(cursor.getColumnIndex(KEY_IMAGELINK)),
                                cursor.getInt(cursor.getColumnIndex(KEY_DAY)),
                                cursor.getInt(cursor.getColumnIndex(KEY_FAVORITE)),
                                cursor.getString(cursor.getColumnIndex(KEY_DIETTYPE)),
                                cursor.getString(cursor.getColumnIndex(KEY_FITNESSGOAL)),
                                3,
                                mainCat
                            )
                            recipes.add(receipe!!)

                        }

                        else if (mainCat.contains("Evening Snack")) {
                            receipe = Receipe(
                                cursor.getString(cursor.getColumnIndex(KEY_RECIPENAME)),
                                cursor.getString(cursor.getColumnIndex(KEY_INGREDIENT)),
                                cursor.getString(cursor.getColumnIndex(KEY_PREPARATION)),
                                cursor.getString(cursor.getColumnIndex(KEY_COOKTIME)),
                                cursor.getString(cursor.getColumnIndex(KEY_CALORIES)),
                                cursor.getString(cursor.getColumnIndex(KEY_FAT)),
                                cursor.getString(cursor.getColumnIndex(KEY_CARBS)),
                                cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)),
                                cursor.getString(cursor.getColumnIndex(KEY_QUANTITY)),
                                cursor.getString(cursor.getColumnIndex(KEY_SERVING)),
                                mainCat,
                                cursor.getString(cursor.getColumnIndex(KEY_IMAGELINK)),
                                cursor.getInt(cursor.getColumnIndex(KEY_DAY)),
                                cursor.getInt(cursor.getColumnIndex(KEY_FAVORITE)),
                                cursor.getString(cursor.getColumnIndex(KEY_DIETTYPE)),
                                cursor.getString(cursor.getColumnIndex(KEY_FITNESSGOAL)),
                                4,
                                mainCat
                            )
                            recipes.add(receipe!!)

                        }
                        if (mainCat.equals("Dinner")) {
                            receipe = Receipe(
                                cursor.getString(cursor.getColumnIndex(KEY_RECIPENAME)),
                                cursor.getString(cursor.getColumnIndex(KEY_INGREDIENT)),
                                cursor.getString(cursor.getColumnIndex(KEY_PREPARATION)),
                                cursor.getString(cursor.getColumnIndex(KEY_COOKTIME)),
                                cursor.getString(cursor.getColumnIndex(KEY_CALORIES)),
                                cursor.getString(cursor.getColumnIndex(KEY_FAT)),
                                cursor.getString(cursor.getColumnIndex(KEY_CARBS)),
                                cursor.getString(cursor.getColumnIndex(KEY_PROTEIN)),
                                cursor.getString(cursor.getColumnIndex(KEY_QUANTITY)),
                                cursor.getString(cursor.getColumnIndex(KEY_SERVING)),
                                mainCat,
                                cursor.getString(cursor.getColumnIndex(KEY_IMAGELINK)),
                                cursor.getInt(cursor.getColumnIndex(KEY_DAY)),
                                cursor.getInt(cursor.getColumnIndex(KEY_FAVORITE)),
                                cursor.getString(cursor.getColumnIndex(KEY_DIETTYPE)),
                                cursor.getString(cursor.getColumnIndex(KEY_FITNESSGOAL)),
                                5,
                                mainCat
                            )
                            recipes.add(receipe!!)

                        }

                    } while (cursor.moveToNext())

                }

            cursor.close()

            // Preparation time is filtered after reading because pre_Time is text made of a number
            // and a unit.
            if(pref!!.prepareTime!="Any"){
                try {
                // Maximum preparation time in minutes from the saved preference

                    var maxTime=pref!!.prepareTime.removePrefix("Max").removeSuffix("Minutes")

                    // For a saved value such as Max 30 Minutes, removing Max and Minutes leaves '
                    // 30 ', which trims to 30.
                    var maxMinutes=maxTime.trim().toString().toInt()
                    // Iterate over the current data list and filter the items
                    var i = 0
                    // pre_Time is split at spaces. When the second word is hr, the first is
                    // multiplied by 60; otherwise it counts as minutes. Example: 1 hr gives 60 and
                    // is removed against a limit of 30, while 25 min gives 25 and stays. After a
                    // removal i steps back, so the element that slid into slot i is checked next.
                    // A time without a second word throws, and the catch leaves the remaining
                    // items unfiltered.
                    while (i < recipes.size) {
                        if((if ((recipes.get(i).pre_Time!!.split(" ")[1]) == "hr")(recipes.get(i).pre_Time!!.split(" ")[0]).toInt() * 60 else(recipes.get(i).pre_Time!!.split(" ")[0]).toInt()) > maxMinutes){
                            recipes.removeAt(i)
                            i--
                        }
                        i++
                        Log.e("i", "$i" + "value")
                    }
                }
                catch (e:Exception){
                    Log.e("error",e.message+" err")
                }

            }
            Log.e("size", recipes.size.toString() + "size ")




            return recipes
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // null is returned only when building or running the query fails.
        return null
    }

    // Builds favourite queries from the saved preferences (diet, prep time, calories), runs them
    // against the recipe and meal plan tables, and filters the results by preparation time.
    fun getFavNutritionListInSelction(): ArrayList<Receipe>? {
        val rList = ArrayList<Receipe>()
        pref = Prefs(acontext)
        var selectQuery = StringBuilder()
        val selectArgs = ArrayList<String>()
        try {
            //check diet type
            if (pref!!.favDietType.toString() != "Any") {
                if (selectQuery.length == 0) {
                    selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Main_catNM = ? AND Fav = 1")
                } else {
                    selectQuery.append(" INTERSECT SELECT * FROM " + " " + DB_TABLE_PLANRECIPE + " " + "Where Main_catNM = ? AND Fav = 1")

                }
                selectArgs.add(pref!!.favDietType.toString())
            }
            //check if user switch diet
            if (pref!!.favDiet.toString() != "Any") {
                if (selectQuery.length == 0) {
                    selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where DietType = ? AND Fav = 1")
                } else {
                    selectQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where DietType = ? AND Fav = 1")

                }
                selectArgs.add(pref!!.favDiet.toString())
            }

            //check recipe cooking time
            if (pref!!.favPrepareTime.toString() != "Any") {
                var prepTime = pref!!.favPrepareTime.toString().removePrefix("Max").removeSuffix("Minutes")
                if (selectQuery.length == 0) {
                    selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Fav = 1")
                } else {
                    selectQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Fav = 1")

                }
            }



            //check calories
            if (pref!!.favCalories.toString() != "Any") {
                if (pref!!.favCalories.toString() == "Below 200 kcal") {
                    if (selectQuery.length == 0) {
                        selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Calories < 200 AND Fav = 1")
                    } else {
                        selectQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Calories < 200 AND Fav = 1")

                    }
                } else if (pref!!.favCalories.toString() == "Above 300 kcal") {
                    if (selectQuery.length == 0) {
                        selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Calories > 300 AND Fav = 1")
                    } else {
                        selectQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Calories > 300 AND Fav = 1")

                    }
                } else {
                    if (selectQuery.length == 0) {
                        selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1")
                    } else {
                        selectQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1")

                    }
                }
            }


            Log.e("queryrecipes",selectQuery.toString())

            // selectArgs holds favDietType and then favDiet, matching the order of the '?'
            // placeholders in selectQuery.
            val cursor = db!!.rawQuery(selectQuery.toString(), selectArgs.toTypedArray())

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {

                    // Rows are classified by Main_catNM with ids 1 to 5, as in nutritionList;
                    // other categories are skipped.
                    val dishType = cursor.getString(cursor.getColumnIndex("Main_catNM"))
                    if (dishType == "Breakfast") {
                        val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                        val recpIng = cursor.getString(cursor.getColumnIndex("Ingredients"))
                        val recpPreparation = cursor.getString(cursor.getColumnIndex("Preparation"))
                        val recpPreTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                        val recpCalories = cursor.getString(cursor.getColumnIndex("Calories"))
                        val recpFat = cursor.getString(cursor.getColumnIndex("Fat"))
                        val recpCarbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                        val recpProtien = cursor.getString(cursor.getColumnIndex("Protein"))
                        val recpQunatity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                        val recpServing = cursor.getString(cursor.getColumnIndex("Serving"))
                        val recpImage = cursor.getString(cursor.getColumnIndex("ImageLink"))
                        val recpDay = cursor.getInt(cursor.getColumnIndex("Day"))
                        val recFavorite = cursor.getInt(cursor.getColumnIndex("Fav"))
                        val recpDietType = cursor.getString(cursor.getColumnIndex("DietType"))
                        val recpFitnessGoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))

                        rList.add(Receipe(recipeName, recpIng, recpPreparation, recpPreTime, recpCalories, recpFat,recpCarbs,recpProtien,recpQunatity,recpServing,dishType,recpImage,recpDay,recFavorite,recpDietType,recpFitnessGoal,1,dishType))
                    } else if (dishType.contains("Morning Snack")) {

                        val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                        val recpIng = cursor.getString(cursor.getColumnIndex("Ingredients"))
                        val recpPreparation = cursor.getString(cursor.getColumnIndex("Preparation"))
                        val recpPreTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                        val recpCalories = cursor.getString(cursor.getColumnIndex("Calories"))
                        val recpFat = cursor.getString(cursor.getColumnIndex("Fat"))
                        val recpCarbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                        val recpProtien = cursor.getString(cursor.getColumnIndex("Protein"))
                        val recpQunatity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                        val recpServing = cursor.getString(cursor.getColumnIndex("Serving"))
                        val recpImage = cursor.getString(cursor.getColumnIndex("ImageLink"))
                        val recpDay = cursor.getInt(cursor.getColumnIndex("Day"))
                        val recFavorite = cursor.getInt(cursor.getColumnIndex("Fav"))
                        val recpDietType = cursor.getString(cursor.getColumnIndex("DietType"))
                        val recpFitnessGoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                        rList.add(Receipe(recipeName, recpIng, recpPreparation, recpPreTime, recpCalories, recpFat,recpCarbs,recpProtien,recpQunatity,recpServing,dishType,recpImage,recpDay,recFavorite,recpDietType,recpFitnessGoal,2,dishType))
                    }
                    else if (dishType == "Lunch") {

                        val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                        val recpIng = cursor.getString(cursor.getColumnIndex("Ingredients"))
                        val recpPreparation = cursor.getString(cursor.getColumnIndex("Preparation"))
                        val recpPreTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                        val recpCalories = cursor.getString(cursor.getColumnIndex("Calories"))
                        val recpFat = cursor.getString(cursor.getColumnIndex("Fat"))
                        val recpCarbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                        val recpProtien = cursor.getString(cursor.getColumnIndex("Protein"))
                        val recpQunatity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                        val recpServing = cursor.getString(cursor.getColumnIndex("Serving"))
                        val recpImage = cursor.getString(cursor.getColumnIndex("ImageLink"))
                        val recpDay = cursor.getInt(cursor.getColumnIndex("Day"))
                        val recFavorite = cursor.getInt(cursor.getColumnIndex("Fav"))
                        val recpDietType = cursor.getString(cursor.getColumnIndex("DietType"))
                        val recpFitnessGoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                        rList.add(Receipe(recipeName, recpIng, recpPreparation, recpPreTime, recpCalories, recpFat,recpCarbs,recpProtien,recpQunatity,recpServing,dishType,recpImage,recpDay,recFavorite,recpDietType,recpFitnessGoal,3,dishType))
                    }
                    else if (dishType.contains("Evening Snack")) {
                        val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                        val recpIng = cursor.getString(cursor.getColumnIndex("Ingredients"))
                        val recpPreparation = cursor.getString(cursor.getColumnIndex("Preparation"))
                        val recpPreTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                        val recpCalories = cursor.getString(cursor.getColumnIndex("Calories"))
                        val recpFat = cursor.getString(cursor.getColumnIndex("Fat"))
                        val recpCarbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                        val recpProtien = cursor.getString(cursor.getColumnIndex("Protein"))
                        val recpQunatity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                        val recpServing = cursor.getString(cursor.getColumnIndex("Serving"))
                        val recpImage = cursor.getString(cursor.getColumnIndex("ImageLink"))
                        val recpDay = cursor.getInt(cursor.getColumnIndex("Day"))
                        val recFavorite = cursor.getInt(cursor.getColumnIndex("Fav"))
                        val recpDietType = cursor.getString(cursor.getColumnIndex("DietType"))
                        val recpFitnessGoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                        rList.add(Receipe(recipeName, recpIng, recpPreparation, recpPreTime, recpCalories, recpFat,recpCarbs,recpProtien,recpQunatity,recpServing,dishType,recpImage,recpDay,recFavorite,recpDietType,recpFitnessGoal,4,dishType))
                    }

                    if (dishType == "Dinner") {
                        val recipeName = cursor.getString(cursor.getColumnIndex("RecipeName"))
                        val recpIng = cursor.getString(cursor.getColumnIndex("Ingredients"))
                        val recpPreparation = cursor.getString(cursor.getColumnIndex("Preparation"))
                        val recpPreTime = cursor.getString(cursor.getColumnIndex("CookTime"))
                        val recpCalories = cursor.getString(cursor.getColumnIndex("Calories"))
                        val recpFat = cursor.getString(cursor.getColumnIndex("Fat"))
                        val recpCarbs = cursor.getString(cursor.getColumnIndex("Carbs"))
                        val recpProtien = cursor.getString(cursor.getColumnIndex("Protein"))
                        val recpQunatity = cursor.getString(cursor.getColumnIndex("Quantity(makes)"))
                        val recpServing = cursor.getString(cursor.getColumnIndex("Serving"))
                        val recpImage = cursor.getString(cursor.getColumnIndex("ImageLink"))
                        val recpDay = cursor.getInt(cursor.getColumnIndex("Day"))
                        val recFavorite = cursor.getInt(cursor.getColumnIndex("Fav"))
                        val recpDietType = cursor.getString(cursor.getColumnIndex("DietType"))
                        val recpFitnessGoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                        rList.add(Receipe(recipeName, recpIng, recpPreparation, recpPreTime, recpCalories, recpFat,recpCarbs,recpProtien,recpQunatity,recpServing,dishType,recpImage,recpDay,recFavorite,recpDietType,recpFitnessGoal,5,dishType))
                    }
                } while (cursor.moveToNext())


            }
            cursor.close()


            // This first time filter runs over the recipe rows only; the parsing follows the rule
            // described in getNutritionListInSelction.
            if (pref!!.favPrepareTime.toString() != "Any") {
                try {
                    var prepTime = pref!!.favPrepareTime.toString().removePrefix("Max").removeSuffix("Minutes")

                    var prep = prepTime.trim().toInt()
                    var i = 0
                    while (i < rList.size) {
                        var prepNew = 0
                        if (rList[i].pre_Time!!.split(" ")[1] == "hr") {
                            prepNew = rList[i].pre_Time!!.split(" ")[0].toInt() * 60
                        } else {
                            prepNew = rList[i].pre_Time!!.split(" ")[0].toInt()
                        }
                        if (prepNew > prep) {
                            rList.removeAt(i)
                            i --
                        }
                        i += 1
                        Log.e("i",i.toString()+"value")
                    }
                } catch (e: Exception) {
                    Log.e("error",e.message + " err")
                }

            }




            // The meal-plan query mirrors the recipe query, with MealType in place of Main_catNM
            // and its own argument list mealArgs.
            var mealQuery = StringBuilder()
            val mealArgs = ArrayList<String>()


            //check diet type
            if (pref!!.favDietType.toString() != "Any") {
                if (mealQuery.length == 0) {
                    mealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where MealType = ? AND Fav = 1")
                } else {
                    mealQuery.append(" INTERSECT SELECT * FROM " + " " + DB_TABLE_MEAL_PLAN_NEW + " " + "Where MealType = ? AND Fav = 1")

                }
                mealArgs.add(pref!!.favDietType.toString())
            }
            //check if user switch diet
            if (pref!!.favDiet.toString() != "Any") {
                if (mealQuery.length == 0) {
                    mealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where DietType = ? AND Fav = 1")
                } else {
                    mealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where DietType = ? AND Fav = 1")

                }
                mealArgs.add(pref!!.favDiet.toString())
            }

            //check recipe cooking time
            if (pref!!.favPrepareTime.toString() != "Any") {
                var prepTime = pref!!.favPrepareTime.toString().removePrefix("Max").removeSuffix("Minutes")
                if (mealQuery.length == 0) {
                    mealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
                } else {
                    mealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")

                }
            }



            //check calories
            if (pref!!.favCalories.toString() != "Any") {
                // Here the calorie choice is compared with the below200 and above300 string
                // resources, while the recipe query above compares with fixed English text. The
                // two queries can take different calorie branches if those resources hold other
                // text.
                if (pref!!.favCalories.toString() == acontext.resources.getString(R.string.below200)) {
                    if (mealQuery.length == 0) {
                        mealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")
                    } else {
                        mealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")

                    }
                } else if (pref!!.favCalories.toString() == acontext.resources.getString(R.string.above300)) {
                    if (mealQuery.length == 0) {
                        mealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")
                    } else {
                        mealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")

                    }
                } else {
                    if (mealQuery.length == 0) {
                        mealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1")
                    } else {
                        mealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1")

                    }
                }
            }



            Log.e("querymeal",mealQuery.toString())
            val mealCursor = db!!.rawQuery(mealQuery.toString(), mealArgs.toTypedArray())


            if (mealCursor.count > 0) {
                mealCursor.moveToFirst()
                do {


                    val recipeName = mealCursor.getString(mealCursor.getColumnIndex("RecipeName"))
                    val recpIng = mealCursor.getString(mealCursor.getColumnIndex("Ingredients"))
                    val recpPreparation = mealCursor.getString(mealCursor.getColumnIndex("Preparation"))
                    val recpPreTime = mealCursor.getString(mealCursor.getColumnIndex("CookTime"))
                    val recpCalories = mealCursor.getString(mealCursor.getColumnIndex("Calories"))
                    val recpFat = mealCursor.getString(mealCursor.getColumnIndex("Fat"))
                    val recpCarbs = mealCursor.getString(mealCursor.getColumnIndex("Carbs"))
                    val recpProtien = mealCursor.getString(mealCursor.getColumnIndex("Protein"))
                    val recpQunatity = mealCursor.getString(mealCursor.getColumnIndex("Quantity(makes)"))
                    val recpServing = mealCursor.getString(mealCursor.getColumnIndex("Serving"))
                    val dishType = mealCursor.getString(mealCursor.getColumnIndex("MealType"))
                    val recpImage = mealCursor.getString(mealCursor.getColumnIndex("ImageLink"))
                    val recpDay = mealCursor.getInt(mealCursor.getColumnIndex("Day"))
                    val recFavorite = mealCursor.getInt(mealCursor.getColumnIndex("Fav"))
                    val recpDietType = mealCursor.getString(mealCursor.getColumnIndex("DietType"))
                    val recpFitnessGoal = mealCursor.getString(mealCursor.getColumnIndex("FitnessGoal"))
                    val preType = mealCursor.getString(mealCursor.getColumnIndex("MealType"))
                    // Meal-plan rows keep their MealType as both the displayed type and the
                    // category, with id 0.
                    rList.add(Receipe(recipeName, recpIng, recpPreparation, recpPreTime, recpCalories, recpFat,recpCarbs,recpProtien,recpQunatity,recpServing,dishType,recpImage,recpDay,recFavorite,recpDietType,recpFitnessGoal,0,preType))

                } while (mealCursor.moveToNext())


            }
            mealCursor.close()

            // This second pass walks the whole combined list, so the recipe rows filtered above
            // are checked again along with the meal-plan rows.
            if (pref!!.favPrepareTime.toString() != "Any") {
                try {
                    var prepTime = pref!!.favPrepareTime.toString().removePrefix("Max").removeSuffix("Minutes")
                    var prep = prepTime.trim().toInt()
                    var i = 0
                    while (i < rList.size) {
                        var prepNew = 0
                        if (rList[i].pre_Time!!.split(" ")[1] == "hr") {
                            prepNew = rList[i].pre_Time!!.split(" ")[0].toInt() * 60
                        } else {
                            prepNew = rList[i].pre_Time!!.split(" ")[0].toInt()
                        }
                        if (prepNew > prep) {
                            rList.removeAt(i)
                            i --
                        }
                        i += 1
                        Log.e("i",i.toString()+"value")
                    }
                } catch (e: Exception) {
                    Log.e("error",e.message + " err")
                }
            }
            return rList
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Searches Recipes by name. An empty keyword returns all rows; otherwise it returns rows whose
     * RecipeName contains the keyword. SQLite LIKE ignores case for ASCII letters, and a % or _ in
     * the keyword acts as a wildcard. Returns null on failure.
     */
    fun searchkeywordRecipelist(keyword: String): ArrayList<Receipe>? {

        val mylist = ArrayList<Receipe>()
        var query: String? = null
        var queryArgs: Array<String>? = null

        try {
              if (keyword.equals("")) {
                query = "Select * From $DB_TABLE_PLANRECIPE"
            } else {
                query = "Select * From $DB_TABLE_PLANRECIPE Where RecipeName like ?"
                // Example: keyword egg binds %egg%, which matches both Egg Salad and Scrambled
                // eggs.
                queryArgs = arrayOf("%" + keyword + "%")
            }

            val cur = db!!.rawQuery(query, queryArgs)
            if (cur.getCount() > 0) {
                cur.moveToFirst()
                do {
                    val main_catName = cur.getString(cur.getColumnIndex("Main_catNM"))

                    if (main_catName.equals("Breakfast")) {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),
                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,
                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 1, main_catName
                            )

                        )
                    } else if (main_catName.contains("Morning Snack")) {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 2, main_catName
                            )

                        )
                    } else if (main_catName.equals("Lunch")) {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 3, main_catName
                            )
                        )
                    } else {
                        // The Evening Snack test sits inside the else, so it behaves like the
                        // else-if chain in the sibling methods.
                        if (main_catName.contains("Evening Snack")) {
                            mylist.add(
                                Receipe(
                                    cur.getString(cur.getColumnIndex("RecipeName")),
                                    cur.getString(cur.getColumnIndex("Ingredients")),
                                    cur.getString(cur.getColumnIndex("Preparation")),
                                    cur.getString(cur.getColumnIndex("CookTime")),
                                    cur.getString(cur.getColumnIndex("Calories")),
                                    cur.getString(cur.getColumnIndex("Fat")),
                                    cur.getString(cur.getColumnIndex("Carbs")),
                                    cur.getString(cur.getColumnIndex("Protein")),
                                    cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                    cur.getString(cur.getColumnIndex("Serving")),
                                    main_catName,

                                    cur.getString(cur.getColumnIndex("ImageLink")),
                                    cur.getInt(cur.getColumnIndex("Day")),
                                    cur.getInt(cur.getColumnIndex("Fav")),
                                    cur.getString(cur.getColumnIndex("DietType")),
                                    cur.getString(cur.getColumnIndex("FitnessGoal")), 4, main_catName
                                )
                            )
                        }
                    }

                    if (main_catName.equals("Dinner")) {

                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 5, main_catName
                            )
                        )
                    }
                } while (cur.moveToNext())
            }
            cur.close()


            return mylist
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns favourited recipes matching the keyword, then favourited meal-plan rows matching it.
     * Both queries share queryArgs, which works because each has either no placeholder or exactly
     * one.
     */
    fun searchkeywordFavRecipelist(keyword: String): ArrayList<Receipe>? {
        val mylist = ArrayList<Receipe>()

        var query: String? = null
        var querymeal: String? = null
        var queryArgs: Array<String>? = null
        try {
            if (keyword.equals("")) {
                query = "Select * From $DB_TABLE_PLANRECIPE" + " Where Fav = 1"
                querymeal = "Select * From $DB_TABLE_MEAL_PLAN_NEW" + " Where Fav = 1"
            } else {
                query = "Select * From $DB_TABLE_PLANRECIPE" + " Where RecipeName like ? AND Fav = 1"
                querymeal = "Select * From $DB_TABLE_MEAL_PLAN_NEW" + " Where RecipeName like ? AND Fav = 1"
                queryArgs = arrayOf("%" + keyword + "%")
            }

            val cur = db!!.rawQuery(query, queryArgs)
            if (cur.getCount() > 0) {
                cur.moveToFirst()
                do {
                    val main_catName = cur.getString(cur.getColumnIndex("Main_catNM"))

                    if (main_catName.equals("Breakfast")) {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 1, main_catName
                            )
                        )
                    } else if (main_catName.contains("Morning Snack")) {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 2, main_catName
                            )
                        )
                    } else if (main_catName == "Lunch") {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 3, main_catName
                            )
                        )
                    } else if (main_catName.contains("Evening Snack")) {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 4, main_catName
                            )

                        )
                    }


                    if (main_catName == "Dinner") {
                        mylist.add(
                            Receipe(
                                cur.getString(cur.getColumnIndex("RecipeName")),
                                cur.getString(cur.getColumnIndex("Ingredients")),
                                cur.getString(cur.getColumnIndex("Preparation")),
                                cur.getString(cur.getColumnIndex("CookTime")),
                                cur.getString(cur.getColumnIndex("Calories")),
                                cur.getString(cur.getColumnIndex("Fat")),
                                cur.getString(cur.getColumnIndex("Carbs")),
                                cur.getString(cur.getColumnIndex("Protein")),
                                cur.getString(cur.getColumnIndex("Quantity(makes)")),

                                cur.getString(cur.getColumnIndex("Serving")),
                                main_catName,

                                cur.getString(cur.getColumnIndex("ImageLink")),
                                cur.getInt(cur.getColumnIndex("Day")),
                                cur.getInt(cur.getColumnIndex("Fav")),
                                cur.getString(cur.getColumnIndex("DietType")),
                                cur.getString(cur.getColumnIndex("FitnessGoal")), 5, main_catName
                            )
                        )
                    }


                } while (cur.moveToNext())
            }
            cur.close()

            Log.e("querymeal", querymeal)
            val curmeal = db!!.rawQuery(querymeal, queryArgs)
            if (curmeal.getCount() > 0) {
                curmeal.moveToFirst()
                do {

                    // Meal plan favourites are all listed under "Breakfast"
                    mylist.add(
                        Receipe(
                            curmeal.getString(curmeal.getColumnIndex("RecipeName")),
                            curmeal.getString(curmeal.getColumnIndex("Ingredients")),
                            curmeal.getString(curmeal.getColumnIndex("Preparation")),
                            curmeal.getString(curmeal.getColumnIndex("CookTime")),
                            curmeal.getString(curmeal.getColumnIndex("Calories")),
                            curmeal.getString(curmeal.getColumnIndex("Fat")),
                            curmeal.getString(curmeal.getColumnIndex("Carbs")),
                            curmeal.getString(curmeal.getColumnIndex("Protein")),
                            curmeal.getString(curmeal.getColumnIndex("Quantity(makes)")),

                            curmeal.getString(curmeal.getColumnIndex("Serving")),
                            "Breakfast",

                            curmeal.getString(curmeal.getColumnIndex("ImageLink")),
                            curmeal.getInt(curmeal.getColumnIndex("Day")),
                            curmeal.getInt(curmeal.getColumnIndex("Fav")),
                            curmeal.getString(curmeal.getColumnIndex("DietType")),
                            curmeal.getString(curmeal.getColumnIndex("FitnessGoal")), 0, "Breakfast"
                        )
                    )

                } while (curmeal.moveToNext())
            }
            curmeal.close()
            return mylist
        } catch (e: Exception) {
            e.printStackTrace()


        }

        return null
    }

    /**
     * Type Recipes updates Fav on every Recipes row with that name, whatever its day. Any other
     * type updates only the meal-plan row matching name, day, diet type and fitness goal.
     * favourite and dayNumber are Ints written into the SQL text, while the strings are bound.
     * Errors are logged and not passed on.
     */
    fun setFavouriteStatusInPlanOrRecipes(favourite:Int,type:String,title: CharSequence, dayNumber: Int, diettype:String, fitnessgoal: String) {

        pref = Prefs(acontext)
        var query:String
        try {
             if (type=="Recipes"){
                   query = "Update $DB_TABLE_PLANRECIPE" + " SET Fav = $favourite" + " Where RecipeName= ?"
                Log.e("query",query)
                db!!.execSQL(query, arrayOf<Any>(title.toString()))
            }
            else{
                 query="Update $DB_TABLE_MEAL_PLAN_NEW" + " SET Fav = $favourite" + " Where RecipeName = ? AND Day = " + dayNumber + " AND DietType = ? AND FitnessGoal = ?"
                Log.e("query",query)
                db!!.execSQL(query, arrayOf<Any>(title.toString(), diettype, fitnessgoal))
            }


        } catch (e: Exception) {
            Log.e("message", e.printStackTrace().toString())


        }

    }
    /**
     * Same update as the meal-plan branch of the method above, without the Recipes option.
     */
    fun setFavouriteStatusInPlanFromFirebase(favourite:Int,title: CharSequence, dayNumber: Int, diettype:String, fitnessgoal: String) {


        pref = Prefs(acontext)
        var query:String
        try {

            query="Update $DB_TABLE_MEAL_PLAN_NEW" + " SET Fav = $favourite" + " Where RecipeName = ? AND Day = " + dayNumber + " AND DietType = ? AND FitnessGoal = ?"

            db!!.execSQL(query, arrayOf<Any>(title.toString(), diettype, fitnessgoal))


        } catch (e: Exception) {
            Log.e("message", e.printStackTrace().toString())


        }

    }


    /**
     * Builds a display list for a recipe name: the marker INGREDIENTS, each ingredient, the marker
     * METHOD, then each step. Example: Ingredients 2 eggs#salt and Preparation Beat#Fry give
     * INGREDIENTS, 2 eggs, salt, METHOD, Beat, Fry. Several rows with the same name repeat the
     * whole block.
     */
    fun getNutritionDetail(title: String): ArrayList<String>?{
        val ingredientsList = arrayListOf<String>()

        try {
            val query = "Select * From $DB_TABLE_PLANRECIPE" + " Where RecipeName = ?"
            val cur = db!!.rawQuery(query, arrayOf(title))
            if (cur.getCount() > 0) {
                cur.moveToFirst()
                do {


                    ingredientsList.add("INGREDIENTS")
                    val ingredientString = cur.getString(cur.getColumnIndex("Ingredients"))

                    val ingredientListSplit: List<String> = ingredientString.split("#")

                    for(j in 0..(ingredientListSplit.size-1))
                    {
                        ingredientsList.add(ingredientListSplit[j])
                    }




                    // The method text is the Preparation column, as in the Receipe builders above.
                    val methodString = cur.getString(cur.getColumnIndex("Preparation"))

                    val methodListSplit=methodString.split("#")
                    ingredientsList.add("METHOD")
                    for(j in 0..(methodListSplit.size-1))
                    {
                        ingredientsList.add(methodListSplit[j])
                    }


                } while (cur.moveToNext())
            }
            cur.close()
            return ingredientsList
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }


    /**
     * Same layout as getNutritionDetail, but limited to one day, and the headings come from the
     * ingredients and method string resources, so they follow the app's language.
     */
    fun getRecipeDetail(title: String, day: Int): ArrayList<String>? {
        val arrayList = ArrayList<String>()
        try {
            Log.e("DAY", "DAY@@  " + day)
            val selectQuery = "Select * From $DB_TABLE_PLANRECIPE Where RecipeName = ? AND Day = " + day.toString()
            val cursor = db!!.rawQuery(selectQuery, arrayOf(title))

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    arrayList.add(acontext.resources.getString(R.string.ingredients))
                    val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                    val ingredientSteps = ingredients.split("#")

                    for (i in 0..ingredientSteps.size - 1) {
                        arrayList.add(ingredientSteps[i])
                    }
                    val method = cursor.getString(cursor.getColumnIndex("Preparation"))
                    val methodSteps = method.split("#")

                    arrayList.add(acontext.resources.getString(R.string.method))
                    for (i in 0..methodSteps.size - 1) {
                        arrayList.add(methodSteps[i])
                    }
                } while (cursor.moveToNext())

            }
            cursor.close()
            return arrayList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Same layout, read from the meal-plan table and keyed by name, day, diet type and fitness
     * goal. The diet and goal strings are matched case-sensitively as given.
     */
    fun getMealPlanDetail(title: String, day: Int, diettype: String, fitnessgoal: String): ArrayList<String>? {
        val arrayList = ArrayList<String>()
        try {
            val selectQuery = "Select * From $DB_TABLE_MEAL_PLAN_NEW Where RecipeName = ? AND Day = " + day.toString() + " AND DietType = ? AND FitnessGoal = ?"
            val cursor = db!!.rawQuery(selectQuery, arrayOf(title, diettype, fitnessgoal))

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    arrayList.add(acontext.resources.getString(R.string.ingredients))
                    val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                    val ingredientSteps = ingredients.split("#")

                    for (i in 0..ingredientSteps.size - 1) {
                        arrayList.add(ingredientSteps[i])
                    }
                    val method = cursor.getString(cursor.getColumnIndex("Preparation"))
                    val methodSteps = method.split("#")

                    arrayList.add(acontext.resources.getString(R.string.method))

                    for (i in 0..methodSteps.size - 1) {
                        arrayList.add(methodSteps[i])
                    }
                } while (cursor.moveToNext())

            }
            cursor.close()
            return arrayList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Uses the fixed English headings INGREDIENTS and METHOD, unlike getRecipeDetail, which reads
     * them from resources.
     */
    fun getReceipeDetail(title: String, fitnessGoal: String): ArrayList<String>? {
        val arrayList = ArrayList<String>()
        try {
            val selectQuery = "Select * From $DB_TABLE_PLANRECIPE Where RecipeName = ? AND DietType = ?"
            // Unlike the other lookups, this method never creates pref, so it depends on an
            // earlier getMealPlanList call having set the shared companion value; if none has,
            // pref!! throws, the catch returns null, and the fitnessGoal parameter is not used in
            // the query. DietType is matched with the diet preference, as in the filters.
            val cursor = db!!.rawQuery(selectQuery, arrayOf(title, pref!!.diet.toString()))

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    arrayList.add("INGREDIENTS")
                    val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                    val ingredientSteps = ingredients.split("#")

                    for (i in 0..ingredientSteps.size - 1) {
                        arrayList.add(ingredientSteps[i])
                    }
                    val method = cursor.getString(cursor.getColumnIndex("Preparation"))
                    val methodSteps = method.split("#")

                    arrayList.add("METHOD")
                    for (i in 0..methodSteps.size - 1) {
                        arrayList.add(methodSteps[i])
                    }
                } while (cursor.moveToNext())

            }
            cursor.close()
            return arrayList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Returns the meal-plan rows for one day under the saved meal-plan diet type and fitness goal.
     * Both are lower-cased with Locale.US before binding, and '=' on text is case-sensitive in
     * SQL, so the stored values must be lower case to match. Example: Keto and Lose Weight are
     * sent as keto and lose weight.
     */
    fun getMealPlanList(day: Int): ArrayList<MealPlan>? {
        pref = Prefs(acontext)
        val arrayList = ArrayList<MealPlan>()

        try {
            val dietType = pref!!.dietTypeMealPlan.toLowerCase(Locale.US)
            val fitnessGoal = pref!!.fitnessGoalMealPlan.toLowerCase(Locale.US)
            val selectQuery = "Select * From $DB_TABLE_MEAL_PLAN_NEW Where Day = $day AND DietType = ? AND FitnessGoal = ?"
            Log.e("getMealPlanList", selectQuery)

            val cursor = db!!.rawQuery(selectQuery, arrayOf(dietType, fitnessGoal))

            if (cursor.count > 0) {

                cursor.moveToFirst()
                do {

                    val mealplan = MealPlan(
                            cursor.getString(cursor.getColumnIndex("RecipeName")),
                            cursor.getString(cursor.getColumnIndex("Ingredients")),
                            cursor.getString(cursor.getColumnIndex("Preparation")),
                            cursor.getString(cursor.getColumnIndex("CookTime")),
                            cursor.getString(cursor.getColumnIndex("Calories")),
                            cursor.getString(cursor.getColumnIndex("Fat")),
                            cursor.getString(cursor.getColumnIndex("Carbs")),
                            cursor.getString(cursor.getColumnIndex("Protein")),
                            cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                            cursor.getString(cursor.getColumnIndex("Serving")),
                            cursor.getString(cursor.getColumnIndex("MealType")),
                            cursor.getString(cursor.getColumnIndex("ImageLink")),

                            cursor.getInt(cursor.getColumnIndex("Day")),
                            cursor.getInt(cursor.getColumnIndex("Fav")),
                        cursor.getString(cursor.getColumnIndex("DietType")),
                        cursor.getString(cursor.getColumnIndex("FitnessGoal"))

                    )
                    arrayList.add(mealplan)

                    Log.e("title", cursor.getString(cursor.getColumnIndex("RecipeName")) )

                } while (cursor.moveToNext())

            }
            cursor.close()
            return arrayList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    // Keyword search over recipes in the current meal selection. Builds a SQL query from the saved diet,
    // calorie and preparation-time preferences, runs it, keeps the known meal categories and then drops
    // recipes whose preparation time is above the chosen maximum.
    fun searchkeywordRecipelistInSelection(keyword: String): ArrayList<Receipe>? {
        var sql: String = ""
        var cursor: Cursor? = null
        var receipe: Receipe? = null
        var recipeList = ArrayList<Receipe>()
        pref = Prefs(acontext)

        try {


            /**
             * Diet Type Based
             */
            if (pref.dietType != "Any") {
                // Preference values are quoted straight into the SQL here, unlike in
                // getNutritionListInSelction. dietType is used as stored, while diet is
                // lower-cased with Locale.US.
                if (sql.length == 0) {

                    sql =
                        "Select * From " + DB_TABLE_PLANRECIPE + " Where " + "Main_catNM" + " = '" + pref.dietType + "'"
                } else {

                    sql +=
                        " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where " + "Main_catNM" + " = '" + pref.dietType + "'"
                }
            }

            /**
             * Diet Based
             */
            if (pref.diet != "Any") {
                if (sql.length == 0) {
                    sql =
                        "Select * From " + DB_TABLE_PLANRECIPE + " Where " + "DietType" + " = '" + pref.diet.toLowerCase(
                            Locale.US
                        ) + "'"
                } else {
                    sql += " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where " + "DietType" + " = '" + pref.diet.toLowerCase(
                        Locale.US
                    ) + "'"
                }
            }
            /**
             * Preparation Time  Based (the time itself is filtered after the query)
             */
            if (pref.prepareTime != "Any") {
                pref.prepareTime.removePrefix("Max").removeSuffix("Minutes")
                if (sql.length == 0) {
                    sql =
                        "Select * From " + DB_TABLE_PLANRECIPE
                } else {
                    sql +=
                        " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE
                }
            }
            /**
             * Calories  Based
             */
            if (pref.calories != "Any") {

                if (pref.calories == "Below 200 kcal") {
                    if (sql.length == 0) {
                        sql =
                            "Select * From " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " < 200"
                    } else {
                        sql += " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " < 200"

                    }

                } else if (pref.calories == "Above 300 kcal") {
                    if (sql.length == 0) {
                        sql =
                            "Select * From " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " > 300"
                    } else {
                        sql += " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " > 300"
                    }
                } else {
                    if (sql.length == 0) {
                        sql =
                            "Select * From " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " >= 200 AND " + "Calories" + " <= 300"
                    } else {
                        sql += " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " >= 200 AND " + "Calories" + " <= 300"
                    }
                }

            }

            // With no preference filter the query has to start with a plain SELECT
            val select = if (sql.length == 0) "Select * From " else " INTERSECT Select * From "
            var args: Array<String>? = null
            if (keyword == "") {
                // The keyword clause is always appended last. Example: dietType Lunch and keyword
                // egg give Select * From Recipes Where Main_catNM = 'Lunch' INTERSECT Select *
                // From Recipes Where RecipeName like ?, with %egg% bound.
                sql = sql + select + DB_TABLE_PLANRECIPE
            } else {
                sql = sql + select + DB_TABLE_PLANRECIPE + " Where " + "RecipeName" + " like ?"
                args = arrayOf("%" + keyword + "%")
            }

            cursor = db!!.rawQuery(sql, args)

            if (cursor!!.count > 0) {
                cursor!!.moveToFirst()
                do {

                    var catName =
                        cursor!!.getString(cursor!!.getColumnIndex("Main_catNM"))

                    if (catName == "Breakfast") {
                        receipe = Receipe(
                            cursor!!.getString(cursor!!.getColumnIndex("RecipeName")),
                            cursor!!.getString(cursor!!.getColumnIndex("Ingredients")),
                            cursor!!.getString(cursor!!.getColumnIndex("Preparation")),
                            cursor!!.getString(cursor!!.getColumnIndex("CookTime")),
                            cursor!!.getString(cursor!!.getColumnIndex("Calories")),
                            cursor!!.getString(cursor!!.getColumnIndex("Fat")),
                            cursor!!.getString(cursor!!.getColumnIndex("Carbs")),
                            cursor!!.getString(cursor!!.getColumnIndex("Protein")),
                            cursor!!.getString(cursor!!.getColumnIndex("Quantity(makes)")),
                            cursor!!.getString(cursor!!.getColumnIndex("Serving")),
                            catName,
                            cursor!!.getString(cursor!!.getColumnIndex("ImageLink")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Day")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Fav")),
                            cursor!!.getString(cursor!!.getColumnIndex("DietType")),
                            cursor!!.getString(cursor!!.getColumnIndex("FitnessGoal")),
                            1, catName
                        )

                        recipeList.add(receipe!!)

                    } else if (catName!!.contains("Morning Snack")) {


                        receipe = Receipe(
                            cursor!!.getString(cursor!!.getColumnIndex("RecipeName")),
                            cursor!!.getString(cursor!!.getColumnIndex("Ingredients")),
                            cursor!!.getString(cursor!!.getColumnIndex("Preparation")),
                            cursor!!.getString(cursor!!.getColumnIndex("CookTime")),
                            cursor!!.getString(cursor!!.getColumnIndex("Calories")),
                            cursor!!.getString(cursor!!.getColumnIndex("Fat")),
                            cursor!!.getString(cursor!!.getColumnIndex("Carbs")),
                            cursor!!.getString(cursor!!.getColumnIndex("Protein")),
                            cursor!!.getString(cursor!!.getColumnIndex("Quantity(makes)")),
                            cursor!!.getString(cursor!!.getColumnIndex("Serving")),
                            catName,
                            cursor!!.getString(cursor!!.getColumnIndex("ImageLink")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Day")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Fav")),
                            cursor!!.getString(cursor!!.getColumnIndex("DietType")),
                            cursor!!.getString(cursor!!.getColumnIndex("FitnessGoal")),
                            2, catName
                        )
                        recipeList.add(receipe!!)

                    } else if (catName == "Lunch") {

                        receipe = Receipe(
                            cursor!!.getString(cursor!!.getColumnIndex("RecipeName")),
                            cursor!!.getString(cursor!!.getColumnIndex("Ingredients")),
                            cursor!!.getString(cursor!!.getColumnIndex("Preparation")),
                            cursor!!.getString(cursor!!.getColumnIndex("CookTime")),
                            cursor!!.getString(cursor!!.getColumnIndex("Calories")),
                            cursor!!.getString(cursor!!.getColumnIndex("Fat")),
                            cursor!!.getString(cursor!!.getColumnIndex("Carbs")),
                            cursor!!.getString(cursor!!.getColumnIndex("Protein")),
                            cursor!!.getString(cursor!!.getColumnIndex("Quantity(makes)")),
                            cursor!!.getString(cursor!!.getColumnIndex("Serving")),
                            catName,
                            cursor!!.getString(cursor!!.getColumnIndex("ImageLink")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Day")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Fav")),
                            cursor!!.getString(cursor!!.getColumnIndex("DietType")),
                            cursor!!.getString(cursor!!.getColumnIndex("FitnessGoal")),
                            3, catName
                        )
                        recipeList.add(receipe!!)

                    } else if (catName!!.contains("Evening Snack")) {

                        receipe = Receipe(
                            cursor!!.getString(cursor!!.getColumnIndex("RecipeName")),
                            cursor!!.getString(cursor!!.getColumnIndex("Ingredients")),
                            cursor!!.getString(cursor!!.getColumnIndex("Preparation")),
                            cursor!!.getString(cursor!!.getColumnIndex("CookTime")),
                            cursor!!.getString(cursor!!.getColumnIndex("Calories")),
                            cursor!!.getString(cursor!!.getColumnIndex("Fat")),
                            cursor!!.getString(cursor!!.getColumnIndex("Carbs")),
                            cursor!!.getString(cursor!!.getColumnIndex("Protein")),
                            cursor!!.getString(cursor!!.getColumnIndex("Quantity(makes)")),
                            cursor!!.getString(cursor!!.getColumnIndex("Serving")),
                            catName,
                            cursor!!.getString(cursor!!.getColumnIndex("ImageLink")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Day")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Fav")),
                            cursor!!.getString(cursor!!.getColumnIndex("DietType")),
                            cursor!!.getString(cursor!!.getColumnIndex("FitnessGoal")),
                            4, catName
                        )
                        recipeList.add(receipe!!)
                    }

                    if (catName == "Dinner") {
                        receipe = Receipe(
                            cursor!!.getString(cursor!!.getColumnIndex("RecipeName")),
                            cursor!!.getString(cursor!!.getColumnIndex("Ingredients")),
                            cursor!!.getString(cursor!!.getColumnIndex("Preparation")),
                            cursor!!.getString(cursor!!.getColumnIndex("CookTime")),
                            cursor!!.getString(cursor!!.getColumnIndex("Calories")),
                            cursor!!.getString(cursor!!.getColumnIndex("Fat")),
                            cursor!!.getString(cursor!!.getColumnIndex("Carbs")),
                            cursor!!.getString(cursor!!.getColumnIndex("Protein")),
                            cursor!!.getString(cursor!!.getColumnIndex("Quantity(makes)")),
                            cursor!!.getString(cursor!!.getColumnIndex("Serving")),
                            catName,
                            cursor!!.getString(cursor!!.getColumnIndex("ImageLink")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Day")),
                            cursor!!.getInt(cursor!!.getColumnIndex("Fav")),
                             cursor!!.getString(cursor!!.getColumnIndex("DietType")),
                          cursor!!.getString(cursor!!.getColumnIndex("FitnessGoal")),
                            5, catName
                        )
                        recipeList.add(receipe!!)
                    }

                } while (cursor!!.moveToNext())

            }
            cursor!!.close()

            /**
             * Preparation Time
             */
            if (pref.prepareTime != "Any") {
                // This filter has no try of its own. A malformed preference, or a time without a
                // unit, makes the outer catch return null instead of a partly filtered list.
                var prepTime = pref.prepareTime.removePrefix("Max").removeSuffix("Minutes")
                prepTime = prepTime.trim()
                var prepValue = Integer.parseInt(prepTime)

                var i = 0
                while (i < recipeList.size) {
                    var timeMinutes = 0
                    if (recipeList.get(i).pre_Time!!.split(" ")[1] == "hr") {
                        timeMinutes = recipeList.get(i).pre_Time!!.split(" ")[0].toInt() * 60
                    } else
                        timeMinutes = recipeList.get(i).pre_Time!!.split(" ")[0].toInt()

                    if (timeMinutes > prepValue) {
                        recipeList.removeAt(i)
                        i--
                    }
                    i++
                }

            }
            return recipeList

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds two parallel INTERSECT queries, one on Recipes and one on MealPlanNew, from the fav
     * preferences plus the keyword. It then merges their results and filters by preparation time.
     * Any failure outside the inner meal-plan try returns null.
     */
    fun searchkeywordFavRecipelistInSelection(keyword: String): ArrayList<Receipe>? {
        var cursor: Cursor

        val arrayList = ArrayList<Receipe>()
        var favQuery = StringBuilder()
        var favMealQuery = StringBuilder()

        pref = Prefs(acontext)
        try {

            if (!pref!!.favDietType.equals("Any")) {
                if (favQuery.length == 0) {
                    // The meal type goes in as stored ("Lunch"), since '=' on text is case-sensitive
                    // in SQL.
                    favQuery.append(
                        "Select * From " + DB_TABLE_PLANRECIPE + " Where Main_catNM = '"
                                + pref!!.favDietType + "' AND Fav = 1"
                    )
                    favMealQuery.append(
                        "Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where MealType = '"
                                + pref!!.favDietType + "' AND Fav = 1"
                    )
                } else {
                    favQuery.append(
                        " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Main_catNM = '"
                                + pref!!.favDietType + "' AND Fav = 1"
                    )
                    favMealQuery.append(
                        " INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where MealType = '"
                                + pref!!.favDietType + "' AND Fav = 1"
                    )
                }
            }

            // favDiet is lower-cased with Locale.US before quoting, as in
            // searchkeywordRecipelistInSelection.
            if (!pref!!.favDiet.equals("Any")) {
                if (favQuery.length == 0) {
                    favQuery.append(
                        "Select * From " + DB_TABLE_PLANRECIPE + " Where DietType = '"
                                + pref!!.favDiet.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                    favMealQuery.append(
                        "Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where DietType = '"
                                + pref!!.favDiet.lowercase(
                            Locale.US
                        ) + "' AND Fav = 1"
                    )
                } else {
                    favQuery.append(
                        " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where DietType = '"
                                + pref!!.favDiet.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                    favMealQuery.append(
                        " INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where DietType = '"
                                + pref!!.favDiet.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                }
            }

            if (!pref!!.favPrepareTime.equals("Any")) {
                val maxTime =
                    pref!!.favPrepareTime.removePrefix("Max").removeSuffix("Minutes")
                if (favQuery.length == 0) {
                    favQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Fav = 1")
                    favMealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
                } else {
                    favQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Fav = 1")
                    favMealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
                }
            }

            if (!pref!!.favCalories.equals("Any")) {
                if (pref!!.favCalories.equals("Below 200 kcal")) {
                    if (favQuery.length == 0) {
                        favQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Calories < 200 AND Fav = 1")
                        favMealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")
                    } else {
                        favQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Calories < 200 AND Fav = 1")
                        favMealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")
                    }
                } else if (pref!!.favCalories.equals("Above 300 kcal")) {
                    if (favQuery.length == 0) {
                        favQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Calories > 300 AND Fav = 1")
                        favMealQuery.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")
                    } else {
                        favQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Calories > 300 AND Fav = 1")
                        favMealQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")
                    }
                } else {
                    if (favQuery.length == 0) {
                        favQuery.append(
                            "Select * From " + DB_TABLE_PLANRECIPE
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                        favMealQuery.append(
                            "Select * From " + DB_TABLE_MEAL_PLAN_NEW
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                    } else {
                        favQuery.append(
                            " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                        favMealQuery.append(
                            " INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                    }
                }
            }

            // Start a new query when no filter was added, otherwise intersect with the filters
            val keywordPrefix = if (favQuery.length == 0) "Select * From " else " INTERSECT Select * From "
            // The keyword is passed as a bound argument of the LIKE clause
            val keywordArgs: Array<String>? = if (keyword.equals("")) null else arrayOf("%" + keyword + "%")
            if (keyword.equals("")) {
                favQuery.append(keywordPrefix + DB_TABLE_PLANRECIPE + " Where Fav = 1")
                favMealQuery.append(keywordPrefix + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
            } else {
                favQuery.append(
                    keywordPrefix + DB_TABLE_PLANRECIPE + " Where RecipeName like ?"
                            + " AND Fav = 1"
                )
                favMealQuery.append(
                    keywordPrefix + DB_TABLE_MEAL_PLAN_NEW + " Where RecipeName like ?"
                            + " AND Fav = 1"
                )
            }
            Log.e("SEARCH FOOD", favQuery.toString())
            // keywordArgs is either null or one value, matching the single '?' added at the end of
            // each query, so both queries can share it.
            cursor = db!!.rawQuery(favQuery.toString(), keywordArgs)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val mealname = cursor.getString(cursor.getColumnIndex("Main_catNM"))

                    if (mealname.equals("Breakfast")) {
                        val receipe = Receipe(
                            cursor.getString(cursor.getColumnIndex("RecipeName")),
                            cursor.getString(cursor.getColumnIndex("Ingredients")),
                            cursor.getString(cursor.getColumnIndex("Preparation")),
                            cursor.getString(cursor.getColumnIndex("CookTime")),
                            cursor.getString(cursor.getColumnIndex("Calories")),
                            cursor.getString(cursor.getColumnIndex("Fat")),
                            cursor.getString(cursor.getColumnIndex("Carbs")),
                            cursor.getString(cursor.getColumnIndex("Protein")),
                            cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                            cursor.getString(cursor.getColumnIndex("Serving")),
                            mealname,
                            cursor.getString(cursor.getColumnIndex("ImageLink")),
                            cursor.getInt(cursor.getColumnIndex("Day")),
                            cursor.getInt(cursor.getColumnIndex("Fav")),
                            cursor.getString(cursor.getColumnIndex("DietType")),
                            cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                            1, mealname
                        )
                        arrayList.add(receipe)
                    } else if (mealname.contains("Morning Snack")) {
                        val receipe = Receipe(
                            cursor.getString(cursor.getColumnIndex("RecipeName")),
                            cursor.getString(cursor.getColumnIndex("Ingredients")),
                            cursor.getString(cursor.getColumnIndex("Preparation")),
                            cursor.getString(cursor.getColumnIndex("CookTime")),
                            cursor.getString(cursor.getColumnIndex("Calories")),
                            cursor.getString(cursor.getColumnIndex("Fat")),
                            cursor.getString(cursor.getColumnIndex("Carbs")),
                            cursor.getString(cursor.getColumnIndex("Protein")),
                            cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                            cursor.getString(cursor.getColumnIndex("Serving")),
                            mealname,
                            cursor.getString(cursor.getColumnIndex("ImageLink")),
                            cursor.getInt(cursor.getColumnIndex("Day")),
                            cursor.getInt(cursor.getColumnIndex("Fav")),
                            cursor.getString(cursor.getColumnIndex("DietType")),
                            cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                            2, mealname
                        )
                        arrayList.add(receipe)
                    } else if (mealname.equals("Lunch")) {
                        val receipe = Receipe(
                            cursor.getString(cursor.getColumnIndex("RecipeName")),
                            cursor.getString(cursor.getColumnIndex("Ingredients")),
                            cursor.getString(cursor.getColumnIndex("Preparation")),
                            cursor.getString(cursor.getColumnIndex("CookTime")),
                            cursor.getString(cursor.getColumnIndex("Calories")),
                            cursor.getString(cursor.getColumnIndex("Fat")),
                            cursor.getString(cursor.getColumnIndex("Carbs")),
                            cursor.getString(cursor.getColumnIndex("Protein")),
                            cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                            cursor.getString(cursor.getColumnIndex("Serving")),
                            mealname,
                            cursor.getString(cursor.getColumnIndex("ImageLink")),
                            cursor.getInt(cursor.getColumnIndex("Day")),
                            cursor.getInt(cursor.getColumnIndex("Fav")),
                            cursor.getString(cursor.getColumnIndex("DietType")),
                            cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                            3, mealname
                        )
                        arrayList.add(receipe)
                    } else if (mealname.contains("Evening Snack")) {
                        val receipe = Receipe(
                            cursor.getString(cursor.getColumnIndex("RecipeName")),
                            cursor.getString(cursor.getColumnIndex("Ingredients")),
                            cursor.getString(cursor.getColumnIndex("Preparation")),
                            cursor.getString(cursor.getColumnIndex("CookTime")),
                            cursor.getString(cursor.getColumnIndex("Calories")),
                            cursor.getString(cursor.getColumnIndex("Fat")),
                            cursor.getString(cursor.getColumnIndex("Carbs")),
                            cursor.getString(cursor.getColumnIndex("Protein")),
                            cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                            cursor.getString(cursor.getColumnIndex("Serving")),
                            mealname,
                            cursor.getString(cursor.getColumnIndex("ImageLink")),
                            cursor.getInt(cursor.getColumnIndex("Day")),
                            cursor.getInt(cursor.getColumnIndex("Fav")),
                            cursor.getString(cursor.getColumnIndex("DietType")),
                            cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                            4, mealname
                        )
                        arrayList.add(receipe)
                    }
                    if (mealname.equals("Dinner")) {
                        val receipe = Receipe(
                            cursor.getString(cursor.getColumnIndex("RecipeName")),
                            cursor.getString(cursor.getColumnIndex("Ingredients")),
                            cursor.getString(cursor.getColumnIndex("Preparation")),
                            cursor.getString(cursor.getColumnIndex("CookTime")),
                            cursor.getString(cursor.getColumnIndex("Calories")),
                            cursor.getString(cursor.getColumnIndex("Fat")),
                            cursor.getString(cursor.getColumnIndex("Carbs")),
                            cursor.getString(cursor.getColumnIndex("Protein")),
                            cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                            cursor.getString(cursor.getColumnIndex("Serving")),
                            mealname,
                            cursor.getString(cursor.getColumnIndex("ImageLink")),
                            cursor.getInt(cursor.getColumnIndex("Day")),
                            cursor.getInt(cursor.getColumnIndex("Fav")),
                            cursor.getString(cursor.getColumnIndex("DietType")),
                            cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                            5, mealname
                        )
                        arrayList.add(receipe)
                    }
                } while (cursor.moveToNext())
            }
            cursor.close()

            // The meal-plan query has its own try. If it fails, the recipe results already
            // collected are still filtered and returned.
            try {
                cursor = db!!.rawQuery(favMealQuery.toString(), keywordArgs)

                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {

                        // Meal plan rows are always listed under Breakfast
                        val receipe = Receipe(
                            cursor.getString(cursor.getColumnIndex("RecipeName")),
                            cursor.getString(cursor.getColumnIndex("Ingredients")),
                            cursor.getString(cursor.getColumnIndex("Preparation")),
                            cursor.getString(cursor.getColumnIndex("CookTime")),
                            cursor.getString(cursor.getColumnIndex("Calories")),
                            cursor.getString(cursor.getColumnIndex("Fat")),
                            cursor.getString(cursor.getColumnIndex("Carbs")),
                            cursor.getString(cursor.getColumnIndex("Protein")),
                            cursor.getString(cursor.getColumnIndex("Quantity(makes)")),
                            cursor.getString(cursor.getColumnIndex("Serving")),
                            "Breakfast",
                            cursor.getString(cursor.getColumnIndex("ImageLink")),
                            cursor.getInt(cursor.getColumnIndex("Day")),
                            cursor.getInt(cursor.getColumnIndex("Fav")),
                            cursor.getString(cursor.getColumnIndex("DietType")),
                            cursor.getString(cursor.getColumnIndex("FitnessGoal")),
                            0, "Breakfast"
                        )
                        arrayList.add(receipe)

                    } while (cursor.moveToNext())
                }
                cursor.close()

            } catch (e: Exception) {
                e.printStackTrace()

            }

            // Drop recipes whose cook time is above the chosen maximum; "hr" times are counted in minutes
            if (!pref!!.favPrepareTime.equals("Any")) {
                val maxTime =
                    pref!!.favPrepareTime.removePrefix("Max").removeSuffix("Minutes")

                // The parse here sits outside any inner try, so a bad time string reaches the
                // outer catch and the whole method returns null.
                val maxTimeInt = maxTime.trim().toInt()
                var index = 0
                while (index < arrayList.size) {
                    var stepTime = 0
                    stepTime = if (arrayList[index].pre_Time!!.split(" ")[1].equals("hr")) {
                        arrayList[index].pre_Time!!.split(" ")[0].toInt() * 60
                    } else {
                        arrayList[index].pre_Time!!.split(" ")[0].toInt()
                    }

                    if (stepTime > maxTimeInt) {
                        arrayList.removeAt(index)
                        index--
                    }

                    index++
                }
            }

        } catch (e: Exception) {

            e.printStackTrace()
            return null
        }

        return arrayList
    }

    /** Cart table  */
    fun deleteAllCart() {
        // A null where clause removes every cart row.
        db!!.delete(TABLE_CART, null, null)
    }

    /**
     * Inserts one cart row inside a transaction. insertOrThrow raises on failure, so
     * setTransactionSuccessful is skipped and endTransaction rolls the insert back. The error is
     * only logged, so the caller cannot tell whether the item was stored.
     */
    fun addCartItem(cartItem: CartItem) {

        db!!.beginTransaction()
        try {
            val values = ContentValues()
            values.put(KEY_PRODUCT_ID, cartItem.productId)
            values.put(KEY_PRODUCT_TITLE, cartItem.productTitle)
            values.put(KEY_VARIANT_ID, cartItem.productVariantId)
            values.put(KEY_VARIANT_TITLE, cartItem.variantTitle)
            values.put(KEY_OLD_PRICE, cartItem.oldPrice.toDouble())
            values.put(KEY_PRICE, cartItem.price.toDouble())
            values.put(DatabaseHelper.KEY_QUANTITY, cartItem.quantity)
            values.put(KEY_SKU, cartItem.sku)

            // The row id returned by insertOrThrow is only written to the log.
            Log.d("database_helper", " insert weight " + db!!.insertOrThrow(TABLE_CART,
                null,
                values
            ))
            db!!.setTransactionSuccessful()
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to add post to database")
            Log.e("database_helper", "exception", e);
        } finally {
            db!!.endTransaction()
        }
    }

    /**
     * Returns all cart rows in the order the query yields them. On a read error, the items built
     * before the error are returned.
     */
    fun getAllCart(): List<CartItem> {
        val cartItems = ArrayList<CartItem>()


        val CART_SELECT_QUERY =
            String.format(
                "SELECT * FROM %s ",
                TABLE_CART)
        val cursor = db!!.rawQuery(CART_SELECT_QUERY, null)
        try {
            if (cursor.moveToFirst()) {
                do {

                    val productId = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ID))
                    val variantId = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_ID))
                    val productTitle = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_TITLE))
                    val variantTitle = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_TITLE))
                    // Prices are formatted with two decimals and turned back into BigDecimal, so
                    // 5.5 becomes 5.50. DecimalFormat follows the default locale; where the
                    // decimal separator is a comma, the text 5,50 fails to parse and the catch
                    // ends the read.
                    val priceTemp = DecimalFormat("##.00")
                        .format(cursor.getDouble(cursor.getColumnIndex(KEY_PRICE))).toBigDecimal()

                    val oldPriceTemp = DecimalFormat("##.00")
                        .format(cursor.getDouble(cursor.getColumnIndex(KEY_OLD_PRICE)))
                        .toBigDecimal()

                    val sku = cursor.getString(cursor.getColumnIndex(KEY_SKU))
                    val qty = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_QUANTITY))

                    val item = CartItem(
                        productId,
                        variantId,
                        productTitle,
                        variantTitle,
                        priceTemp,
                        oldPriceTemp,
                        sku,
                        qty
                    )

                    cartItems.add(item)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e);
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return cartItems
    }

    /**
     * Returns the item with this variant id, or the last one read if several rows share it.
     * Returns null if there is none or on error.
     */
    fun getCart(productVariantId: String): CartItem? {
        var item: CartItem? = null
        val CART_SELECT_QUERY =
            String.format(
                "SELECT * FROM %s WHERE %s = ?",
                TABLE_CART,
                KEY_VARIANT_ID
            )
        val cursor = db!!.rawQuery(CART_SELECT_QUERY, arrayOf(productVariantId))
        try {
            if (cursor.moveToFirst()) {
                do {

                    val productId = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ID))
                    val variantId = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_ID))
                    val productTitle = cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_TITLE))
                    val variantTitle = cursor.getString(cursor.getColumnIndex(KEY_VARIANT_TITLE))
                    // BigDecimal(Double) keeps the full binary value, so a stored 0.1 comes back
                    // as 0.1000000000000000055511151231257827…, unlike the two-decimal values from
                    // getAllCart.
                    val priceTemp =
                        BigDecimal(cursor.getDouble(cursor.getColumnIndex(KEY_PRICE)))

                    val oldPriceTemp =
                        BigDecimal(cursor.getDouble(cursor.getColumnIndex(KEY_OLD_PRICE)))

                    val sku = cursor.getString(cursor.getColumnIndex(KEY_SKU))
                    val qty = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_QUANTITY))

                    item = CartItem(
                        productId,
                        variantId,
                        productTitle,
                        variantTitle,
                        priceTemp,
                        oldPriceTemp,
                        sku,
                        qty
                    )

                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper", "exception", e);
            item = null
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return item
    }

    /**
     * Writes only the quantity, for rows with the item's variant id, and returns how many rows
     * changed; 0 means the item is not in the cart.
     */
    fun updateCart(cartItem: CartItem): Int {
        val values = ContentValues()
        values.put(DatabaseHelper.KEY_QUANTITY, cartItem.quantity)
        // updating row
        return db!!.update(
            TABLE_CART, values, "$KEY_VARIANT_ID=?",
            arrayOf(cartItem.productVariantId)
        )
    }

    /**
     * Removes every row with this variant id and logs the number deleted.
     */
    fun deletCartItem(productVariantId: String) {
        val res = db!!.delete(
            TABLE_CART, "$KEY_VARIANT_ID = ?",
            arrayOf(productVariantId)
        )
        Log.v("query", "delete res:$res")
    }



    /**
     * Picks one random tip not yet marked as shown (Tips_IsToday = 0) and returns it in a
     * one-element list. Once every tip is marked, the list is empty until resetDailyTip clears the
     * marks. Only the first row of the random order is read.
     */
    fun getDailyTip(): ArrayList<Tip>? {
        val arrayList = ArrayList<Tip>()
        try {
            val queryStr =
                "SELECT * FROM $DB_TABLE_DAILYTIPS Where Tips_IsToday = 0 ORDER BY RANDOM()"

            val cur = db!!.rawQuery(queryStr, null)
            if (cur.count > 0) {
                cur.moveToFirst()
                arrayList.add(
                    Tip(
                        cur.getInt(cur.getColumnIndex("Tips_No")),
                        cur.getString(cur.getColumnIndex("Tips_Title")),
                        cur.getString(cur.getColumnIndex("Tips_Desc"))
                    )
                )
                cur.close()
            }
            return arrayList
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    /**
     * Marks tip tipno as shown, so getDailyTip no longer picks it. tipno is an Int placed into the
     * SQL text.
     */
    fun updateDailyTip(tipno: Int) {
        try {
            val queryStr = "Update $DB_TABLE_DAILYTIPS SET Tips_IsToday = 1 Where Tips_No = $tipno"

            db!!.execSQL(queryStr)
            Log.e("update successfully", "true")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")
        }

    }

    /**
     * Clears the shown mark on every tip, making all of them available to getDailyTip again.
     */
    fun resetDailyTip() {
        try {
            val queryStr = "Update $DB_TABLE_DAILYTIPS SET Tips_IsToday = 0"
            Log.e("query", queryStr)
            db!!.execSQL(queryStr)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Same scheme as getDailyTip for notification messages, with Notification_Status as the used
     * mark.
     */
    fun getNotification(): ArrayList<Notification>? {
        val arrayList = ArrayList<Notification>()
        try {
            val queryStr =
                "SELECT * FROM $DB_TABLE_NOTIFICATION Where Notification_Status = 0 ORDER BY RANDOM()"

            val cur = db!!.rawQuery(queryStr, null)
            if (cur.count > 0) {
                cur.moveToFirst()
                arrayList.add(
                    Notification(
                        cur.getInt(cur.getColumnIndex("Notification_Num")),
                        cur.getString(cur.getColumnIndex("Notification_Msg"))
                    )
                )
                cur.close()
            }
            return arrayList
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return null
    }

    /**
     * Marks one message as used, so getNotification no longer picks it.
     */
    fun updateNotification(notino: Int) {
        try {
            val queryStr =
                "Update $DB_TABLE_NOTIFICATION SET Notification_Status = 1 Where Notification_Num = $notino"

            db!!.execSQL(queryStr)
            Log.e("update successfully", "true")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("not update", "false")
        }

    }

    /**
     * Makes every message available to getNotification again.
     */
    fun resetNotification() {
        try {
            val queryStr = "Update $DB_TABLE_NOTIFICATION SET Notification_Status = 0"
            Log.e("query", queryStr)
            db!!.execSQL(queryStr)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Lists the distinct exercise names of one challenge in one level table, leaving out the
     * entries 0 and BRIDGE. An unknown challenge name becomes an empty label and gives an empty
     * list.
     */
    fun getExerciseNameFromLevel(challenge: String, level: String): ArrayList<String> {

        val exerciseNameList = ArrayList<String>()
        try {
            val levelTable =
                if (level == "easy") MasterTbl_Easy else if (level == "medium") MasterTbl_Medium else MasterTbl_Hard
            val challNameEng =
                if (challenge == acontext.resources.getString(R.string.fullbody)) "Full Body" else if (
                    challenge == acontext.resources.getString(
                        R.string.abs
                    )
                ) "Core" else if (
                    challenge == acontext.resources.getString(
                        R.string.squat
                    )
                ) "Squat" else if (
                    challenge == acontext.resources.getString(
                        R.string.butt
                    )
                ) "Lower Body" else if (
                    challenge == acontext.resources.getString(
                        R.string.arm
                    )
                ) "Upper Body" else ""

            val queryStr =
                "Select Distinct Exercise_Nm From $levelTable Where Exercise_Level = '$challNameEng' and Exercise_Nm != '0' and Exercise_Nm != 'BRIDGE'"

            val cursor = db!!.rawQuery(queryStr, null)

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    exerciseNameList.add(cursor.getString(cursor.getColumnIndex("Exercise_Nm")))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return exerciseNameList
    }

    /**
     * Counts favourited rows in MealPlanNew plus Recipes and logs each name. Example: 2 meal-plan
     * favourites and 3 recipe favourites return 5. An error returns 0, even if the first count had
     * already succeeded.
     */
    fun getFavCountRecipe(): Int {
        var favCount = 0
        try {
            val queryStr = "select * From $DB_TABLE_MEAL_PLAN_NEW Where Fav = 1"
            var cursor = db!!.rawQuery(queryStr, null)
            favCount += cursor.count

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    Log.e("recipename", cursor.getString(cursor.getColumnIndex("RecipeName")))
                } while (cursor.moveToNext())
                cursor.close()
            }

            val recipeQueryStr = "select * From $DB_TABLE_PLANRECIPE Where Fav = 1"
            cursor = db!!.rawQuery(recipeQueryStr, null)
            favCount += cursor.count

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    Log.e("recipename", cursor.getString(cursor.getColumnIndex("RecipeName")))
                } while (cursor.moveToNext())
                cursor.close()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return 0
        }

        return favCount
    }

    /**
     * Expands each CompleteDayInfoTbl row into one Workout per completed day. Example: Core at
     * level easy with Complete_Day 3 yields three records numbered 1, 2 and 3; rows at 0 yield
     * none.
     */
    fun getWorkoutForFirbase(): ArrayList<Workout> {
        val workoutList = ArrayList<Workout>()
        val uploadList = ArrayList<Workout>()
        try {
            val queryStr = "SELECT * From $DB_TABLE_COMPLETEDAY"
            Log.e("getWorkoutForFirbase", queryStr)
            val cursor = db!!.rawQuery(queryStr, null)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val workoutChallenge: String = cursor.getString(cursor.getColumnIndex("Workout_Challenge"));
                    val workoutLvlName: String = cursor.getString(cursor.getColumnIndex("Workout_lvlName"));
                    val completeDay: String = cursor.getString(cursor.getColumnIndex("Complete_Day"));

                    // Complete_Day is read as text and parsed. A NULL cell throws, and the catch
                    // then returns uploadList, which is still empty at that point.
                    workoutList.add(Workout(workoutChallenge,workoutLvlName,Integer.parseInt(completeDay)))
                } while (cursor.moveToNext())
                cursor.close()
            }

            // One upload record per completed day of each workout
            for (workout in workoutList) {
                for (i in 1..workout.completeDay) {
                    uploadList.add(Workout(i.toString(),workout.workoutChallenge,workout.workoutType,"1","0"))
                }
            }
            return uploadList
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return uploadList
    }

    /**
     * Returns the raw progress rows: challenge label, level name and completed days, or the rows
     * read before an error.
     */
    fun getWorkoutInfoForFirebase(): ArrayList<Workout> {
        val workoutList = ArrayList<Workout>()
        try {
            val queryStr = "Select * From $DB_TABLE_COMPLETEDAY"
            val cursor = db!!.rawQuery(queryStr, null)
            Log.e("getWorkoutInfoForFirebase", queryStr)
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val workout = Workout(
                        cursor.getString(cursor.getColumnIndex("Workout_Challenge")),
                        cursor.getString(cursor.getColumnIndex("Workout_lvlName")),
                        cursor.getInt(cursor.getColumnIndex("Complete_Day"))
                    )
                    workoutList.add(workout)
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return workoutList
    }

    /**
     * Removes user state: all weight rows, every favourite flag in Recipes and MealPlanNew, and
     * all day counters. The cart, the tip and notification marks, and the Complete flags in the
     * master tables stay as they are. No transaction wraps the steps, so a failure partway leaves
     * the earlier ones applied.
     */
    fun deleteAllUserData() {
        db!!.delete(DB_TABLE_WEIGHT, null, null)
        val values = ContentValues();
        values.put("Fav", 0)
        db!!.update(
            DB_TABLE_PLANRECIPE, values, null,
            null
        )

        db!!.update(
            DB_TABLE_MEAL_PLAN_NEW, values, null,
            null
        )

        val completeDayValues = ContentValues();
        completeDayValues.put("Complete_Day", 0)
        db!!.update(
            DB_TABLE_COMPLETEDAY, completeDayValues, null,
            null
        )

    }


    /**
     * Clears Complete and Complete_Time in all three level tables. Returns false if any statement
     * fails; statements that ran before the failure stay applied.
     */
    fun updateAllWorkoutLevel(): Boolean {
        try {
            val queryStr_easy = "Update $MasterTbl_Easy SET Complete = '0' ,Complete_Time ='0'"
            val queryStr_medium = "Update $MasterTbl_Medium SET Complete = '0' ,Complete_Time ='0'"
            val queryStr_hard = "Update $MasterTbl_Hard SET Complete = '0' ,Complete_Time ='0'"
            Log.e("queryStr_easy", queryStr_easy)
            Log.e("queryStr_medium", queryStr_medium)
            Log.e("queryStr_hard", queryStr_hard)
            db!!.execSQL(queryStr_easy)
            db!!.execSQL(queryStr_medium)
            db!!.execSQL(queryStr_hard)
            return true

        } catch (e: Exception) {
            return false
        }

    }

    /**
     * When the saved workoutAttempt flag is false, sends workout progress through
     * UpdateFirebaseField. First it sends one record per completed day grouped by level, then
     * per-challenge totals with percentages. DB_VERSION is the constant 2, so the version check
     * passes.
     */
    fun uploadWorkoutData() {
        pref = Prefs(acontext)
        if (!pref!!.workoutAttempt) {
            if (DB_VERSION == 2) {
                // A second helper is created with its own open helper and connection to the same
                // database file, and it is not closed here.
                val database = DatabaseHelper(acontext)
                val workoutForFirbase = database.getWorkoutForFirbase()
                val easyWorkoutData = ArrayList<HashMap<String, String>>()
                val mediumWorkoutData = ArrayList<HashMap<String, String>>()
                val hardWorkoutData = ArrayList<HashMap<String, String>>()
                if (workoutForFirbase.size > 0) {
                    for (j in workoutForFirbase.indices) {
                        val workout = workoutForFirbase[j]
                        // Records are split by level name, and a level other than easy, medium or
                        // hard is skipped. A completeTime of 0 is sent with isComplete 1;
                        // otherwise the record's own complete value is sent.
                        if (workout.workoutType == "easy") {
                            val map = HashMap<String, String>()
                            map["CompDay"] = workout.day
                            map["CompTime"] = workout.completeTime
                            map["Exe_Level"] = workout.workoutChallenge
                            if (workout.completeTime == "0") {
                                map["isComplete"] = "1"
                            } else {
                                map["isComplete"] = workout.complete
                            }

                            easyWorkoutData.add(map)
                        } else if (workout.workoutType == "medium") {
                            val map = HashMap<String, String>()
                            map["CompDay"] = workout.day
                            map["CompTime"] = workout.completeTime
                            map["Exe_Level"] = workout.workoutChallenge
                            if (workout.completeTime == "0") {
                                map["isComplete"] = "1"
                            } else {
                                map["isComplete"] = workout.complete
                            }

                            mediumWorkoutData.add(map)
                        } else if (workout.workoutType == "hard") {
                            val map = HashMap<String, String>()
                            map["CompDay"] = workout.day
                            map["CompTime"] = workout.completeTime
                            map["Exe_Level"] = workout.workoutChallenge
                            if (workout.completeTime == "0") {
                                map["isComplete"] = "1"
                            } else {
                                map["isComplete"] = workout.complete
                            }

                            hardWorkoutData.add(map)
                        }
                    }
                }

                val update = UpdateFirebaseField(acontext)
                update.WorkoutSaveInFirebase(easyWorkoutData, mediumWorkoutData, hardWorkoutData)
                val workoutInfoForFirbase = database.getWorkoutInfoForFirebase()
                val easyCompleteData = ArrayList<HashMap<String, String>>()
                val mediumCompleteData = ArrayList<HashMap<String, String>>()
                val hardCompleteData = ArrayList<HashMap<String, String>>()
                if (workoutInfoForFirbase.size > 0) {
                    for (i in workoutInfoForFirbase.indices) {
                        val workout = workoutInfoForFirbase[i]
                        // Challenges with no completed days are left out of the summary.
                        if (workout.completeDay != 0) {
                            if (workout.workoutType == "easy") {
                                val map = HashMap<String, String>()
                                map["CompDay"] = workout.completeDay.toString()
                                // Percentage of a 30-day challenge by integer division: 7 days
                                // gives 700 / 30 = 23, and 30 days gives 100.
                                map["CompPercentage"] = (workout.completeDay * 100 / 30).toString()
                                map["WorkoutName"] = workout.workoutChallenge
                                easyCompleteData.add(map)
                            } else if (workout.workoutType == "medium") {
                                val map = HashMap<String, String>()
                                map["CompDay"] = workout.completeDay.toString()
                                map["CompPercentage"] = (workout.completeDay * 100 / 30).toString()
                                map["WorkoutName"] = workout.workoutChallenge
                                mediumCompleteData.add(map)
                            } else if (workout.workoutType == "hard") {
                                val map = HashMap<String, String>()
                                map["CompDay"] = workout.completeDay.toString()
                                map["CompPercentage"] = (workout.completeDay * 100 / 30).toString()
                                map["WorkoutName"] = workout.workoutChallenge
                                hardCompleteData.add(map)
                            }
                        }
                    }
                }
                UpdateFirebaseField(acontext).WorkoutInfoSaveInFirebase(
                    easyCompleteData,
                    mediumCompleteData,
                    hardCompleteData
                )
            }
        }
    }

    /**
     * Open helper that builds the database from bundled SQL. onCreate runs the raw weightloss
     * script and then creates the cart table. onUpgrade from version 1 drops only the recipe,
     * meal-plan and exercise tables and runs the weightlossver2 script.
     */
    class FitnessDataClass(contex: Context) :
        SQLiteOpenHelper(contex, DB_NAME, null, DB_VERSION) {
        internal var contex: Context = contex
        override fun onCreate(db: SQLiteDatabase) {
            Log.e("onCREATE", "onCREATE")

            // SQLiteOpenHelper runs onCreate inside a transaction. insertFromFile catches its own
            // errors, so a failing line stops the script, but the statements before it and the
            // cart table are still committed.
            val i = insertFromFile(contex, R.raw.weightloss, db)
            Log.e("sql statements", "created row=$i")


            val CREATE_CART_TBALE = ("CREATE TABLE " + TABLE_CART + "("
                    + KEY_PRODUCT_ID + " TEXT,"
                    + KEY_PRODUCT_TITLE + " TEXT,"
                    + KEY_VARIANT_ID + " TEXT,"
                    + KEY_VARIANT_TITLE + " TEXT,"
                    + KEY_OLD_PRICE + " REAL,"
                    + KEY_PRICE + " REAL,"
                    + KEY_QUANTITY + " INTEGER,"
                    + KEY_SKU + " TEXT)")

            db.execSQL(CREATE_CART_TBALE)

        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            Log.e("SampleApplication1111", newVersion.toString() + "")
            // Only an upgrade from version 1 does anything; starting from any other older version
            // changes nothing.
            if (newVersion > oldVersion) {
                if (oldVersion == 1) {
                    try {
                        // The drops happen first, so favourite flags stored in the old Recipes and
                        // MealPlanNew rows go with those tables.
                        db.execSQL("DROP TABLE IF EXISTS $DB_TABLE_PLANRECIPE")
                        db.execSQL("DROP TABLE IF EXISTS $DB_TABLE_MEAL_PLAN_NEW")
                        db.execSQL("DROP TABLE IF EXISTS $DB_TABLE_WORKOUT")
                        val i = insertFromFile(contex, R.raw.weightlossver2, db)
                        Log.e("sql statements", "created row=$i")
                    } catch (e: SQLException) {
                        Log.e("err", "Error executing SQL: ", e)
                    }
                }
            }
        }

        /**
         * Executes a raw resource one line at a time, each line being one SQL statement, and
         * returns how many ran. On any exception it returns 0, even though earlier lines have
         * already been executed.
         */
        fun insertFromFile(
            context: Context,
            resourceId: Int, db: SQLiteDatabase
        ): Int {
            var result = 0
            try {

                // Open the resource
                val insertsStream = context.resources.openRawResource(resourceId)
                val insertReader = BufferedReader(InputStreamReader(insertsStream))

                // Iterate through lines (assuming each insert has its own line and theres no other stuff)
                while (insertReader.ready()) {
                    val insertStmt = insertReader.readLine()
                    db.execSQL(insertStmt)
                    result++
                }
                insertReader.close()

                // return number of executed statements
                return result
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return 0
        }
    }
}
