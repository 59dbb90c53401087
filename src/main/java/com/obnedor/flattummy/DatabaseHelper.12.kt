package com.obnedor.flattummy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.UpdateFirebaseField
import java.io.BufferedReader
import java.io.InputStreamReader
import java.sql.SQLException
import java.util.ArrayList
import java.util.HashMap

class DatabaseHelper constructor(private val acontext: Context) {
    private lateinit var db: SQLiteDatabase

    fun uploadWorkoutData() {
        pref = Prefs(acontext)
        // Upload happens only while workoutAttempt is false, and only for schema version 2.
        if (!pref!!.workoutAttempt) {
            if (DB_VERSION == 2) {
                val database = DatabaseHelper(acontext)
                val workoutForFirbase = database.workoutForFirbase
                val workoutData = ArrayList<HashMap<String, String>>()
                val workoutData2 = ArrayList<HashMap<String, String>>()
                val workoutData3 = ArrayList<HashMap<String, String>>()
                if (workoutForFirbase.size > 0) {
                    for (j in workoutForFirbase.indices) {
                        val list = workoutForFirbase[j]
                        // Rows are split by workoutType into three lists for easy, medium and
                        // hard; any other type is skipped.
                        if (list.workoutType == "easy") {
                            val map = HashMap<String, String>()
                            map["CompDay"] = list.day
                            map["CompTime"] = list.completeTime
                            map["Exe_Level"] = list.workoutChallenge
                            // A completion time of "0" is reported as complete ("1") regardless of
                            // the stored flag; any other time passes the stored flag through
                            // unchanged.
                            if (list.completeTime == "0") {
                                map["isComplete"] = "1"
                            } else {
                                map["isComplete"] = list.complete
                            }

                            workoutData.add(map)
                        } else if (list.workoutType == "medium") {
                            val map = HashMap<String, String>()
                            map["CompDay"] = list.day
                            map["CompTime"] = list.completeTime
                            map["Exe_Level"] = list.workoutChallenge
                            if (list.completeTime == "0") {
                                map["isComplete"] = "1"
                            } else {
                                map["isComplete"] = list.complete
                            }

                            workoutData2.add(map)
                        } else if (list.workoutType == "hard") {
                            val map = HashMap<String, String>()
                            map["CompDay"] = list.day
                            map["CompTime"] = list.completeTime
                            map["Exe_Level"] = list.workoutChallenge
                            if (list.completeTime == "0") {
                                map["isComplete"] = "1"
                            } else {
                                map["isComplete"] = list.complete
                            }

                            workoutData3.add(map)
                        }
                    }
                }

                val update = UpdateFirebaseField(acontext)
                // The workout lists are sent even when empty, so the remote side receives three
                // lists every time this runs.
                update.WorkoutSaveInFirebase(workoutData, workoutData2, workoutData3)
                val workoutInfoForFirbase = database.workoutInfoForFirebase
                val completeWorkoutData = ArrayList<HashMap<String, String>>()
                val completeWorkoutData2 = ArrayList<HashMap<String, String>>()
                val completeWorkoutData3 = ArrayList<HashMap<String, String>>()
                if (workoutInfoForFirbase.size > 0) {
                    for (i in workoutInfoForFirbase.indices) {
                        val list = workoutInfoForFirbase[i]
                        // Workouts with no completed days are left out of the summary upload.
                        if (list.completeDay != 0) {
                            if (list.workoutType == "easy") {
                                val map = HashMap<String, String>()
                                // Percentage assumes a 30-day challenge and uses integer division,
                                // so it truncates: 7 completed days gives 7*100/30 = 23, and 30
                                // days gives 100.
                                map["CompDay"] = list.completeDay.toString()
                                map["CompPercentage"] = (list.completeDay * 100 / 30).toString()
                                map["WorkoutName"] = list.workoutChallenge
                                completeWorkoutData.add(map)
                            } else if (list.workoutType == "medium") {
                                val map = HashMap<String, String>()
                                map["CompDay"] = list.completeDay.toString()
                                map["CompPercentage"] = (list.completeDay * 100 / 30).toString()
                                map["WorkoutName"] = list.workoutChallenge
                                completeWorkoutData2.add(map)
                            } else if (list.workoutType == "hard") {
                                val map = HashMap<String, String>()
                                map["CompDay"] = list.completeDay.toString()
                                map["CompPercentage"] = (list.completeDay * 100 / 30).toString()
                                map["WorkoutName"] = list.workoutChallenge
                                completeWorkoutData3.add(map)
                            }
                        }
                    }
                }
                // The summary upload follows the per-day upload, using the same three-way split by
                // type.
                UpdateFirebaseField(acontext).WorkoutInfoSaveInFirebase(
                    completeWorkoutData,
                    completeWorkoutData2,
                    completeWorkoutData3
                )
            }
        }
    }

