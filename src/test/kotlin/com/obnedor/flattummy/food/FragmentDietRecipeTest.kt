/*
 * Exercises the Food tab: its recipe list by meal, search and diet filter, the day-by-day meal
 * plan, the favourites list and title formatting, each on a new FoodTab. Lists are read from
 * adapter data. Only when a title view is needed is a row built, with getView or a bound holder.
 * The diet filter is reached from a header's filter view or the favourites filter, then applied
 * through FoodTab.applyDiet.
 */
package com.obnedor.flattummy.food

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.adapter.CAFavRecipesList
import com.obnedor.flattummy.food.adapter.CARecipeStickyList
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Food tab's recipes by meal, search, filters, meal plan and favourites. */
@RunWith(RobolectricTestRunner::class)
class FragmentDietRecipeTest {

    @Test
    fun recipesByMealWithSearchFilterAndMealPlan() {
        val tab = FoodTab()
        val adapter = tab.recipes.adapter as CARecipeStickyList
        assertEquals(10, adapter.count)
        // Takes the first row of each header id and renders its header, which gives the five meal
        // headers in list order.
        assertEquals(listOf("Breakfast Recipes", "Morning Snack Recipes", "Lunch Recipes", "Evening Snack Recipes", "Dinner Recipes"),
            (0 until adapter.count).distinctBy { adapter.getHeaderId(it) }
                .map { adapter.getHeaderView(it, null, tab.recipes.wrappedList).findViewById<TextView>(R.id.tvheader).text.toString() })

        tab.view.findViewById<EditText>(R.id.et_search).setText("salad")
        assertEquals(listOf("Chicken Quinoa Salad"), tab.recipeTitles())
        // nothing found: one hidden row keeps a header, and with it the filter
        tab.view.findViewById<EditText>(R.id.et_search).setText("no such dish")
        // The list keeps exactly one row, and its title is empty.
        assertEquals(listOf(""), tab.recipeTitles())
        // Clearing the search restores the full list before the filter is opened.
        tab.view.findViewById<EditText>(R.id.et_search).setText("")

        // The first header's filter view starts the filter screen that applyDiet then drives.
        adapter.getHeaderView(0, null, tab.recipes.wrappedList).findViewById<View>(R.id.fl_filter).performClick()
        tab.applyDiet(4)
        // With the diet at position 4, the list keeps these three recipes.
        assertEquals(listOf("Apple Almond Slices", "Lentil Veggie Soup", "Hummus Veggie Sticks"), tab.recipeTitles())

        tab.click(R.id.tv_tab_mealplan)
        fun plan() = (tab.view.findViewById<RecyclerView>(R.id.rv_mealplan).adapter as FragmentDietRecipe.MealPlanAdapter).arrMealPlan.map { it.receipeTitle }
        // Day 1 of the plan holds one recipe per meal, in header order.
        assertEquals(listOf("Berry Oat Bowl", "Apple Almond Slices", "Chicken Quinoa Salad", "Hummus Veggie Sticks", "Baked Salmon Greens"), plan())
        tab.click(R.id.tv_nextday)
        assertEquals("Day 2", tab.view.findViewById<TextView>(R.id.tv_mealday).text.toString())
        // Moving to the next day updates both the day label and the plan's first recipe.
        assertEquals("Spinach Egg Muffins", plan()[0])
    }

    @Test
    fun favouritesComeBackFromFirestoreAndFollowTheirOwnFilter() {
        // One favourite recipe and one favourite plan entry are stored before the tab opens.
        val tab = FoodTab(mapOf(
            "Recipes" to listOf(mapOf("Fav" to "1", "ReceipeTitle" to "Berry Oat Bowl")),
            "Plan" to listOf(mapOf("Fav" to "1", "RecipeName" to "Slow Beef Stew", "Day" to "2", "MealType" to "Dinner", "DietType" to "any", "FitnessGoal" to "any"))))
        tab.click(R.id.tv_tab_favourites)
        fun favourites() = (tab.view.findViewById<RecyclerView>(R.id.rv_favourites).adapter as CAFavRecipesList).arrNutrition.map { it.receipeTitle }
        // Recipe favourites are listed before plan favourites.
        assertEquals(listOf("Berry Oat Bowl", "Slow Beef Stew"), favourites())
        val recipe = tab.tapRow(R.id.rv_favourites, 0)
        // The first favourite opens the recipe detail and passes "1" as its fav extra.
        assertEquals(listOf(ReceipeDetailActivity::class.java.name, "1"), listOf(recipe.component!!.className, recipe.getStringExtra("fav")))

        tab.click(R.id.tv_fav_filter)
        tab.applyDiet(3)
        assertEquals(listOf("Berry Oat Bowl"), favourites())
        assertEquals("the recipe list's filter stays", "Any", Prefs(tab.main).diet)
    }

    @Test
    fun titlesWithLeadingOrRepeatedSpacesShowTheirWords() {
        val tab = FoodTab(mapOf("Recipes" to listOf(mapOf("Fav" to "1", "ReceipeTitle" to "Berry Oat Bowl"))))
        fun title(row: View) = row.findViewById<TextView>(R.id.tv_recipetitle).text.toString()
        val recipes = tab.recipes.adapter as CARecipeStickyList
        recipes.arrNutrition[0].receipeTitle = " berry  oat bowl"
        // Worked example: " berry  oat bowl" shows as "Berry Oat Bowl ". Each word is capitalised
        // and followed by one space, and the leading and doubled spaces add no words.
        assertEquals("Berry Oat Bowl ", title(recipes.getView(0, null, tab.recipes.wrappedList)))

        tab.click(R.id.tv_tab_favourites)
        val favourites = tab.view.findViewById<RecyclerView>(R.id.rv_favourites)
        (favourites.adapter as CAFavRecipesList).arrNutrition[0].receipeTitle = "berry  oat bowl"
        val row = favourites.adapter!!.createViewHolder(favourites, 0)
        favourites.adapter!!.bindViewHolder(row, 0)
        // The favourites adapter formats titles the same way.
        assertEquals("Berry Oat Bowl ", title(row.itemView))
    }
}
