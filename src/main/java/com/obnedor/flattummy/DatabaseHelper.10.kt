package com.obnedor.flattummy

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.food.model.Receipe
import com.obnedor.flattummy.utility.Prefs
import java.util.Locale

class DatabaseHelper {
    private var acontext: Context? = null
    private var db: SQLiteDatabase? = null

    /**
     * Returns favourite rows (Fav = 1) from both recipe tables that satisfy every non-"Any"
     * preference filter and contain the keyword in RecipeName. Recipe rows come first in cursor
     * order, followed by meal plan rows, and the cook time limit is applied last.
     */
    fun searchkeywordFavRecipelistInSelection(keyword: String): ArrayList<Receipe>? {
        var new_data: Cursor

        val arrayList = ArrayList<Receipe>()
        var favQuery = StringBuilder()
        var favQuery1 = StringBuilder()

        // pref lives in the companion object and is rebuilt from acontext on every search, so
        // preference changes made between searches are picked up.
        pref = Prefs(acontext)
        val key = keyword
        try {

            // "Any" is compared case-sensitively. Only the exact string skips this filter.
            if (!pref!!.favDietType.equals("Any")) {
                if (favQuery.length == 0) {
                    // The preference text is lowercased with Locale.US so the SQL literal does not
                    // change with the device language. The comparison in SQL stays case-sensitive
                    // for '=' on text.
                    favQuery.append(
                        "Select * From " + DB_TABLE_PLANRECIPE + " Where Main_catNM = '"
                                + pref!!.favDietType.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                    favQuery1.append(
                        "Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where MealType = '"
                                + pref!!.favDietType.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                } else {
                    // INTERSECT combines whole rows. Every part must be SELECT * on the same table
                    // so column counts and order match, and each part repeats Fav = 1.
                    favQuery.append(
                        " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Main_catNM = '"
                                + pref!!.favDietType.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                    favQuery1.append(
                        " INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where MealType = '"
                                + pref!!.favDietType.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                }
            }

            if (!pref!!.favDiet.equals("Any")) {
                if (favQuery.length == 0) {
                    favQuery.append(
                        "Select * From " + DB_TABLE_PLANRECIPE + " Where DietType = '"
                                + pref!!.favDiet.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                    favQuery1.append(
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
                    favQuery1.append(
                        " INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where DietType = '"
                                + pref!!.favDiet.lowercase(Locale.US) + "' AND Fav = 1"
                    )
                }
            }

            // Prepare time cannot be expressed in SQL because CookTime holds text such as "1 hr".
            // Only a Fav = 1 select is added here, and the real cut is made in Kotlin after both
            // tables are read.
            if (!pref!!.favPrepareTime.equals("Any")) {
                val maxTime =
                    pref!!.favPrepareTime.removePrefix("Max").removeSuffix("Minutes")
                if (favQuery.length == 0) {
                    favQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Fav = 1")
                    favQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
                } else {
                    favQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Fav = 1")
                    favQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
                }
            }

            if (!pref!!.favCalories.equals("Any")) {
                // Only the exact labels "Below 200 kcal" and "Above 300 kcal" get their own bands.
                // Any other non-"Any" value falls through to the 200–300 inclusive band.
                if (pref!!.favCalories.equals("Below 200 kcal")) {
                    if (favQuery.length == 0) {
                        favQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Calories < 200 AND Fav = 1")
                        favQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")
                    } else {
                        favQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Calories < 200 AND Fav = 1")
                        favQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")
                    }
                } else if (pref!!.favCalories.equals("Above 300 kcal")) {
                    if (favQuery.length == 0) {
                        favQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Calories > 300 AND Fav = 1")
                        favQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")
                    } else {
                        favQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where Calories > 300 AND Fav = 1")
                        favQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")
                    }
                } else {
                    if (favQuery.length == 0) {
                        favQuery.append(
                            "Select * From " + DB_TABLE_PLANRECIPE
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                        favQuery1.append(
                            "Select * From " + DB_TABLE_MEAL_PLAN_NEW
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                    } else {
                        favQuery.append(
                            " INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                        favQuery1.append(
                            " INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW
                                    + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1"
                        )
                    }
                }
            }

            // Start a new query when no filter was added, otherwise intersect with the filters
            val keywordPrefix = if (favQuery.length == 0) "Select * From " else " INTERSECT Select * From "
            // The keyword is passed as a bound argument of the LIKE clause
            val keywordArgs: Array<String>? = if (key.equals("")) null else arrayOf("%" + key + "%")
            if (key.equals("")) {
                favQuery.append(keywordPrefix + DB_TABLE_PLANRECIPE + " Where Fav = 1")
                favQuery1.append(keywordPrefix + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
            } else {
                favQuery.append(
                    keywordPrefix + DB_TABLE_PLANRECIPE + " Where RecipeName like ?"
                            + " AND Fav = 1"
                )
                favQuery1.append(
                    keywordPrefix + DB_TABLE_MEAL_PLAN_NEW + " Where RecipeName like ?"
                            + " AND Fav = 1"
                )
            }
            // Only the SQL text is logged. The keyword travels as a bound argument and does not
            // appear here.
            Log.e("SEARCH FOOD", favQuery.toString())
            new_data = db!!.rawQuery(favQuery.toString(), keywordArgs)
            // The do-while reads the current row before moving, so the count check is what keeps
            // an empty cursor from being read.
            if (new_data.count > 0) {
                new_data.moveToFirst()
                do {
                    // Main_catNM decides the trailing position number: Breakfast 1, Morning Snack
                    // 2, Lunch 3, Evening Snack 4, Dinner 5. Rows with any other value are read
                    // but not added. Snacks match by contains, while the other meals need an
                    // exact, case-sensitive match.
                    val mealname = new_data.getString(new_data.getColumnIndex("Main_catNM"))

                    if (mealname.equals("Breakfast")) {
                        val receipe = Receipe(
                            new_data.getString(new_data.getColumnIndex("RecipeName")),
                            new_data.getString(new_data.getColumnIndex("Ingredients")),
                            new_data.getString(new_data.getColumnIndex("Preparation")),
                            new_data.getString(new_data.getColumnIndex("CookTime")),
                            new_data.getString(new_data.getColumnIndex("Calories")),
                            new_data.getString(new_data.getColumnIndex("Fat")),
                            new_data.getString(new_data.getColumnIndex("Carbs")),
                            new_data.getString(new_data.getColumnIndex("Protein")),
                            new_data.getString(new_data.getColumnIndex("Quantity(makes)")),
                            new_data.getString(new_data.getColumnIndex("Serving")),
                            mealname,
                            new_data.getString(new_data.getColumnIndex("ImageLink")),
                            new_data.getInt(new_data.getColumnIndex("Day")),
                            new_data.getInt(new_data.getColumnIndex("Fav")),
                            new_data.getString(new_data.getColumnIndex("DietType")),
                            new_data.getString(new_data.getColumnIndex("FitnessGoal")),
                            1, mealname
                        )
                        arrayList.add(receipe)
                    } else if (mealname.contains("Morning Snack")) {
                        val receipe = Receipe(
                            new_data.getString(new_data.getColumnIndex("RecipeName")),
                            new_data.getString(new_data.getColumnIndex("Ingredients")),
                            new_data.getString(new_data.getColumnIndex("Preparation")),
                            new_data.getString(new_data.getColumnIndex("CookTime")),
                            new_data.getString(new_data.getColumnIndex("Calories")),
                            new_data.getString(new_data.getColumnIndex("Fat")),
                            new_data.getString(new_data.getColumnIndex("Carbs")),
                            new_data.getString(new_data.getColumnIndex("Protein")),
                            new_data.getString(new_data.getColumnIndex("Quantity(makes)")),
                            new_data.getString(new_data.getColumnIndex("Serving")),
                            mealname,
                            new_data.getString(new_data.getColumnIndex("ImageLink")),
                            new_data.getInt(new_data.getColumnIndex("Day")),
                            new_data.getInt(new_data.getColumnIndex("Fav")),
                            new_data.getString(new_data.getColumnIndex("DietType")),
                            new_data.getString(new_data.getColumnIndex("FitnessGoal")),
                            2, mealname
                        )
                        arrayList.add(receipe)
                    } else if (mealname.equals("Lunch")) {
                        val receipe = Receipe(
                            new_data.getString(new_data.getColumnIndex("RecipeName")),
                            new_data.getString(new_data.getColumnIndex("Ingredients")),
                            new_data.getString(new_data.getColumnIndex("Preparation")),
                            new_data.getString(new_data.getColumnIndex("CookTime")),
                            new_data.getString(new_data.getColumnIndex("Calories")),
                            new_data.getString(new_data.getColumnIndex("Fat")),
                            new_data.getString(new_data.getColumnIndex("Carbs")),
                            new_data.getString(new_data.getColumnIndex("Protein")),
                            new_data.getString(new_data.getColumnIndex("Quantity(makes)")),
                            new_data.getString(new_data.getColumnIndex("Serving")),
                            mealname,
                            new_data.getString(new_data.getColumnIndex("ImageLink")),
                            new_data.getInt(new_data.getColumnIndex("Day")),
                            new_data.getInt(new_data.getColumnIndex("Fav")),
                            new_data.getString(new_data.getColumnIndex("DietType")),
                            new_data.getString(new_data.getColumnIndex("FitnessGoal")),
                            3, mealname
                        )
                        arrayList.add(receipe)
                    } else if (mealname.contains("Evening Snack")) {
                        val receipe = Receipe(
                            new_data.getString(new_data.getColumnIndex("RecipeName")),
                            new_data.getString(new_data.getColumnIndex("Ingredients")),
                            new_data.getString(new_data.getColumnIndex("Preparation")),
                            new_data.getString(new_data.getColumnIndex("CookTime")),
                            new_data.getString(new_data.getColumnIndex("Calories")),
                            new_data.getString(new_data.getColumnIndex("Fat")),
                            new_data.getString(new_data.getColumnIndex("Carbs")),
                            new_data.getString(new_data.getColumnIndex("Protein")),
                            new_data.getString(new_data.getColumnIndex("Quantity(makes)")),
                            new_data.getString(new_data.getColumnIndex("Serving")),
                            mealname,
                            new_data.getString(new_data.getColumnIndex("ImageLink")),
                            new_data.getInt(new_data.getColumnIndex("Day")),
                            new_data.getInt(new_data.getColumnIndex("Fav")),
                            new_data.getString(new_data.getColumnIndex("DietType")),
                            new_data.getString(new_data.getColumnIndex("FitnessGoal")),
                            4, mealname
                        )
                        arrayList.add(receipe)
                    }
                    // This is a separate if rather than else-if. It adds nothing twice, because a
                    // value equal to "Dinner" cannot match the earlier branches.
                    if (mealname.equals("Dinner")) {
                        val receipe = Receipe(
                            new_data.getString(new_data.getColumnIndex("RecipeName")),
                            new_data.getString(new_data.getColumnIndex("Ingredients")),
                            new_data.getString(new_data.getColumnIndex("Preparation")),
                            new_data.getString(new_data.getColumnIndex("CookTime")),
                            new_data.getString(new_data.getColumnIndex("Calories")),
                            new_data.getString(new_data.getColumnIndex("Fat")),
                            new_data.getString(new_data.getColumnIndex("Carbs")),
                            new_data.getString(new_data.getColumnIndex("Protein")),
                            new_data.getString(new_data.getColumnIndex("Quantity(makes)")),
                            new_data.getString(new_data.getColumnIndex("Serving")),
                            mealname,
                            new_data.getString(new_data.getColumnIndex("ImageLink")),
                            new_data.getInt(new_data.getColumnIndex("Day")),
                            new_data.getInt(new_data.getColumnIndex("Fav")),
                            new_data.getString(new_data.getColumnIndex("DietType")),
                            new_data.getString(new_data.getColumnIndex("FitnessGoal")),
                            5, mealname
                        )
                        arrayList.add(receipe)
                    }
                } while (new_data.moveToNext())
            }
            // The cursor variable is reused for the second query, so the first cursor is closed
            // here before being replaced.
            new_data.close()

            // The meal plan query has its own catch. If it fails, the recipes already collected
            // from the first table are still filtered and returned instead of null.
            try {
                new_data = db!!.rawQuery(favQuery1.toString(), keywordArgs)

                if (new_data.count > 0) {
                    new_data.moveToFirst()
                    do {

                        // Meal plan rows are always listed under Breakfast
                        val receipe = Receipe(
                            new_data.getString(new_data.getColumnIndex("RecipeName")),
                            new_data.getString(new_data.getColumnIndex("Ingredients")),
                            new_data.getString(new_data.getColumnIndex("Preparation")),
                            new_data.getString(new_data.getColumnIndex("CookTime")),
                            new_data.getString(new_data.getColumnIndex("Calories")),
                            new_data.getString(new_data.getColumnIndex("Fat")),
                            new_data.getString(new_data.getColumnIndex("Carbs")),
                            new_data.getString(new_data.getColumnIndex("Protein")),
                            new_data.getString(new_data.getColumnIndex("Quantity(makes)")),
                            new_data.getString(new_data.getColumnIndex("Serving")),
                            "Breakfast",
                            new_data.getString(new_data.getColumnIndex("ImageLink")),
                            new_data.getInt(new_data.getColumnIndex("Day")),
                            new_data.getInt(new_data.getColumnIndex("Fav")),
                            new_data.getString(new_data.getColumnIndex("DietType")),
                            new_data.getString(new_data.getColumnIndex("FitnessGoal")),
                            0, "Breakfast"
                        )
                        arrayList.add(receipe)

                    } while (new_data.moveToNext())
                }
                new_data.close()

            } catch (e: Exception) {
                e.printStackTrace()

            }

            // Drop recipes whose cook time is above the chosen maximum; "hr" times are counted in minutes
            if (!pref!!.favPrepareTime.equals("Any")) {
                val maxTime =
                    pref!!.favPrepareTime.removePrefix("Max").removeSuffix("Minutes")

                // The preference is expected to read like "Max 30 Minutes". Stripping and trimming
                // leaves "30". Any other shape fails toInt and the method returns null rather than
                // a partial list.
                val maxTimeInt = maxTime.trim().toInt()
                var size = 0
                // Filtering is done in place. After a removeAt, the index is stepped back so the
                // element that moved into this slot is checked too. With times 10, 50, 60 and a
                // max of 30, both later items are removed in turn.
                while (size < arrayList.size) {
                    var stepTime = 0
                    // Cook time is read as "<number> <unit>", for example "2 hr" gives 120 and "45
                    // min" gives 45. A value without a space, or with a non-numeric first token,
                    // throws. The outer catch then makes the whole search return null.
                    stepTime = if (arrayList[size].pre_Time!!.split(" ")[1].equals("hr")) {
                        arrayList[size].pre_Time!!.split(" ")[0].toInt() * 60
                    } else {
                        arrayList[size].pre_Time!!.split(" ")[0].toInt()
                    }

                    if (stepTime > maxTimeInt) {
                        arrayList.removeAt(size)
                        size--
                    }

                    size++
                }
            }

        } catch (e: Exception) {

            e.printStackTrace()
            // Null means the search failed somewhere, for example a bad cook time, a bad max time,
            // a missing column or a failed first query. An empty list means the queries ran and
            // nothing matched.
            return null
        }

        return arrayList
    }

    /**
     * Table names and the single instance are held here, so every caller of inIt shares one helper
     * and one database handle.
     */
    companion object {
        private val DB_TABLE_PLANRECIPE: String
        private val DB_TABLE_MEAL_PLAN_NEW: String

        /**
         * This is shared by all callers through the companion, and it is overwritten on each
         * search.
         */
        private var pref: Prefs? = null

        private var sInstance: DatabaseHelper? = null

        /**
         * Synchronized, so concurrent first calls create only one instance. The application
         * context is used so the singleton does not hold on to an activity.
         */
        @Synchronized
        fun inIt(context: Context): DatabaseHelper {
            if (sInstance == null) {
                sInstance = DatabaseHelper(context.applicationContext)
            }
            return sInstance!!
        }

    }

}
