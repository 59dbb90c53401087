/*
 * Runs against the recipe data the database ships with, ten recipes in all, and steers search
 * through the Prefs fields the query reads: dietType, diet, prepareTime and calories. The
 * favourites test writes a Food map into a new account's UserData document. UpdateFirebaseField
 * then copies its Fav flags into the database.
 */
package com.obnedor.flattummy

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.UpdateFirebaseField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search and filters, recipe and meal-plan details, favourites restored from Firestore. */
@RunWith(RobolectricTestRunner::class)
class DatabaseFoodTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = DatabaseHelper(context)
    private val prefs = Prefs(context)

    /**
     * Titles are sorted so the expectations do not depend on the order the query returns.
     */
    private fun search(keyword: String) = db.searchkeywordRecipelistInSelection(keyword)!!.map { it.receipeTitle }.sortedBy { it }

    @Test
    fun searchAndEachFilter() {
        // An empty keyword with the default prefs is expected to match all ten recipes.
        assertEquals(10, search("").size)
        assertEquals(listOf("Chicken Quinoa Salad"), search("salad"))
        prefs.dietType = "Lunch"
        assertEquals(listOf("Chicken Quinoa Salad", "Lentil Veggie Soup"), search(""))
        // Each filter goes back to Any before the next is set, so every check tests one filter
        // alone.
        prefs.dietType = "Any"
        prefs.diet = "vegan"
        assertEquals(listOf("Apple Almond Slices", "Hummus Veggie Sticks", "Lentil Veggie Soup"), search(""))
        prefs.diet = "Any"
        prefs.prepareTime = "Max 5 Minutes"
        assertEquals(listOf("Apple Almond Slices", "Cottage Cheese Berries", "Greek Yogurt Cup", "Hummus Veggie Sticks"), search(""))
        prefs.prepareTime = "Any"
        prefs.calories = "Above 300 kcal"
        assertEquals(listOf("Baked Salmon Greens", "Chicken Quinoa Salad", "Slow Beef Stew"), search(""))
        // A filter and a keyword combine: of the recipes under 200 kcal, only one contains
        // berries.
        prefs.calories = "Below 200 kcal"
        assertEquals(listOf("Cottage Cheese Berries"), search("berries"))
    }

    @Test
    fun recipeAndMealPlanDetails() {
        // Details come as one flat list: the INGREDIENTS marker, the ingredients, the METHOD
        // marker, then the steps.
        assertEquals(listOf("INGREDIENTS", "1 apple", "1 tbsp almond butter", "METHOD", "Slice the apple", "Spread the slices with almond butter"),
            db.getRecipeDetail("Apple Almond Slices", 1))
        assertEquals(db.getRecipeDetail("Apple Almond Slices", 1), db.getNutritionDetail("Apple Almond Slices"))

        val plan = db.getMealPlanList(2)!!
        assertEquals(listOf("Breakfast", "Morning Snack", "Lunch", "Evening Snack", "Dinner"), plan.map { it.mealType })
        // plan[2] is day 2's Lunch.
        val detail = db.getMealPlanDetail(plan[2].receipeTitle!!, 2, "any", "any")!!
        assertEquals(listOf("INGREDIENTS", "1 cup red lentils", "1 carrot", "1 onion", "4 cups vegetable stock", "METHOD", "Chop the vegetables", "Simmer everything for 25 minutes"), detail)
        // The same title asked for on day 3 gives an empty list, so the day is part of the match.
        assertEquals(0, db.getMealPlanDetail(plan[2].receipeTitle!!, 3, "any", "any")!!.size)
    }

    @Test
    fun favouritesRestoredFromFirestore() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("f3-${System.nanoTime()}@example.com", "secret1")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val food = hashMapOf(
            "Plan" to listOf(hashMapOf("Fav" to "1", "RecipeName" to "Slow Beef Stew", "Day" to "2", "DietType" to "standard", "FitnessGoal" to "lose weight")),
            "Recipes" to listOf(hashMapOf("Fav" to "1", "ReceipeTitle" to "Berry Oat Bowl")))
        FirebaseFirestore.getInstance().collection("UserData").document(uid).set(hashMapOf("Food" to food))

        UpdateFirebaseField(context).readFoodInfoFromFireStore()
        // Idling the main looper lets the read's callbacks update the database before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.foodAttemptOnUpgrade)
        assertEquals(2, db.getFavCountRecipe())
        assertEquals(listOf("Berry Oat Bowl", "Slow Beef Stew"), db.favNutritionList!!.map { it.receipeTitle })

        db.setFavouriteStatusInPlanOrRecipes(0, "Recipes", "Berry Oat Bowl", 1, "", "")
        // Unmarking a plan entry needs its day, diet type and goal as well as its name, while
        // recipes pass blanks.
        db.setFavouriteStatusInPlanOrRecipes(0, "Plan", "Slow Beef Stew", 2, "standard", "lose weight")
        assertEquals(0, db.getFavCountRecipe())
    }
}
