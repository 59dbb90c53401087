/*
 * Opens a meal-plan recipe from the Food tab's plan and marks it as a favourite. It then checks
 * that the recipe comes back from the favourites list as a meal-plan detail. Each detail screen is
 * built from the intent that FoodTab.tapRow returns.
 */
package com.obnedor.flattummy.food

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.adapter.CAReceipesFilterDetailAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The meal-plan detail and its favourite, from the Food tab's meal plan and favourites. */
@RunWith(RobolectricTestRunner::class)
class MealPlanDetailActivityTest {

    @Test
    fun planRecipeOpensItsDetailAndBecomesAFavourite() {
        val tab = FoodTab()
        tab.click(R.id.tv_tab_mealplan)
        // Row 2 of day 1's plan is the lunch recipe.
        val detail = Robolectric.buildActivity(MealPlanDetailActivity::class.java, tab.tapRow(R.id.rv_mealplan, 2)).setup().get()
        assertEquals("Chicken Quinoa Salad", detail.findViewById<TextView>(R.id.tvtoolbartitle).text.toString())
        assertEquals(listOf("INGREDIENTS", "1 chicken breast", "1/2 cup quinoa", "1 cucumber", "1 lemon", "METHOD", "Cook the quinoa for 15 minutes", "Grill and slice the chicken", "Toss everything with the lemon juice"),
            (detail.findViewById<RecyclerView>(R.id.rv_list).adapter as CAReceipesFilterDetailAdapter).items)

        detail.findViewById<View>(R.id.iv_like).performClick()
        tab.idle()
        // Liking stores a Plan entry with its day, meal type, and "any" diet and goal. No Recipes
        // key is written.
        assertEquals(mapOf("Plan" to listOf(mapOf("Day" to "1", "Fav" to "1", "MealType" to "Lunch", "RecipeName" to "Chicken Quinoa Salad", "DietType" to "any", "FitnessGoal" to "any"))),
            tab.remoteFood())

        tab.click(R.id.tv_tab_favourites)
        val again = tab.tapRow(R.id.rv_favourites, 0)
        assertEquals(MealPlanDetailActivity::class.java.name, again.component!!.className)
        // Reopened from favourites, the recipe again gets fav "1".
        assertEquals("1", again.getStringExtra("fav"))
    }
}
