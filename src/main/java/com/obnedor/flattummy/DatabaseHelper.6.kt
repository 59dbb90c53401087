package com.obnedor.flattummy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.food.model.Receipe
import com.obnedor.flattummy.utility.Prefs

class DatabaseHelper(context: Context) {

    private var db: SQLiteDatabase? = null
    private var acontext: Context

    companion object {

        private val DB_TABLE_MEAL_PLAN_NEW = "tbl_mealPlan_new"
        private val DB_TABLE_PLANRECIPE = "tbl_planRecipe"
        private var pref: Prefs? = Prefs(AccountManagement.mcontext)

    }
    init {

        this.acontext = context
    }

    // Builds favourite queries from the saved preferences (diet, prep time, calories), runs them
    // against the recipe and meal plan tables, and filters the results by preparation time.
    fun getFavNutritionListInSelction(): ArrayList<Receipe>? {
        // Returns favourite recipes from both tables, filtered by the saved preferences. The
        // result is null if any step throws, and an empty list if nothing matches, so callers must
        // handle both.
        val rList = ArrayList<Receipe>()
        // Preferences are re-read from this instance's context on every call, so the latest saved
        // filters apply.
        pref = Prefs(acontext)
        // Each preference that is not "Any" adds one SELECT on the recipe table, joined with
        // INTERSECT. A row survives only if it matches every chosen filter.
        var selectQuery = StringBuilder()
        // Holds one value per "?" placeholder, in the order the clauses are appended. A clause
        // with a placeholder must add its argument at the same step, or the values bind to the
        // wrong columns.
        val selectArgs = ArrayList<String>()
        try {
            //check diet type
            if (pref!!.favDietType.toString() != "Any") {
                // The first active filter starts the query, and every later filter is prefixed
                // with INTERSECT.
                if (selectQuery.length == 0) {
                    selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where Main_catNM = ? AND Fav = 1")
                } else {
                    selectQuery.append(" INTERSECT SELECT * FROM " + " " + DB_TABLE_PLANRECIPE + " " + "Where Main_catNM = ? AND Fav = 1")

                }
                // Binds the diet-type value to the Main_catNM placeholder appended just above.
                selectArgs.add(pref!!.favDietType.toString())
            }
            //check if user switch diet
            if (pref!!.favDiet.toString() != "Any") {
                if (selectQuery.length == 0) {
                    selectQuery.append("Select * From " + DB_TABLE_PLANRECIPE + " Where DietType = ? AND Fav = 1")
                } else {
                    selectQuery.append(" INTERSECT SELECT * FROM " + DB_TABLE_PLANRECIPE + " Where DietType = ? AND Fav = 1")

                }
                // Binds the diet value to the DietType placeholder appended just above, after any
                // diet-type argument.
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
                // This compares against literal labels, while the meal-plan query below compares
                // against string resources. The saved preference must equal both for the two
                // tables to agree.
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

            // Values go through selectArgs rather than into the SQL text. Only table names and
            // fixed conditions are concatenated.
            val cursor = db!!.rawQuery(selectQuery.toString(), selectArgs.toTypedArray())

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {

                    // The category picks the slot number passed to Receipe: Breakfast 1, Morning
                    // Snack 2, Lunch 3, Evening Snack 4, Dinner 5. Rows with any other category
                    // are skipped.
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

                    // This is a separate if rather than an else-if. It cannot double-add a row
                    // because "Dinner" matches none of the earlier tests.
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


            // Applies the prep-time limit to the recipe rows. For example, "Max 30 Minutes" loses
            // its prefix and suffix, leaving " 30 ", which is trimmed to 30.
            if (pref!!.favPrepareTime.toString() != "Any") {
                // A parse failure here is logged and stops filtering. Rows already removed stay
                // removed, and the rest are returned unfiltered.
                try {
                    var prepTime = pref!!.favPrepareTime.toString().removePrefix("Max").removeSuffix("Minutes")

                    var prep = prepTime.trim().toInt()
                    var i = 0
                    while (i < rList.size) {
                        var prepNew = 0
                        // pre_Time is expected as "<number> <unit>". A unit of "hr" converts to
                        // minutes, so "1 hr" gives 60. Any other unit takes the number as minutes,
                        // so "45 min" gives 45. Text without a space throws on index 1.
                        if (rList[i].pre_Time!!.split(" ")[1] == "hr") {
                            prepNew = rList[i].pre_Time!!.split(" ")[0].toInt() * 60
                        } else {
                            prepNew = rList[i].pre_Time!!.split(" ")[0].toInt()
                        }
                        if (prepNew > prep) {
                            // After a removal, the next element shifts into index i. The decrement
                            // cancels the increment below, so that element is checked rather than
                            // skipped.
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




            // Builds the same kind of intersection for the meal-plan table. Here the category
            // column is MealType rather than Main_catNM.
            var selectQuery1 = StringBuilder()
            // The same ordering rule applies: one argument per placeholder, in append order.
            val selectArgs1 = ArrayList<String>()


            //check diet type
            if (pref!!.favDietType.toString() != "Any") {
                if (selectQuery1.length == 0) {
                    selectQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where MealType = ? AND Fav = 1")
                } else {
                    selectQuery1.append(" INTERSECT SELECT * FROM " + " " + DB_TABLE_MEAL_PLAN_NEW + " " + "Where MealType = ? AND Fav = 1")

                }
                // Binds the diet-type value to the MealType placeholder appended just above.
                selectArgs1.add(pref!!.favDietType.toString())
            }
            //check if user switch diet
            if (pref!!.favDiet.toString() != "Any") {
                if (selectQuery1.length == 0) {
                    selectQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where DietType = ? AND Fav = 1")
                } else {
                    selectQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where DietType = ? AND Fav = 1")

                }
                // Binds the diet value to the DietType placeholder appended just above.
                selectArgs1.add(pref!!.favDiet.toString())
            }

            //check recipe cooking time
            if (pref!!.favPrepareTime.toString() != "Any") {
                var prepTime = pref!!.favPrepareTime.toString().removePrefix("Max").removeSuffix("Minutes")
                if (selectQuery1.length == 0) {
                    selectQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")
                } else {
                    selectQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Fav = 1")

                }
            }



            //check calories
            if (pref!!.favCalories.toString() != "Any") {
                // The labels come from string resources here, unlike the recipe query, which uses
                // literals.
                if (pref!!.favCalories.toString() == acontext.resources.getString(R.string.below200)) {
                    if (selectQuery1.length == 0) {
                        selectQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")
                    } else {
                        selectQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories < 200 AND Fav = 1")

                    }
                } else if (pref!!.favCalories.toString() == acontext.resources.getString(R.string.above300)) {
                    if (selectQuery1.length == 0) {
                        selectQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")
                    } else {
                        selectQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories > 300 AND Fav = 1")

                    }
                } else {
                    if (selectQuery1.length == 0) {
                        selectQuery1.append("Select * From " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1")
                    } else {
                        selectQuery1.append(" INTERSECT SELECT * FROM " + DB_TABLE_MEAL_PLAN_NEW + " Where Calories >= 200 AND Calories <= 300 AND Fav = 1")

                    }
                }
            }



            Log.e("querymeal",selectQuery1.toString())
            // Results from this table are appended to the same list as the recipe rows.
            val cursor1 = db!!.rawQuery(selectQuery1.toString(), selectArgs1.toTypedArray())


            if (cursor1.count > 0) {
                cursor1.moveToFirst()
                do {


                    val recipeName = cursor1.getString(cursor1.getColumnIndex("RecipeName"))
                    val recpIng = cursor1.getString(cursor1.getColumnIndex("Ingredients"))
                    val recpPreparation = cursor1.getString(cursor1.getColumnIndex("Preparation"))
                    val recpPreTime = cursor1.getString(cursor1.getColumnIndex("CookTime"))
                    val recpCalories = cursor1.getString(cursor1.getColumnIndex("Calories"))
                    val recpFat = cursor1.getString(cursor1.getColumnIndex("Fat"))
                    val recpCarbs = cursor1.getString(cursor1.getColumnIndex("Carbs"))
                    val recpProtien = cursor1.getString(cursor1.getColumnIndex("Protein"))
                    val recpQunatity = cursor1.getString(cursor1.getColumnIndex("Quantity(makes)"))
                    val recpServing = cursor1.getString(cursor1.getColumnIndex("Serving"))
                    // MealType supplies both the dish type and the last Receipe argument.
                    val dishType = cursor1.getString(cursor1.getColumnIndex("MealType"))
                    val recpImage = cursor1.getString(cursor1.getColumnIndex("ImageLink"))
                    val recpDay = cursor1.getInt(cursor1.getColumnIndex("Day"))
                    val recFavorite = cursor1.getInt(cursor1.getColumnIndex("Fav"))
                    val recpDietType = cursor1.getString(cursor1.getColumnIndex("DietType"))
                    val recpFitnessGoal = cursor1.getString(cursor1.getColumnIndex("FitnessGoal"))
                    val preType = cursor1.getString(cursor1.getColumnIndex("MealType"))
                    // Meal-plan rows get slot 0, which keeps them distinct from recipe rows in
                    // slots 1 to 5.
                    rList.add(Receipe(recipeName, recpIng, recpPreparation, recpPreTime, recpCalories, recpFat,recpCarbs,recpProtien,recpQunatity,recpServing,dishType,recpImage,recpDay,recFavorite,recpDietType,recpFitnessGoal,0,preType))

                } while (cursor1.moveToNext())


            }
            cursor1.close()

            // This pass runs over the whole combined list. Recipe rows that were already filtered
            // are checked again, and they pass again unless their parsing fails.
            if (pref!!.favPrepareTime.toString() != "Any") {
                try {
                    var prepTime = pref!!.favPrepareTime.toString().removePrefix("Max").removeSuffix("Minutes")
                    // The limit is parsed the same way as above. A value that is not numeric
                    // throws, which skips this filter but still returns the list.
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
                            // The same index rule applies: the decrement offsets the increment, so
                            // the element shifted into i is not skipped.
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
            // Recipe rows come first, in cursor order, followed by meal-plan rows.
            return rList
        } catch (e: Exception) {
            // Any failure from the queries or column reads ends here, and the method returns null
            // instead of a partial list.
            e.printStackTrace()
        }
        return null
    }

}
