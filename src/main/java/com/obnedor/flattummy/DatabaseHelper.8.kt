package com.obnedor.flattummy

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.obnedor.flattummy.food.model.MealPlan
import com.obnedor.flattummy.utility.Prefs
import java.util.Locale

class DatabaseHelper @Throws(SQLException::class)
constructor(private var acontext: Context) {

    private var db: SQLiteDatabase? = null

    fun getRecipeDetail(title: String, day: Int): ArrayList<String>? {
        val arrayList = ArrayList<String>()
        try {
            Log.e("DAY", "DAY@@  " + day)
            val selectQuery = "Select * From $DB_TABLE_PLANRECIPE Where RecipeName = ? AND Day = " + day.toString()
            // The recipe title is bound as a parameter, but day is an Int written into the SQL
            // text, so only numeric values reach the query. Nothing in this class assigns db, so
            // db!! throws unless it is set before this call, and the catch then returns null.
            val cursor = db!!.rawQuery(selectQuery, arrayOf(title))

            // The count check is needed because a do-while runs its body once before testing, and
            // reading an empty cursor would throw; with no rows the result is an empty list, not
            // null.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // Each matching row appends a heading, its ingredients, then a second heading
                    // and its steps, so two matching rows give two full blocks in one flat list.
                    arrayList.add(acontext.resources.getString(R.string.ingredients))
                    val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                    // The Ingredients column holds items joined by '#', so "eggs#milk" yields two
                    // entries. An empty string still yields one empty entry, and a null column
                    // makes split throw, which the catch turns into null.
                    val desc = ingredients.split("#")

                    for (i in 0..desc.size - 1) {
                        arrayList.add(desc[i])
                    }
                    val method = cursor.getString(cursor.getColumnIndex("Preparation"))
                    val method2 = method.split("#")

                    arrayList.add(acontext.resources.getString(R.string.method))
                    for (i in 0..method2.size - 1) {
                        arrayList.add(method2[i])
                    }
                } while (cursor.moveToNext())

            }
            // The cursor is closed only on the normal path; an exception thrown while reading rows
            // skips this close.
            cursor.close()
            return arrayList
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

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
                    val desc = ingredients.split("#")

                    for (i in 0..desc.size - 1) {
                        arrayList.add(desc[i])
                    }
                    val method = cursor.getString(cursor.getColumnIndex("Preparation"))
                    val method2 = method.split("#")

                    arrayList.add(acontext.resources.getString(R.string.method))

                    for (i in 0..method2.size - 1) {
                        arrayList.add(method2[i])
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

    fun getReceipeDetail(title: String, fitnessGoal: String): ArrayList<String>? {
        val arrayList = ArrayList<String>()
        try {
            val selectQuery = "Select * From $DB_TABLE_PLANRECIPE Where RecipeName = ? AND DietType = ?"
            // Unlike the other lookups, this method never creates pref, so it depends on an
            // earlier getMealPlanList call having set the shared companion value; if none has,
            // pref!! throws, the catch returns null, and the fitnessGoal parameter is not used in
            // the query.
            val cursor = db!!.rawQuery(selectQuery, arrayOf(title, pref!!.dietType.toString()))

            if (cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // Unlike the other detail lookups, the headings here are fixed English text,
                    // not string resources, so they are not localized.
                    arrayList.add("INGREDIENTS")
                    val ingredients = cursor.getString(cursor.getColumnIndex("Ingredients"))
                    val desc = ingredients.split("#")

                    for (i in 0..desc.size - 1) {
                        arrayList.add(desc[i])
                    }
                    val method = cursor.getString(cursor.getColumnIndex("Preparation"))
                    val method2 = method.split("#")

                    arrayList.add("METHOD")
                    for (i in 0..method2.size - 1) {
                        arrayList.add(method2[i])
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

    fun getMealPlanList(day: Int): ArrayList<MealPlan>? {
        // A new Prefs replaces the shared companion instance on every call, and that instance is
        // what getReceipeDetail later reads.
        pref = Prefs(acontext)
        val arrayList = ArrayList<MealPlan>()

        try {
            // The preference values are lowercased with Locale.US before binding, so they match
            // only rows whose DietType and FitnessGoal are stored in lowercase; a fixed locale
            // keeps results the same in locales with unusual case rules, such as Turkish.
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

    companion object {
        private val DB_TABLE_PLANRECIPE = "RecipeTableNoDummyData"
        private val DB_TABLE_MEAL_PLAN_NEW = "MealPlanTableNoDummyData"
        private var pref: Prefs? = null
    }

}
