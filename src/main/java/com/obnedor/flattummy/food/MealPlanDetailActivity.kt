/*
 * Shows one recipe from a meal plan or recipe list: nutrition figures, serving counts, cooking
 * time, diet label and title come from the launching intent, and the ingredient or step rows come
 * from a local database query. The heart button toggles a favourite flag. Each toggle updates the
 * icon, a copy of the favourite record in the signed-in user's Firestore document and the local
 * database, in that order. Firebase Analytics gets one event when the screen is created and one
 * each time a recipe is added to favourites. Most extras are dereferenced with !!, so a caller
 * must supply them or the screen throws.
 */
package com.obnedor.flattummy.food

import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.util.Log
import android.util.TypedValue
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.food.adapter.CAReceipesFilterDetailAdapter
import com.obnedor.flattummy.rateapp.RateActivity
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SFProTextView
import com.obnedor.flattummy.utility.SwipeBackGesture

class MealPlanDetailActivity : AppCompatActivity() {
    var tvYourServes: SFProTextView? = null
    var tvTotalServes: SFProTextView? = null
    var tvTime: SFProTextView? = null
    var tvCarbs: SFProTextView? = null
    var tvFat: SFProTextView? = null
    var tvProtine: SFProTextView? = null
    var tvCalories: SFProTextView? = null
    var rvList: RecyclerView? = null
    lateinit var imbtnBack: ImageButton
    var tvtoolbartitle: FuturaTextview? = null
    var ivLike: ImageView? = null
    var tvDietType: FuturaTextview? = null
    lateinit var mLayoutManager: LinearLayoutManager
    var db: DatabaseHelper? = null
    lateinit var pref: Prefs
    lateinit var arrMealplan: ArrayList<String>
    /**
     * 0 or 1, kept in step with the heart icon. The Firestore map reads it, so it must be flipped
     * before that map is built.
     */
    var isFavourite: Int = 0
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Filled from the "day" extra, which falls back to 1 when absent.
     */
    var dayNumber: Int? = 0
    /**
     * Holds the category with each single quote doubled. It is used only as the MealType value of
     * Plan records.
     */
    var MealType: String? = ""
    var RecipeName: String? = ""
    var txt_calories: SFProTextView? = null
    var txt_protein: SFProTextView? = null
    var txt_fat: SFProTextView? = null
    var txt_crabs: SFProTextView? = null

