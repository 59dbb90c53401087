/*
 * Switches one screen between three panes by tab: a sticky-header recipe list, a day-by-day meal
 * plan and a favourites list, each filled straight from DatabaseHelper queries. The current pane
 * index lives in tab. showTab() restyles the three labels, sets each pane's visibility and then
 * fills the pane, through setMealPlan() for the plan and setList() for the other two. setList()
 * chooses one of four queries per list, based on whether the search text is empty and whether all
 * four filter prefs read "Any". The plan pages through mealDay, which starts at 1 and only moves
 * to days that have rows.
 */
package com.obnedor.flattummy.food

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.adapter.CAFavRecipesList
import com.obnedor.flattummy.food.adapter.CARecipeStickyList
import com.obnedor.flattummy.food.model.MealPlan
import com.obnedor.flattummy.food.model.Receipe
import com.obnedor.flattummy.utility.Prefs
import se.emilsjolander.stickylistheaders.StickyListHeadersListView

/**
 * The Food tab: all recipes by meal under sticky headers, the meal plan day by day, and the
 * favourites. Recipes and favourites follow their own filter set in Prefs and the search text.
 */
class FragmentDietRecipe : Fragment() {
    private lateinit var tvTabRecipes: TextView
    private lateinit var tvTabMealPlan: TextView
    private lateinit var tvTabFavourites: TextView
    private lateinit var etSearch: EditText
    private lateinit var tvFavFilter: TextView
    private lateinit var lvRecipes: StickyListHeadersListView
    private lateinit var rvFavourites: RecyclerView
    private lateinit var layoutMealPlan: LinearLayout
    private lateinit var rvMealPlan: RecyclerView
    private lateinit var tvMealDay: TextView
    /**
     * Every list is reread from this helper on each tab change, keystroke or page turn; nothing is
     * cached in the fragment.
     */
    private lateinit var databaseHelper: DatabaseHelper
    private lateinit var pref: Prefs

