package com.obnedor.flattummy

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.food.model.Receipe
import com.obnedor.flattummy.utility.Prefs

class DatabaseHelper {
    /**
     * This must be set before any query runs, because Prefs is built from it on each call.
     */
    private var acontext: Context? = null
    private var db : SQLiteDatabase? = null

    // Database Columns
    private val KEY_MAINCAT :String="Main_catNM"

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
     * * result.
     */
    private val KEY_QUANTITY = "Quantity(makes)"
    private val KEY_SERVING= "Serving"
    private val KEY_IMAGELINK = "ImageLink"
    private val KEY_DAY = "Day"
    private val KEY_FAVORITE = "Fav"
    private val KEY_DIETTYPE = "DietType"
    private val KEY_FITNESSGOAL = "FitnessGoal"

    companion object {
        private var pref: Prefs? = null
        /**
         * All queries in this class read from this one table. Its columns are named by the KEY_
         * constants above.
         */
        private val DB_TABLE_PLANRECIPE :String="planrecipes"
    }

    // Builds an INTERSECT query from the saved diet, meal, calorie and preparation-time
    // preferences, runs it, and then drops recipes whose preparation time is over the limit.
    @SuppressLint("Range")
    fun getNutritionListInSelction(): ArrayList<Receipe>? {
        var currentdate = ArrayList<Receipe>()
        // Prefs is rebuilt from acontext on every call, so each call reads the current saved
        // preferences. If acontext or db is null, the resulting exception is caught below and the
        // method returns null.
        pref= Prefs(acontext)
        var query=StringBuilder()
        // Preference values are bound as query arguments in the order of the '?' placeholders
        val queryArgs = ArrayList<String>()
        try {
            Log.e("getNutritionListInSelction", pref!!.dietType)

            // Each filter whose preference is not "Any" adds one SELECT. The first one starts the
            // query and later ones are joined with INTERSECT. If every preference is "Any", the
            // query string stays empty.
            if (pref!!.dietType != "Any") {
                if(query.isEmpty()) {
                    query.append("Select * From $DB_TABLE_PLANRECIPE Where $KEY_MAINCAT = ?")
                }else{
                    // INTERSECT works here because every branch selects * from the same table, so
                    // the column lists match. The combined result also has duplicate rows removed.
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
            if(pref!!.prepareTime!="Any"){
                pref!!.prepareTime.removePrefix("Max").removeSuffix("Minutes")
                if(query.isEmpty()) {
                   // This branch adds a whole-table SELECT with no WHERE clause, so it does not
                   // narrow the SQL result. The time limit is applied in Kotlin after the cursor
                   // is read.
                   query.append("Select * From $DB_TABLE_PLANRECIPE")
                }
                else{
                    query.append(" INTERSECT SELECT * FROM $DB_TABLE_PLANRECIPE")
                }
                    }



            Log.e("NutritionListcalories", pref!!.calories)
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
            // Arguments bind positionally, so queryArgs must be added in the same order as the '?'
            // placeholders. Only the meal type and the diet type are bound; the calorie bounds are
            // literal SQL.
            var cursor = db!!.rawQuery(query.toString(), queryArgs.toTypedArray())

                // An empty result skips the loop and returns an empty list rather than null. Null
                // is returned only when an exception escapes to the outer catch.
                if (cursor.count>0) {
                    cursor.moveToFirst()
                    do {
                        var receipe_obj: Receipe? = null

                        // Only rows whose meal category matches one of the five branches below are
                        // kept. Rows in any other category are read and skipped.
                        var mainCat = cursor.getString(cursor.getColumnIndex(KEY_MAINCAT))
                        if (mainCat.equals("Breakfast")) {
                            // The argument after the fitness goal is the meal slot, from 1 for
                            // Breakfast through 5 for Dinner. Breakfast, Lunch and Dinner must
                            // match exactly, while the snack categories only need to contain their
                            // name.
                            receipe_obj = Receipe(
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
                            // receipe_obj was just assigned a constructed object, so the non-null
                            // assertion cannot fail here.
                            currentdate.add(receipe_obj!!)
                        }
                        else if (mainCat.contains("Morning Snack")) {
                            receipe_obj = Receipe(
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
                            currentdate.add(receipe_obj!!)
                        }
                        else if (mainCat.equals("Lunch")) {
                            receipe_obj = Receipe(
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
                            currentdate.add(receipe_obj!!)

                        }

                        else if (mainCat.contains("Evening Snack")) {
                            receipe_obj = Receipe(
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
                            currentdate.add(receipe_obj!!)

                        }
                        // This test is a separate if, but "Dinner" cannot equal any earlier
                        // category, so a row is never added twice.
                        if (mainCat.equals("Dinner")) {
                            receipe_obj = Receipe(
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
                            currentdate.add(receipe_obj!!)

                        }

                    } while (cursor.moveToNext())

                }

            // The cursor is closed only on the normal path. An exception while reading rows skips
            // this line.
            cursor.close()

            if(pref!!.prepareTime!="Any"){
                try {
                // Maximum preparation time in minutes from the saved preference

                    var timevalues=pref!!.prepareTime.removePrefix("Max").removeSuffix("Minutes")

                    // The preference is stripped of "Max" and "Minutes", then trimmed and parsed.
                    // For example, "Max 30 Minutes" becomes 30.
                    var valuetimes=timevalues.trim().toString().toInt()
                    // Iterate over the current data list and filter the items
                    var i = 0
                    while (i < currentdate.size) {
                        // pre_Time is read as "<number> <unit>". A unit of "hr" is converted to
                        // minutes: "1 hr" gives 60, while "45 mins" gives 45. With a limit of "Max
                        // 30 Minutes", both of those recipes are removed. A value with no space or
                        // a non-numeric first word throws here. That aborts the loop, so the list
                        // is returned only partly filtered.
                        if((if ((currentdate.get(i).pre_Time!!.split(" ")[1]) == "hr")(currentdate.get(i).pre_Time!!.split(" ")[0]).toInt() * 60 else(currentdate.get(i).pre_Time!!.split(" ")[0]).toInt()) > valuetimes){
                            currentdate.removeAt(i)
                            // removeAt shifts the later items left, so i is stepped back to
                            // recheck the item that moved into this slot.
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
            Log.e("size", currentdate.size.toString() + "size ")




            // The returned list holds the SQL matches in cursor order, minus items over the
            // preparation-time limit.
            return currentdate
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

}
