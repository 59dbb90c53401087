package com.obnedor.flattummy

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.obnedor.flattummy.food.model.Receipe
import com.obnedor.flattummy.utility.Prefs
import java.util.Locale

class DatabaseHelper {

    private lateinit var acontext:Context
    private lateinit var db: SQLiteDatabase

    companion object {
        private lateinit var pref: Prefs
        private lateinit var DB_TABLE_PLANRECIPE: String
    }




    // Keyword search over recipes in the current meal selection. Builds a SQL query from the saved diet,
    // calorie and preparation-time preferences, runs it, keeps the known meal categories and then drops
    // recipes whose preparation time is above the chosen maximum.
    fun searchkeywordRecipelistInSelection(keyword: String): ArrayList<Receipe>? {
        var sql: String = ""
        var cursor: Cursor? = null
        var r: Receipe? = null
        var recipeList = ArrayList<Receipe>()
        // The preferences are read again on every call, so the latest saved choices are used.
        pref = Prefs(acontext)

        try {


            /**
             * Diet Type Based
             */
            if (pref.dietType != "Any") {
                // Whichever preference comes first starts the SELECT, and each later one is joined
                // to it with INTERSECT.
                if (sql.length == 0) {

                    sql =
                        "Select * From " + DB_TABLE_PLANRECIPE + " Where " + "Main_catNM" + " = '" + pref.dietType.toLowerCase(
                            Locale.US
                        ) + "'"
                } else {

                    // INTERSECT keeps only the rows that every part of the query returns, so each
                    // preference narrows the result. This works because every part selects all
                    // columns from the same table.
                    sql +=
                        " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where " + "Main_catNM" + " = '" + pref.dietType.toLowerCase(
                            Locale.US
                        ) + "'"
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
                    // This part adds no condition. It only keeps the chain of INTERSECT clauses
                    // well formed, and the real time filter runs after the query.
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

                // Calories fall into three ranges. Below 200 is one range, above 300 is another,
                // and every other choice uses 200 to 300 inclusive.
                if (pref.calories == "Below 200 kcal") {
                    if (sql.length == 0) {
                        sql =
                            "Select * From " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " < 200"
                    } else {
                        sql += " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where " + "Calories" + " < 200"

                    }

                } else if (pref.favCalories == "Above 300 kcal") {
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
            // An empty keyword adds the whole table. The INTERSECT then leaves the preference
            // filters unchanged, and with no filters every recipe is returned.
            if (keyword == "") {
                sql = sql + select + DB_TABLE_PLANRECIPE
            } else {
                sql = sql + select + DB_TABLE_PLANRECIPE + " Where " + "RecipeName" + " like ?"
                // The keyword is bound as a parameter and wrapped in % wildcards. "egg" therefore
                // matches any recipe name that contains "egg".
                args = arrayOf("%" + keyword + "%")
            }

            // args stays null when there is no keyword, because the query then has no placeholder.
            cursor = db.rawQuery(sql, args)

            // moveToFirst is only called when there is at least one row, so the do/while loop
            // always starts on a valid row.
            if (cursor!!.count > 0) {
                cursor!!.moveToFirst()
                do {

                    var catName =
                        cursor!!.getString(cursor!!.getColumnIndex("Main_catNM"))

                    // Only the five meal categories are kept, and each gets a fixed number for its
                    // slot: 1 Breakfast, 2 Morning Snack, 3 Lunch, 4 Evening Snack, 5 Dinner. Rows
                    // in any other category are skipped.
                    if (catName == "Breakfast") {
                        r = Receipe(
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

                        recipeList.add(r!!)

                    } else if (catName!!.contains("Morning Snack")) {


                        r = Receipe(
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
                        recipeList.add(r!!)

                    } else if (catName == "Lunch") {

                        r = Receipe(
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
                        recipeList.add(r!!)

                    } else if (catName!!.contains("Evening Snack")) {

                        r = Receipe(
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
                        recipeList.add(r!!)
                    }

                    // Dinner is tested in its own if. A category already matched above never
                    // equals "Dinner", so no row is added twice.
                    if (catName == "Dinner") {
                        r = Receipe(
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
                        recipeList.add(r!!)
                    }

                } while (cursor!!.moveToNext())

            }
            // The cursor is closed before the list is filtered, because the list holds copies of
            // the values it needs.
            cursor!!.close()

            /**
             * Preparation Time
             */
            if (pref.prepareTime != "Any") {
                // The time limit is applied here, not in SQL, because pre_Time is stored as text
                // with a unit and cannot be compared as a number.
                var prepTime = pref.prepareTime.removePrefix("Max").removeSuffix("Minutes")
                prepTime = prepTime.trim()
                // The preference has the form "Max <n> Minutes". For example, "Max 30 Minutes" is
                // stripped and trimmed to "30" and gives a limit of 30. Text that is not a number
                // throws, and the method then returns null.
                var prepValue = Integer.parseInt(prepTime)

                var i = 0
                while (i < recipeList.size) {
                    var stimMinutes = 0
                    // Preparation times are read as "<number> <unit>". When the unit is "hr" the
                    // number is turned into minutes, so "1 hr" counts as 60. Any other unit, such
                    // as "25 min", is taken as minutes already. A value with no space makes index
                    // 1 fail, and the exception handler then returns null for the whole search.
                    if (recipeList.get(i).pre_Time!!.split(" ")[1] == "hr") {
                        stimMinutes = recipeList.get(i).pre_Time!!.split(" ")[0].toInt() * 60
                    } else
                        stimMinutes = recipeList.get(i).pre_Time!!.split(" ")[0].toInt()

                    if (stimMinutes > prepValue) {
                        recipeList.removeAt(i)
                        // removeAt shifts the next recipe down into index i, so i is stepped back
                        // to look at that same index again after the increment below.
                        i--
                    }
                    i++
                }

            }
            return recipeList

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null means the search failed with an exception. An empty list means nothing matched.
        return null
    }

}