    // 0 recipes, 1 meal plan, 2 favourites
    private var tab = 0
    /**
     * The 1-based day of the plan. It is kept across tab switches, so going back to the plan shows
     * the day last viewed.
     */
    private var mealDay = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dietrecipe, container, false)
        tvTabRecipes = view.findViewById(R.id.tv_tab_recipes)
        tvTabMealPlan = view.findViewById(R.id.tv_tab_mealplan)
        tvTabFavourites = view.findViewById(R.id.tv_tab_favourites)
        etSearch = view.findViewById(R.id.et_search)
        tvFavFilter = view.findViewById(R.id.tv_fav_filter)
        lvRecipes = view.findViewById(R.id.lv_recipes)
        rvFavourites = view.findViewById(R.id.rv_favourites)
        layoutMealPlan = view.findViewById(R.id.layout_mealplan)
        rvMealPlan = view.findViewById(R.id.rv_mealplan)
        tvMealDay = view.findViewById(R.id.tv_mealday)
        rvFavourites.layoutManager = LinearLayoutManager(context)
        rvMealPlan.layoutManager = LinearLayoutManager(context)
        databaseHelper = DatabaseHelper(activity!!)
        pref = Prefs(activity!!)

        // These indices match the label order in showTab().
        tvTabRecipes.setOnClickListener { showTab(0) }
        tvTabMealPlan.setOnClickListener { showTab(1) }
        tvTabFavourites.setOnClickListener { showTab(2) }
        // The recipe list's filter opens from its sticky header; this one edits the favourites' set
        tvFavFilter.setOnClickListener {
            val intent = Intent(activity, FilterRecipeActivity::class.java)
            intent.putExtra("RecipeType", "FavRecp")
            startActivity(intent)
        }
        view.findViewById<View>(R.id.tv_prevday).setOnClickListener {
            // Day 1 is the floor; tapping previous on day 1 does nothing.
            if (mealDay > 1) {
                mealDay--
                setMealPlan()
            }
        }
        // The plan goes on for as many days as the database holds
        view.findViewById<View>(R.id.tv_nextday).setOnClickListener {
            // Only the next day is checked, so a gap stops paging: with no rows for day 5, day 6
            // can't be reached. The list is queried again in setMealPlan().
            if (!databaseHelper.getMealPlanList(mealDay + 1).isNullOrEmpty()) {
                mealDay++
                setMealPlan()
            }
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit rereads the current tab's list; on the plan tab setList() matches
                // neither branch and does nothing.
                setList()
            }
        })
        return view
    }

    /**
     * The filter screen returns no result, so the lists are read again on every return.
     */
    override fun onResume() {
        super.onResume()
        showTab(tab)
    }

    private fun showTab(tab: Int) {
        // The parameter shadows the field; storing it lets onResume() and setList() act on the tab
        // that is shown.
        this.tab = tab
        for ((i, tvTab) in listOf(tvTabRecipes, tvTabMealPlan, tvTabFavourites).withIndex()) {
            // Resource 0 clears the background, so only the selected label keeps the button shape.
            tvTab.setBackgroundResource(if (i == tab) R.drawable.shape_btn else 0)
            tvTab.setTextColor(if (i == tab) Color.WHITE else ContextCompat.getColor(activity!!, R.color.text_pink))
        }
        lvRecipes.visibility = if (tab == 0) View.VISIBLE else View.GONE
        layoutMealPlan.visibility = if (tab == 1) View.VISIBLE else View.GONE
        rvFavourites.visibility = if (tab == 2) View.VISIBLE else View.GONE
        // Search applies only to recipes and favourites, so it is hidden on the plan.
        etSearch.visibility = if (tab == 1) View.GONE else View.VISIBLE
        tvFavFilter.visibility = if (tab == 2) View.VISIBLE else View.GONE
        if (tab == 1) setMealPlan() else setList()
    }

    private fun setList() {
        val keyword = etSearch.text.toString().trim()
        if (tab == 0) {
            // Changing any one of the four prefs from "Any" is enough to switch to the InSelction
            // queries.
            val noFilter = pref.dietType == "Any" && pref.diet == "Any" && pref.prepareTime == "Any" && pref.calories == "Any"
            // A null result from any of the four queries becomes an empty list.
            val list = (if (keyword.isEmpty()) {
                if (noFilter) databaseHelper.nutritionList else databaseHelper.getNutritionListInSelction()
            } else {
                if (noFilter) databaseHelper.searchkeywordRecipelist(keyword) else databaseHelper.searchkeywordRecipelistInSelection(keyword)
            }) ?: ArrayList()
            // catId runs 1 (Breakfast) to 5 (Dinner): sorted, each meal is one block under its header
            list.sortBy { it.catId }
            // With nothing to show, a hidden empty row keeps one header, and with it the filter
            if (list.isEmpty()) list.add(Receipe("", ""))
            // A new adapter is built on every call instead of updating the old one.
            lvRecipes.adapter = CARecipeStickyList(activity!!, list)
        } else if (tab == 2) {
            // Favourites read their own fav-prefixed prefs, so their filter is independent of the
            // recipe list's.
            val noFilter = pref.favDietType == "Any" && pref.favDiet == "Any" && pref.favPrepareTime == "Any" && pref.favCalories == "Any"
            val list = if (keyword.isEmpty()) {
                if (noFilter) databaseHelper.favNutritionList else databaseHelper.getFavNutritionListInSelction()
            } else {
                if (noFilter) databaseHelper.searchkeywordFavRecipelist(keyword) else databaseHelper.searchkeywordFavRecipelistInSelection(keyword)
            }
            // Unlike the recipe list, there is no placeholder row here, so no results leave the
            // list empty.
            rvFavourites.adapter = CAFavRecipesList(activity!!, list ?: ArrayList())
        }
    }

    private fun setMealPlan() {
        // The label is the day string, a space, and the number.
        tvMealDay.text = "${getString(R.string.day)} $mealDay"
        // A day with no rows shows an empty list; only the next button checks for rows.
        rvMealPlan.adapter = MealPlanAdapter(databaseHelper.getMealPlanList(mealDay) ?: ArrayList())
    }

    /**
     * One day's plan in the favourites' row layout; a tap opens the plan recipe with the extras
     * CAFavRecipesList sends, with the recipe's own favourite flag.
     */
    inner class MealPlanAdapter(val arrMealPlan: ArrayList<MealPlan>) : RecyclerView.Adapter<CAFavRecipesList.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CAFavRecipesList.ViewHolder {
            // Rows reuse CAFavRecipesList's holder, so this layout has to provide the views that
            // holder looks up.
            return CAFavRecipesList.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_fragment_dietrecipe, parent, false))
        }

        override fun getItemCount(): Int {
            return arrMealPlan.size
        }

        override fun onBindViewHolder(holder: CAFavRecipesList.ViewHolder, position: Int) {
            val mealPlan = arrMealPlan[position]
            holder.tvrecipetitle.text = mealPlan.receipeTitle
            // The description slot shows the meal type, and the category extra below sends the
            // same value.
            holder.tvrecipedesc.text = mealPlan.mealType
            holder.tvrecipetime.text = mealPlan.pre_Time
            // The heart shows only for fav == 1; any other value shows no icon.
            holder.tvrecipetitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (mealPlan.fav == 1) R.drawable.ic_heart_small else 0, 0)
            holder.rowlayout.setOnClickListener {
                val intent = Intent(context, MealPlanDetailActivity::class.java)
                // With CLEAR_TOP, if a MealPlanDetailActivity is already in the task, the
                // activities above it close and it receives this intent.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("recipeName", mealPlan.receipeTitle)
                intent.putExtra("pretime", mealPlan.pre_Time)
                intent.putExtra("calories", mealPlan.calories)
                intent.putExtra("totalServe", mealPlan.totalServe)
                intent.putExtra("yourservings", mealPlan.yourServings)
                intent.putExtra("imgurl", mealPlan.imgUrl)
                intent.putExtra("fat", mealPlan.fat)
                intent.putExtra("carbs", mealPlan.carbs)
                intent.putExtra("protine", mealPlan.protine)
                intent.putExtra("type", "Plan")
                intent.putExtra("diet_type", mealPlan.DietType)
                intent.putExtra("day", mealPlan.Day)
                // The flag is sent as the text "1" or "0", not as a number.
                intent.putExtra("fav", if (mealPlan.fav == 1) "1" else "0")
                intent.putExtra("category", mealPlan.mealType)
                intent.putExtra("FitnessGoal", mealPlan.FitnessGoal)
                startActivity(intent)
            }
        }
    }
}