    companion object {
        lateinit var DB_NAME: String
        lateinit var MasterTbl_Medium: String
        lateinit var MasterTbl_Hard: String
        lateinit var MasterTbl_Easy: String
        lateinit var DB_TABLE_WORKOUT: String
        lateinit var DB_TABLE_COMPLETEDAY: String
        lateinit var DB_TABLE_PLANRECIPE: String
        lateinit var DB_TABLE_WEIGHT: String
        lateinit var DB_TABLE_DAILYTIPS: String
        lateinit var DB_TABLE_NOTIFICATION: String
        lateinit var DB_TABLE_MEAL_PLAN_NEW: String
        /**
         * Stays 0 until assigned, so the version check in uploadWorkoutData fails until it is set
         * to 2.
         */
        var DB_VERSION:Int = 0
        var sInstance: DatabaseHelper? = null

        @Synchronized
        fun getInstance(): DatabaseHelper? {
            if (sInstance != null) {
                return sInstance!!
            }
            return null
        }

        /**
         * Shared across instances; uploadWorkoutData replaces it with a fresh Prefs on every call.
         */
        var pref: Prefs? = null

        lateinit var KEY_WEIGHT_ID: String
        lateinit var KEY_WEIGHT_TYPE: kotlin.String
        lateinit var KEY_WEIGHT_DATE: kotlin.String
        lateinit var KEY_WEIGHT: kotlin.String

        lateinit var TABLE_CART: String

        lateinit var KEY_PRODUCT_ID: String
        lateinit var KEY_VARIANT_ID: String
        lateinit var KEY_PRODUCT_TITLE: String
        lateinit var KEY_VARIANT_TITLE: String
        lateinit var KEY_PRICE: String
        lateinit var KEY_OLD_PRICE: String
        lateinit var KEY_QUANTITY: String
        lateinit var KEY_SKU: String
    }


    /**
     * DB_NAME and DB_VERSION are read when the helper is constructed, so both companion values
     * must be set first or the lateinit access throws.
     */
    class FitnessDataClass(contex: Context) :
        SQLiteOpenHelper(contex, DB_NAME!!, null, DB_VERSION) {
        internal var contex: Context = contex
        override fun onCreate(db: SQLiteDatabase) {
            Log.e("onCREATE", "onCREATE")

            // The schema and seed rows come from the raw SQL script; the cart table is created
            // afterwards, so it is not part of that script.
            val i = insertFromFile(contex, R.raw.weightloss, db)
            Log.e("sql statements", "created row=$i")


            // Column names are the companion's lateinit keys and must all be assigned before
            // onCreate runs.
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
            if (newVersion > oldVersion) {
                // Only an upgrade from version 1 is handled; the three tables are dropped before
                // the version 2 script is run so its statements can recreate them without clashing
                // with the old definitions.
                if (oldVersion == 1) {
                    try {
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
                    // A blank line is passed straight to execSQL, which fails and drops into the
                    // catch, ending the load.
                    db.execSQL(insertStmt)
                    result++
                }
                insertReader.close()

                // return number of executed statements
                return result
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Any failure while reading or executing returns 0 even if some statements already
            // ran, so a partial load looks the same as an empty one.
            return 0
        }
    }
}
