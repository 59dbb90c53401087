/*
 * Sets up the Food tab for the food tests and offers taps that open recipes, rows and the diet
 * filter. The constructor signs up a new user and writes that user's UserData document. Only then
 * does it create the main activity and switch to the Food tab, so the tab starts with the stored
 * sign-up data and favourites. The helpers return the activities or intents that the taps start,
 * read from the main activity's shadow. idle runs the main looper so queued work lands before
 * assertions.
 */
package com.obnedor.flattummy.food

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.adapter.CARecipeStickyList
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import se.emilsjolander.stickylistheaders.StickyListHeadersListView

/** Test helper: a signed-in user, with [food] favourites in Firestore, on the main screen's Food tab. */
class FoodTab(food: Map<String, Any>? = null) {
    val uid: String
    private val controller = Robolectric.buildActivity(BottomNavigationActivity::class.java)
    val main: BottomNavigationActivity = controller.get()
    /**
     * This is a getter, so each read finds whichever fragment is in the container at that moment,
     * including after tab switches.
     */
    val view: View get() = main.supportFragmentManager.findFragmentById(R.id.container)!!.view!!
    val recipes: StickyListHeadersListView get() = view.findViewById(R.id.lv_recipes)

    init {
        // The email carries System.nanoTime(), so each instance signs up its own account.
        // currentUser is read on the next line, so sign-up must finish within this call.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("food${System.nanoTime()}@example.com", "secret1")
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        val document = hashMapOf<String, Any>("SignUp" to mapOf("Height" to "170", "Weight" to "70", "DietType_SignUp" to "keto"))
        // When food is null, the document has no Food key at all.
        if (food != null) document["Food"] = food
        FirebaseFirestore.getInstance().collection("UserData").document(uid).set(document)
        // setup() runs after the document write, so the activity starts with the user's data
        // already stored.
        controller.setup()
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_food
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(id: Int) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    fun recipeTitles() = (recipes.adapter as CARecipeStickyList).arrNutrition.map { it.receipeTitle }

    /** Taps the recipe row at [position] and opens the detail screen it starts. */
    fun openRecipe(position: Int): ReceipeDetailActivity {
        (recipes.adapter as CARecipeStickyList).getView(position, null, recipes.wrappedList).findViewById<View>(R.id.row_layout).performClick()
        return Robolectric.buildActivity(ReceipeDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Taps the row at [position] of the tab's list [listId]; the intent it starts. */
    fun tapRow(listId: Int, position: Int): Intent {
        val list = view.findViewById<RecyclerView>(listId)
        // The holder is created and bound by hand, so a row can be tapped without the list being
        // laid out. View type 0 is passed for every position.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        holder.itemView.performClick()
        return shadowOf(main).nextStartedActivity
    }

    /** In the filter screen just started, picks the diet at [position] and applies it; back on the tab. */
    fun applyDiet(position: Int) {
        val filter = Robolectric.buildActivity(FilterRecipeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        filter.findViewById<View>(R.id.rel_diet).performClick()
        val pick = shadowOf(filter).nextStartedActivityForResult
        val selection = Robolectric.buildActivity(FilterRecipeSelectionActivity::class.java, pick.intent).setup().get()
        val options = selection.findViewById<RecyclerView>(R.id.rv_receipes_filter)
        // Measuring and laying out at a fixed size creates the list's child views, which
        // getChildAt needs. The position counts among the laid-out children.
        options.measure(0, 0)
        options.layout(0, 0, 1000, 2000)
        options.getChildAt(position).performClick()
        // Hands the selection's result code and data back to the filter screen, as the framework
        // would on return.
        shadowOf(filter).receiveResult(pick.intent, shadowOf(selection).resultCode, shadowOf(selection).resultIntent)
        filter.findViewById<View>(R.id.btnapply).performClick()
        // Pausing and resuming the main activity runs its resume path before the list is read.
        controller.pause().resume()
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    fun remoteFood() = FirebaseFirestore.getInstance().collection("UserData").document(uid).get().result!!.data!!["Food"] as Map<String, Any>?
}
