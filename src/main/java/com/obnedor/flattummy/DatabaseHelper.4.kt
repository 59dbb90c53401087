package com.obnedor.flattummy

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.food.model.Receipe

/**
 * Reads the weight table and the recipe plan tables through a single SQLiteDatabase handle. Every
 * query dereferences db with !!, so it must be opened and assigned before any member is used.
 */
class DatabaseHelper {


    /**
     * Stays null until it is assigned; any query made before then throws NullPointerException.
     */
    private var db: SQLiteDatabase? = null

    /**
     * Returns true when at least one weight row has exactly this date string. Because the match is
     * exact text, the caller has to pass the date in the same format it was stored in.
     */
    fun isDateInWeightTBL(date: String): Boolean {
        val selectQuery = "SELECT * From $DB_TABLE_WEIGHT Where $KEY_WEIGHT_DATE = ?"
        // The date is bound as a parameter rather than spliced into the SQL string, so quotes in
        // it cannot change the query.
        val cursor = db!!.rawQuery(selectQuery, arrayOf(date))
        var result = false
        try {
            // moveToFirst returns false on an empty result, which becomes the answer. Any
            // exception is logged and the method returns false.
            result=cursor!!.moveToFirst()

        } catch (e: Exception) {
            Log.d("database_helper", "Error while trying to get posts from database")
            Log.e("database_helper","exception",e)
        } finally {
            // The cursor is closed here on every path, whether the read succeeds or throws.
            if (cursor != null && !cursor.isClosed)
                cursor.close()
        }
        return result
    }

    /**
     * Builds a fresh list each time the property is read. It holds all plan-recipe rows whose
     * Main_catNM is one of the five meal types, in table order, and each row is tagged with a map
     * type from 1 to 5. An empty table gives an empty list; any exception, including a missing
     * column, gives null instead.
     */
    val nutritionList: ArrayList<Receipe>?
        get() {
            val data = ArrayList<Receipe>()
            try {
                val selectQuery = "Select * From $DB_TABLE_PLANRECIPE"
                val cursor = db!!.rawQuery(selectQuery, null)
                // An empty result skips the loop entirely, so the do-while never reads from a
                // cursor that has no row.
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        // getColumnIndex returns -1 for an unknown column, and the getString call
                        // that follows then throws. Renaming a column therefore makes the whole
                        // list null rather than leaving out one field.
                        val mealType: String = cursor.getString(cursor.getColumnIndex("Main_catNM"))
                        // Breakfast, Lunch and Dinner need an exact match, while both snacks match
                        // by substring, so a value such as "Morning Snack 2" is still grouped as a
                        // morning snack. Rows whose Main_catNM matches none of the five are
                        // skipped.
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
                        // This is a separate if, not part of the else-if chain, so a Dinner row is
                        // checked again after the chain; since "Dinner" matches none of the
                        // earlier tests, each row is still added at most once.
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
                // If an exception happens during the loop, this line is skipped and the cursor is
                // left unclosed.
                cursor.close()
                return data
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }


    /**
     * Returns favourites from both tables: first the plan-recipe rows with Fav = 1, grouped by the
     * same five meal-type rules, then the meal-plan rows with Fav = 1. The result is null if
     * either query fails.
     */
    val favNutritionList: ArrayList<Receipe>?
        get() {
            val data = ArrayList<Receipe>()
            try {
                // A Fav value of 1 marks a favourite, so only those rows are read; any other value
                // is left out.
                val selectQuery = "Select * From $DB_TABLE_PLANRECIPE Where Fav = 1"
                var cursor = db!!.rawQuery(selectQuery, null)
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        // These branches follow the same matching rules as nutritionList, so both
                        // lists classify a row the same way.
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
                            // The 1-5 code follows meal order: 1 Breakfast, 2 Morning Snack, 3
                            // Lunch, 4 Evening Snack, 5 Dinner; rows from the meal-plan table get
                            // 0 instead.
                            val map_type = 1
                            val currnt_date = mealType

                            val surveylistdata = Receipe(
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
                                map_type,
                                currnt_date
                            )
                            data.add(surveylistdata)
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
                            val map_type = 2
                            val currnt_date = mealType

                            val surveylistdata = Receipe(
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
                                map_type,
                                currnt_date
                            )
                            data.add(surveylistdata)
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
                            val map_type = 3
                            val currnt_date = mealType

                            val surveylistdata = Receipe(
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
                                map_type,
                                currnt_date
                            )
                            data.add(surveylistdata)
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
                            val map_type = 4
                            val currnt_date = mealType

                            val surveylistdata = Receipe(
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
                                map_type,
                                currnt_date
                            )
                            data.add(surveylistdata)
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
                            val map_type = 5
                            val currnt_date = mealType

                            val surveylistdata = Receipe(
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
                                map_type,
                                currnt_date
                            )
                            data.add(surveylistdata)
                        }

                    } while (cursor.moveToNext())
                }
                // The first cursor is closed before the same variable is reused for the meal-plan
                // query.
                cursor.close()

                // Favourites from the meal-plan table take their meal type from the MealType column
                val selectQueryMeal = "Select * From $DB_TABLE_MEAL_PLAN_NEW Where Fav = 1"
                // This query goes against the meal-plan table, which has a MealType column of its
                // own and is not filtered by meal type at all. Every favourite row from it is
                // kept.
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
                        // MealType is read directly, with no check against the five plan
                        // categories, so any value stored here passes through unchanged.
                        val mealType = cursor.getString(cursor.getColumnIndex("MealType"))
                        val image = cursor.getString(cursor.getColumnIndex("ImageLink"))
                        val day = cursor.getInt(cursor.getColumnIndex("Day"))
                        val fav = cursor.getInt(cursor.getColumnIndex("Fav"))
                        val dietType = cursor.getString(cursor.getColumnIndex("DietType"))
                        val fitnessgoal = cursor.getString(cursor.getColumnIndex("FitnessGoal"))
                        // A map type of 0 marks a favourite from the meal-plan table, which keeps
                        // it apart from the plan-recipe favourites numbered 1 to 5.
                        val map_type = 0
                        // The last constructor argument is the meal type here as well, read from
                        // the MealType column just like mealType above.
                        val currnt_date: String = cursor.getString(cursor.getColumnIndex("MealType"))

                        val surveylistdata = Receipe(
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
                            map_type,
                            currnt_date
                        )
                        data.add(surveylistdata)
                    } while (cursor.moveToNext())
                }
                // If this query throws, the catch below returns null, and the items already
                // gathered from the first table are dropped with it.
                cursor.close()
                // The order is fixed: plan-recipe favourites first, then meal-plan favourites,
                // each in cursor order.
                return data
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }
}