    /**
     * The call order matters. Analytics must exist before init() logs the open event, and init()
     * must find the views before onClickListener() dereferences ivLike.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mealplan_detail)
        supportActionBar!!.hide()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        SwipeBackGesture(this, false)
        initActivityTransitions()
        init()
        onClickListener()
    }

    /**
     * Binds the views, fills them from intent extras, loads the header image and the detail rows,
     * and then logs the open event.
     */
    private fun init() {
        pref = Prefs(this)
        tvCalories = findViewById(R.id.tv_calories)
        tvProtine = findViewById(R.id.tv_protin)
        tvFat = findViewById(R.id.tv_fat)
        tvCarbs = findViewById(R.id.tv_carbs)
        tvTime = findViewById(R.id.tv_time)
        tvTotalServes = findViewById(R.id.tv_total_serves)
        tvYourServes = findViewById(R.id.tv_your_serves)
        tvDietType = findViewById(R.id.tvDietType)

        tvtoolbartitle = findViewById(R.id.tvtoolbartitle)
        ivLike = findViewById(R.id.iv_like)
        imbtnBack = findViewById(R.id.imbtnBack)

        tvTime = findViewById(R.id.tv_time)
        val imgrecipe = findViewById<ImageView>(R.id.image)

        txt_calories = findViewById<SFProTextView>(R.id.txt_calories)
        txt_protein = findViewById<SFProTextView>(R.id.txt_protein)
        txt_fat = findViewById<SFProTextView>(R.id.txt_fat)
        txt_crabs = findViewById<SFProTextView>(R.id.txt_crabs)

        // Smaller macro labels for longer translations on phones
        if (!resources.getBoolean(R.bool.isTablet)
            && (pref.sysLang.equals("de") || pref.sysLang.equals("es")
                    || pref.sysLang.equals("fr"))
        ) {
            txt_calories!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._9ssp))
            txt_protein!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._9ssp))
            txt_fat!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._9ssp))
            txt_crabs!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._9sdp))
        }

        // Matching ignores case, and a null extra simply fails every test. A diet type outside
        // these six leaves the label as the layout sets it.
        if (this.intent.getStringExtra("diet_type").equals("Vegan", true)) {
            tvDietType!!.setText(resources.getString(R.string.vegan).capitalize())
        } else if (this.intent.getStringExtra("diet_type").equals("Vegetarian", true)) {
            tvDietType!!.setText(resources.getString(R.string.vegetarian).capitalize())
        } else if (this.intent.getStringExtra("diet_type").equals("keto", true)) {
            tvDietType!!.setText(resources.getString(R.string.keto).capitalize())
        } else if (this.intent.getStringExtra("diet_type").equals("Standard", true)) {
            tvDietType!!.setText(resources.getString(R.string.standard).capitalize())
        } else if (this.intent.getStringExtra("diet_type").equals("Paleo", true)) {
            tvDietType!!.setText(resources.getString(R.string.paleo).capitalize())
        } else if (this.intent.getStringExtra("diet_type").equals("16:08", true)) {
            tvDietType!!.setText(resources.getString(R.string.sixteen).capitalize())
        }

        tvtoolbartitle!!.setText(this.intent.getStringExtra("recipeName"))
        tvtoolbartitle!!.text
        tvFat!!.setText(this.intent.getStringExtra("fat") + "g")
        tvCarbs!!.setText(this.intent.getStringExtra("carbs") + "g")
        tvProtine!!.setText(this.intent.getStringExtra("protine") + "g")
        tvTotalServes!!.setText(this.intent.getStringExtra("totalServe"))
        tvYourServes!!.setText(this.intent.getStringExtra("yourservings"))

        val calories = this.intent.getStringExtra("calories")
        tvTime!!.setText(resources.getString(R.string.cookingtime)+": "+this.intent.getStringExtra("pretime"))
        this.tvCalories!!.setText(calories)

        // The image file name is derived from the recipe name. For example, "Eggs & Toast" first
        // becomes "Eggs_&_Toast" and then "Eggs_Toast", so Glide loads the base URL plus
        // "Eggs_Toast.jpg"; "Tom's Salad" becomes "Tom_s_Salad.jpg". The placeholder is shown
        // while the image loads.
        Glide.with(this).load(
            resources.getString(R.string.recipeimg_baseurl) +
                    this.intent.getStringExtra("recipeName")?.replace(" ", "_")!!
                        .replace("_&_", "_").replace(",_", "_")
                        .replace("_\"", "_").replace("\"_", "_").replace("\"", "")
                        .replace("'", "_").replace("__", "_") + ".jpg"
        ).placeholder(R.drawable.no_img)
            .into(imgrecipe)

        db = DatabaseHelper(this)
        arrMealplan = ArrayList()
        // The "fav" extra is required and must parse as an integer, or toInt throws. Zero means
        // not favourite, and any other number is normalised to 1 below.
        isFavourite = this.intent.getStringExtra("fav")!!.toInt()
        if (isFavourite.toString() == "0") {
            isFavourite = 0
            val img: ImageView = findViewById(R.id.iv_like)
            img.setImageResource(R.drawable.ic_heart_default)
        } else {
            isFavourite = 1
            val img: ImageView = findViewById(R.id.iv_like)
            img.setImageResource(R.drawable.ic_heart_selected)
        }
        dayNumber = this.intent.getIntExtra("day", 1)
        // The name is kept as it is. This form is what goes to Firestore and what writeFavData
        // compares stored titles against.
        RecipeName = this.intent.getStringExtra("recipeName")!!
        // Doubling quotes turns "Chef's Pick" into "Chef''s Pick", and that doubled form is what
        // the Plan record stores.
        MealType = this.intent.getStringExtra("category")!!.replace("'", "''", false);
        // The database is queried with the name (bound as a parameter), together with the day, diet
        // type and fitness goal. The diet type and FitnessGoal extras are required, or !! throws.
        arrMealplan = db!!.getMealPlanDetail(
            this.intent.getStringExtra("recipeName")!!, dayNumber!!,
            this.intent.getStringExtra("diet_type")!!, this.intent.getStringExtra("FitnessGoal")!!
        )!!

        rvList = findViewById(R.id.rv_list)
        // The list sits inside the scrolling detail layout, so its own nested scrolling is turned
        // off both here and through ViewCompat below.
        rvList!!.setHasFixedSize(true)
        rvList!!.isNestedScrollingEnabled = false
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList!!.layoutManager = mLayoutManager
        rvList!!.adapter = CAReceipesFilterDetailAdapter(this, arrMealplan)
        ViewCompat.setNestedScrollingEnabled(rvList!!, false)

        // This logs the "recipe opened" event once per creation.
        shareRecipeDetailFirebase()
    }

    /**
     * Must run after init(), because the like handler uses ivLike and the intent-derived fields
     * that init() fills.
     */
    fun onClickListener() {
        imbtnBack.setOnClickListener {
            finish()
        }
        // On each tap the flag and icon flip first, then the Firestore map is built from the new
        // flag, and then the local row is updated. The "type" extra chooses the local table and
        // the Firestore branch. A type other than exactly "Recipes" or "Plan" still updates the
        // database but writes nothing to Firestore.
        ivLike!!.setOnClickListener {
            val type = this.intent.getStringExtra("type")
            if (isFavourite == 1) {
                isFavourite = 0
                val imgheart: ImageView = findViewById(R.id.iv_like)
                imgheart.setImageResource(R.drawable.ic_heart_default)
                favouriteUnFavouriteStoreOnFirestore()
                db!!.setFavouriteStatusInPlanOrRecipes(
                    isFavourite,
                    type!!,
                    RecipeName!!,
                    dayNumber!!,
                    diettype = this.intent.getStringExtra("diet_type")!!,
                    fitnessgoal = this.intent.getStringExtra("FitnessGoal")!!
                )
            } else {
                isFavourite = 1
                val imgheart: ImageView = findViewById(R.id.iv_like)
                imgheart.setImageResource(R.drawable.ic_heart_selected)
                // The favourite-added analytics event fires only on this branch; removing a
                // favourite logs nothing.
                shareFavFirebase()
                favouriteUnFavouriteStoreOnFirestore()
                db!!.setFavouriteStatusInPlanOrRecipes(
                    isFavourite,
                    type!!,
                    RecipeName!!,
                    dayNumber!!,
                    diettype = this.intent.getStringExtra("diet_type")!!,
                    fitnessgoal = this.intent.getStringExtra("FitnessGoal")!!
                )
                // Offer the rating screen on every second favourite
                if (db!!.getFavCountRecipe() % 2 == 0 && pref.remindlater) {
                    GotoOtherActivity().GoTo(this, RateActivity::class.java)
                } else {
                    Log.e("data", "data")
                }
            }
        }
    }

    /**
     * Builds one of two record shapes. A "Recipes" record holds only Fav and ReceipeTitle. Any
     * other type gets the fuller Plan shape, with day, meal type, name, diet type and fitness
     * goal, all as strings.
     */
    private fun favouriteUnFavouriteStoreOnFirestore() {
        val favData = hashMapOf<String, String>()
        if (this.intent.getStringExtra("type").equals("Recipes")) {
            favData["Fav"] = isFavourite.toString()
            favData["ReceipeTitle"] = RecipeName.toString()
            writeFavData(favData)
        } else {
            favData["Day"] = dayNumber.toString()
            favData["Fav"] = isFavourite.toString()
            favData["MealType"] = MealType.toString()
            favData["RecipeName"] = RecipeName.toString()
            favData["DietType"] = this.intent.getStringExtra("diet_type")!!
            favData["FitnessGoal"] = this.intent.getStringExtra("FitnessGoal")!!
            writeFavData(favData)
        }
    }

    /**
     * Performs a read-modify-write on UserData/<uid>. It fetches the whole document, copies the
     * Food.Recipes or Food.Plan array, replaces or appends this recipe's entry, and writes the
     * array back. It needs a signed-in user, because currentUser!! throws otherwise. If the
     * document does not exist, the success callback does nothing and no record is created.
     */
    private fun writeFavData(favData: HashMap<String, String>) {

        val mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        val firestore = FirebaseFirestore.getInstance()
        val currentUser = mAuth.currentUser!!
        val uid: String = currentUser.uid
        firestore.collection("UserData")
            .document(uid).get().addOnSuccessListener { document ->
                if (document.exists()) {
                    // Set to false once any existing entry matches, so that the new map is not
                    // appended a second time.
                    var isNewRecord = true
                    if (this.intent.getStringExtra("type").equals("Recipes")) {
                        // An absent Food map or an absent Recipes array both start from an empty
                        // list, so the first favourite creates the array.
                        var oldValue = if (document.data!!["Food"] != null) {
                            val data: MutableMap<String, Any> = document.data as MutableMap<String, Any>
                            val food: HashMap<String, Any> = data["Food"] as HashMap<String, Any>
                            (if (food["Recipes"] != null) {
                                food["Recipes"] as ArrayList<Any>
                            } else {
                                ArrayList()
                            })
                        } else {
                            ArrayList()
                        }
                        val temp: ArrayList<Any> = oldValue
                        if (temp.size > 0) {
                            // The loop does not stop at the first match. Every entry whose
                            // ReceipeTitle equals the raw name is replaced, so duplicates all
                            // become the new map rather than collapsing into one.
                            for (i in 0..temp.size - 1) {
                                val value = temp[i] as HashMap<String, Any>
                                if (value["ReceipeTitle"].toString().equals(RecipeName)) {
                                    temp[i] = favData
                                    isNewRecord = false
                                }
                            }
                        }
                        if (isNewRecord) {
                            // Appending at temp.size is the same as adding at the end of the list.
                            temp.add(temp.size, favData)
                        }
                        val dataUpdate: HashMap<String, Any> = hashMapOf()
                        dataUpdate["Recipes"] = temp
                        val dataParent: HashMap<String, Any> = hashMapOf()
                        dataParent["Food"] = dataUpdate
                        // With merge, only Food.Recipes is rewritten. Firestore merges nested
                        // maps, so sibling keys such as Food.Plan and other top-level fields are
                        // kept, while the array itself is replaced whole.
                        firestore.collection("UserData")
                            .document(uid).set(dataParent, SetOptions.merge())
                            .addOnSuccessListener {
                                Log.e("DietDetailActivity", "FAV SUCCESS")
                            }
                            .addOnFailureListener { e ->
                                Log.e("DietDetailActivity", "FAV FAIL")
                            }
                        // This line runs as soon as the write is queued. The listeners above
                        // report the actual outcome.
                        Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                    }

                    if (this.intent.getStringExtra("type").equals("Plan")) {
                        var oldValue = if (document.data!!["Food"] != null) {
                            val data: MutableMap<String, Any> = document.data as MutableMap<String, Any>
                            val food: HashMap<String, Any> = data["Food"] as HashMap<String, Any>
                            (if (food["Plan"] != null) {
                                food["Plan"] as ArrayList<Any>
                            } else {
                                ArrayList()
                            })
                        } else {
                            ArrayList()
                        }
                        val temp: ArrayList<Any> = oldValue
                        if (temp.size > 0) {
                            for (i in 0..temp.size - 1) {
                                val value = temp[i] as HashMap<String, Any>
                                // Plan entries are matched on RecipeName alone. If the same recipe
                                // appears on day 2 and day 5, one tap overwrites both entries with
                                // this day's map.
                                if (value["RecipeName"].toString().equals(RecipeName)) {
                                    temp[i] = favData
                                    Log.e("", "UPDATE RECORD")
                                    isNewRecord = false
                                }
                            }
                        }
                        if (isNewRecord) {
                            Log.e("", "NEW RECORD")
                            temp.add(temp.size, favData)
                        }
                        val dataUpdate: HashMap<String, Any> = hashMapOf()
                        // Only the Plan array is sent, so a Recipes array already stored under
                        // Food survives the merge.
                        dataUpdate["Plan"] = temp
                        val dataParent: HashMap<String, Any> = hashMapOf()
                        dataParent["Food"] = dataUpdate
                        firestore.collection("UserData")
                            .document(uid).set(dataParent, SetOptions.merge())
                            .addOnSuccessListener {
                                Log.e("DietDetailActivity", "FAV SUCCESS")
                            }
                            .addOnFailureListener { e ->
                                Log.e("DietDetailActivity", "FAV FAIL")
                            }
                        Log.e("DietDetailActivity", "PLAN FAV SUCCESS")
                    }
                }
            }.addOnFailureListener { exception ->
                Log.e("DietDetailActivity", "FAV FAIL")
            }
    }

    /**
     * Setting the scroll flags to 0 pins the collapsing toolbar. Clearing the behavior detaches
     * the app bar from the CoordinatorLayout's scroll handling, so it no longer collapses or
     * expands. Both layoutParams objects are assigned back so that the change takes effect.
     */
    fun turnOffToolbarScrolling(mToolbar: CollapsingToolbarLayout, appBarLayout: AppBarLayout) {
        val params = mToolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        mToolbar.layoutParams = params
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = null
        appBarLayout.layoutParams = layoutParams
    }

    /**
     * Uses one Slide instance for both entering and returning. The status bar background is
     * excluded so that it stays in place while the content slides.
     */
    private fun initActivityTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val slide = Slide()
            slide.excludeTarget(android.R.id.statusBarBackground, true)
            window.enterTransition = slide
            window.returnTransition = slide
        }
    }

    /**
     * Sizes a ListView to show every row at once. Each row is inflated through the adapter and
     * measured with measure(0, 0), which passes an unspecified spec for both dimensions. The row
     * heights are then added to the dividers between rows plus a fixed 1000 px. For example, three
     * 100 px rows with 2 px dividers give 300 + 4 + 1000 = 1304. With an empty adapter the result
     * is 1000 minus one divider height. A list without an adapter is left unchanged.
     */
    fun justifyListViewHeightBasedOnChildren(listView: ListView) {
        val adapter = listView.adapter ?: return
        var totalHeight = 0
        for (i in 0 until adapter.count) {
            val listItem = adapter.getView(i, null, listView)
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
        }
        val par = listView.layoutParams
        par.height =
            totalHeight + listView.dividerHeight * (adapter.count - 1) + 1000
        listView.layoutParams = par
        listView.requestLayout()
    }

    /**
     * Called once from init(), and it depends on RecipeName already being read from the intent.
     */
    fun shareRecipeDetailFirebase() {
        val bundle = Bundle()
        bundle.putString("recipename", RecipeName)
        mFirebaseAnalytics!!.logEvent("recipe_opened", bundle)
    }

    /**
     * Sends the same name parameter as the open event, so the two events can be paired per recipe.
     */
    fun shareFavFirebase() {
        val bundle = Bundle()
        bundle.putString("recipename", RecipeName)
        mFirebaseAnalytics!!.logEvent("recipe_add_favourite", bundle)
    }
}
