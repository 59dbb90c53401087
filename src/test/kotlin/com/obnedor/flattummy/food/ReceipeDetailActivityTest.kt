/*
 * Opens recipe details from the Food tab's list and checks their fields and the favourite toggle.
 * It also checks that a favourite is rolled back when the user document cannot be read. Favourites
 * are checked in two places: the Food map in Firestore through remoteFood, and the local count
 * from DatabaseHelper.getFavCountRecipe.
 */
package com.obnedor.flattummy.food

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.adapter.CAReceipesFilterDetailAdapter
import com.obnedor.flattummy.rateapp.RateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The recipe detail and its favourite on and off, from the Food tab's recipe list. */
@RunWith(RobolectricTestRunner::class)
class ReceipeDetailActivityTest {

    @Test
    fun recipeRowOpensItsDetail() {
        val detail = FoodTab().openRecipe(0)
        // Row 0 is Berry Oat Bowl. The labels are read in the order of the id list.
        assertEquals(listOf("Berry Oat Bowl", "Vegetarian", "280", "6g", "45g", "9g", "Cooking time: 10 min"),
            listOf(R.id.tvtoolbartitle, R.id.tvDietType, R.id.tv_calories, R.id.tv_fat, R.id.tv_carbs, R.id.tv_protin, R.id.tv_time)
                .map { detail.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("INGREDIENTS", "1/2 cup rolled oats", "1 cup almond milk", "1/2 cup mixed berries", "1 tsp honey", "METHOD", "Simmer the oats in the milk for 5 minutes", "Top with the berries and honey"),
            (detail.findViewById<RecyclerView>(R.id.rv_list).adapter as CAReceipesFilterDetailAdapter).items)
    }

    @Test
    fun favouriteOnAndOffWithTheRatePromptOnEverySecondOne() {
        val tab = FoodTab()
        val first = tab.openRecipe(0)
        first.findViewById<View>(R.id.iv_like).performClick()
        tab.idle()
        assertEquals(mapOf("Recipes" to listOf(mapOf("Fav" to "1", "ReceipeTitle" to "Berry Oat Bowl"))), tab.remoteFood())
        // The first favourite starts no activity.
        assertNull(shadowOf(first).nextStartedActivity)

        val second = tab.openRecipe(1)
        second.findViewById<View>(R.id.iv_like).performClick()
        tab.idle()
        // The second favourite starts the rate screen and brings the local count to 2.
        assertEquals(RateActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        assertEquals(2, DatabaseHelper(tab.main).getFavCountRecipe())

        first.findViewById<View>(R.id.iv_like).performClick()
        tab.idle()
        // Unliking the first recipe keeps its entry with Fav "0" rather than removing it. The list
        // stays in the order the entries were added.
        assertEquals(listOf(mapOf("Fav" to "0", "ReceipeTitle" to "Berry Oat Bowl"), mapOf("Fav" to "1", "ReceipeTitle" to "Spinach Egg Muffins")),
            tab.remoteFood()!!["Recipes"])
        assertEquals(1, DatabaseHelper(tab.main).getFavCountRecipe())
    }

    @Test
    fun favouriteGoesBackWhenTheUserDocumentCannotBeRead() {
        val tab = FoodTab()
        val detail = tab.openRecipe(0)
        // Reads fail only inside the try. The finally block turns failReads off even if the tap
        // throws, so later reads work.
        FirebaseFirestore.failReads = true
        try {
            detail.findViewById<View>(R.id.iv_like).performClick()
            tab.idle()
        } finally { FirebaseFirestore.failReads = false }
        // After the failed read, the screen's flag, the heart icon and the local count all show
        // the recipe as not a favourite.
        assertEquals(0, detail.isFavourite)
        assertEquals(R.drawable.ic_heart_default, shadowOf(detail.findViewById<ImageView>(R.id.iv_like).drawable).createdFromResId)
        assertEquals(0, DatabaseHelper(tab.main).getFavCountRecipe())
    }
}
