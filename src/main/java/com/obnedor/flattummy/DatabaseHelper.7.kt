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
        private var pref: Prefs? = null
        private  lateinit var  DB_TABLE_PLANRECIPE: String
        private lateinit var DB_TABLE_MEAL_PLAN_NEW: String
    }

    init {
        acontext = context
    }



    /**
     * Builds Receipe objects from the plan recipe table for the five meal categories. Each row is
     * tagged with a numeric meal code: 1 for Breakfast through 5 for Dinner. Rows come back in
     * cursor order, not grouped by category.
     */
    fun searchkeywordRecipelist(keyword: String): ArrayList<Receipe>? {

        val mylist = ArrayList<Receipe>()
        var query: String? = null
        var queryArgs: Array<String>? = null

        try {
              // An empty keyword returns every row of the table. Any other keyword is wrapped as
              // %keyword% and bound as an argument, so it is never spliced into the SQL text. A
              // keyword holding % or _ still acts as a LIKE wildcard, as SQLite's LIKE treats
              // those characters as patterns.
              if (keyword.equals("")) {
                query = "Select * From $DB_TABLE_PLANRECIPE"
            } else {
                query = "Select * From $DB_TABLE_PLANRECIPE Where RecipeName like ?"
                queryArgs = arrayOf("%" + keyword + "%")
            }

            // db is only ever set to null in this class, so this call throws whenever no
            // connection has been assigned. The catch below turns that into a null return.
            val cur = db!!.rawQuery(query, queryArgs)
            // With zero rows, moveToFirst is skipped and an empty list is returned, not null. A
            // null return means some step threw an exception.
            if (cur.getCount() > 0) {
                cur.moveToFirst()
                do {
                    val main_catName = cur.getString(cur.getColumnIndex("Main_catNM"))

                    // Order matters: Breakfast, Morning Snack, Lunch and Evening Snack are one
                    // if/else chain, so a row gets at most one of the codes 1 to 4. "Morning
                    // Snack" and "Evening Snack" match by substring, while "Breakfast" and "Lunch"
                    // must match exactly. The last value passed in the constructor repeats the
                    // category name.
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

                    // This check sits outside the chain above, so it runs for every row. Since
                    // "Dinner" fails every earlier test, a Dinner row is added once, with code 5.
                    // A row whose category matches none of the five names is dropped from the
                    // result.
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
            // This close is skipped when an exception is thrown after the cursor opens, so the
            // cursor stays open on that path.
            cur.close()


            return mylist
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns favourites (Fav = 1) from both tables. Plan recipe rows come first and use the same
     * category rules as searchkeywordRecipelist. Meal plan rows are appended after them.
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
                // One argument array is shared by both queries, since each has exactly one
                // placeholder when a keyword is given and none when it is empty.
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


                    // This check is separate from the chain above, as in searchkeywordRecipelist,
                    // so Dinner rows get code 5 and unmatched categories are dropped.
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

            // Log.e takes a non-null message, and querymeal is always assigned on both branches
            // above before it reaches this line.
            Log.e("querymeal", querymeal)
            // Meal plan rows skip the category check entirely. Every row is labelled "Breakfast"
            // and given code 0, which sets them apart from the 1 to 5 codes used above.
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
            // If the second query throws, the result is null, even though the plan recipe rows
            // were already collected.
            curmeal.close()
            return mylist
        } catch (e: Exception) {
            e.printStackTrace()


        }

        return null
    }

    /**
     * A type of "Recipes" updates every plan recipe row with a matching name. Any other type
     * updates only the meal plan rows that match name, day, diet type and fitness goal. Errors are
     * only logged, so the caller cannot tell whether any row was changed.
     */
    fun setFavouriteStatusInPlanOrRecipes(favourite:Int,type:String,title: CharSequence, dayNumber: Int, diettype:String, fitnessgoal: String) {

        // pref is a companion field, so this assignment replaces it for every instance of the
        // class.
        pref = Prefs(acontext)
        var query:String
        try {
             if (type=="Recipes"){
                   // favourite is an Int, so inlining it into the SQL cannot add quoting. The name
                   // is still bound as an argument.
                   query = "Update $DB_TABLE_PLANRECIPE" + " SET Fav = $favourite" + " Where RecipeName= ?"
                Log.e("query",query)
                db!!.execSQL(query, arrayOf<Any>(title.toString()))
            }
            else{
                 // dayNumber is an Int inlined directly into the SQL. The three text values are
                 // bound in placeholder order: title, diettype, fitnessgoal.
                 query="Update $DB_TABLE_MEAL_PLAN_NEW" + " SET Fav = $favourite" + " Where RecipeName = ? AND Day = " + dayNumber + " AND DietType = ? AND FitnessGoal = ?"
                Log.e("query",query)
                db!!.execSQL(query, arrayOf<Any>(title.toString(), diettype, fitnessgoal))
            }


        } catch (e: Exception) {
            // printStackTrace returns Unit, so this line logs the text "kotlin.Unit". The stack
            // trace itself goes to standard error.
            Log.e("message", e.printStackTrace().toString())


        }

    }
    /**
     * Runs the same meal plan update as the non-"Recipes" branch of
     * setFavouriteStatusInPlanOrRecipes, without logging the query.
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
     * Returns a flat list with section markers. For each matching row it adds "INGREDIENTS", then
     * the '#'-separated ingredient parts, then "METHOD", then the method parts. For example, "a#b"
     * and "x" give [INGREDIENTS, a, b, METHOD, x]. If no row has that name, the list is empty. If
     * several rows share the name, their sections follow one after another.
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

                    // split keeps empty pieces, so an empty field or a trailing '#' adds "" to the
                    // list. A null column value throws, and the method then returns null.
                    val ingredientListSplit: List<String> = ingredientString.split("#")

                    for(j in 0..(ingredientListSplit.size-1))
                    {
                        ingredientsList.add(ingredientListSplit[j])
                    }




                    // This reads a "Methods" column, a column the Receipe builders above never
                    // read.
                    val methodString = cur.getString(cur.getColumnIndex("Methods"))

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


}
