/*
 * Shows one recipe's detail screen, built from values passed in the launching Intent and from rows
 * read from the local DatabaseHelper, and lets the user mark the recipe as a favourite. onCreate
 * runs init, which fills the views and sets the shared state (isFavourite, RecipeName, dayNumber,
 * MealType), and only then onClickListener, whose handlers read that state. A heart tap flips the
 * flag, updates the local database and sends the record to Firestore under UserData/{uid}, in
 * Food.Recipes or Food.Plan depending on the "type" extra. If that Firestore read fails, the tap
 * is undone. Firebase Analytics logs when the recipe is opened and when it is favourited.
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
import com.google.firebase.firestore.DocumentSnapshot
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

/**
 * Activity for a single recipe; every value it shows comes from Intent extras or from
 * DatabaseHelper, and it keeps no saved instance state.
 */
@Suppress("NAME_SHADOWING")
class ReceipeDetailActivity : AppCompatActivity() {
    var tvtoolbartitle: FuturaTextview? = null
    var tvTotalServes: SFProTextView? = null
    var tvDietType: FuturaTextview? = null
    var tvYourServes: SFProTextView? = null
    var tvProtine: SFProTextView? = null
    var tvCarbs: SFProTextView? = null
    var tvFat: SFProTextView? = null
    var tvCalories: SFProTextView? = null
    var tvTime: SFProTextView? = null
    var txt_calories: SFProTextView? = null
    var txt_protein: SFProTextView? = null
    var txt_fat: SFProTextView? = null
    var txt_crabs: SFProTextView? = null
    var rvList: RecyclerView? = null
    /**
     * Detail rows returned by DatabaseHelper.getRecipeDetail for this recipe name and day; they
     * are handed to the RecyclerView adapter as they are.
     */
    lateinit var arrReceipe:ArrayList<String>

    var db: DatabaseHelper? = null
    lateinit var imbtnBack: ImageButton
    lateinit var mLayoutManager: LinearLayoutManager
    var ivLike: ImageView? = null
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    lateinit var pref: Prefs
    /**
     * Starts at 0 and is replaced in init by the "day" extra, which defaults to 1 when absent.
     */
    var dayNumber:Int?=0
    var MealType:String?=""

    /**
     * Favourite flag, kept at 0 or 1 so that 1 - isFavourite toggles it in the failure path of
     * writeFavData.
     */
    var isFavourite=0
    var RecipeName:String?=""
    var FitnessGoal:String?=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mealplan_detail)
        // The !! throws if the theme provides no action bar; the layout has its own title view,
        // tvtoolbartitle.
        supportActionBar!!.hide()
        pref=Prefs(this)
        SwipeBackGesture(this,false)
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(this)
        initActivityTransitions()
        // init must run before onClickListener, because the click handlers use db, RecipeName and
        // dayNumber, which init sets.
        init()
        onClickListener()


    }

    private fun init() {
        tvCalories = findViewById(R.id.tv_calories)
        tvProtine = findViewById(R.id.tv_protin)
        tvFat = findViewById(R.id.tv_fat)
        tvCarbs = findViewById(R.id.tv_carbs)
        tvTime = findViewById(R.id.tv_time)
        tvTotalServes=findViewById(R.id.tv_total_serves)
        tvYourServes=findViewById(R.id.tv_your_serves)
        tvDietType=findViewById(R.id.tvDietType)
        tvtoolbartitle=findViewById(R.id.tvtoolbartitle)
        imbtnBack=findViewById(R.id.imbtnBack)
        tvTime=findViewById(R.id.tv_time)
        ivLike=findViewById(R.id.iv_like)
        var ivRecep = findViewById<ImageView>(R.id.image)
        txt_calories = findViewById(R.id.txt_calories)
        txt_protein = findViewById(R.id.txt_protein)
        txt_fat = findViewById(R.id.txt_fat)
        txt_crabs = findViewById(R.id.txt_crabs)
        // Only on phones, and only for German, Spanish and French, the four nutrient labels are
        // shrunk to a 9-unit dimension. COMPLEX_UNIT_PX is used because getDimension already
        // returns pixels, so the value is not scaled a second time.
        if (!resources.getBoolean(R.bool.isTablet)) {
            if (pref.sysLang=="de" || pref.sysLang=="es" || pref.sysLang=="fr") {
                txt_calories!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen._9ssp))
                txt_protein!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen._9ssp))
                txt_fat!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen._9ssp))
                txt_crabs!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                        R.dimen._9sdp))
            }
        }

        // diet_type is compared case-insensitively against each known key, "16:08" included. A
        // null or unknown value matches none, and tvDietType keeps its layout text.
        if ("Vegan".equals(intent.getStringExtra("diet_type"), ignoreCase = true)) {
            tvDietType!!.setText(resources.getString(R.string.vegan).capitalize())
        } else if ("Vegetarian".equals(intent.getStringExtra("diet_type"), ignoreCase = true)) {
            tvDietType!!.setText(resources.getString(R.string.vegetarian).capitalize())
        } else if ("keto".equals(intent.getStringExtra("diet_type"), ignoreCase = true)) {
            tvDietType!!.setText(resources.getString(R.string.keto).capitalize())
        } else if ("Standard".equals(intent.getStringExtra("diet_type"), ignoreCase = true)) {
            tvDietType!!.setText(resources.getString(R.string.standard).capitalize())
        } else if ("Paleo".equals(intent.getStringExtra("diet_type"), ignoreCase = true)) {
            tvDietType!!.setText(resources.getString(R.string.paleo).capitalize())
        } else if ("16:08".equals(intent.getStringExtra("diet_type"), ignoreCase = true)) {
            tvDietType!!.setText(resources.getString(R.string.sixteen).capitalize())
        }


        tvtoolbartitle!!.text=intent.getStringExtra("recipeName")
        tvtoolbartitle!!.text
        // The macro extras get a "g" suffix. String concatenation on a null extra produces the
        // text "nullg".
        tvFat!!.setText(intent.getStringExtra("fat") + "g")
        tvCarbs!!.setText(intent.getStringExtra("carbs") + "g")
        tvProtine!!.setText(intent.getStringExtra("protine") + "g")
        tvTotalServes!!.setText(intent.getStringExtra("totalServe"))
        tvYourServes!!.setText(intent.getStringExtra("yourservings"))
        val cal = intent.getStringExtra("calories")
        // The label and the "pretime" extra are joined as "<cookingtime>: <pretime>".
        tvTime!!.setText(resources.getString(R.string.cookingtime) + ": " + intent.getStringExtra("pretime"))

        tvCalories!!.setText(cal)

        val baseUrl= resources.getString(R.string.recipeimg_baseurl)
        // Image file name is derived from the recipe name
        var recipename =  intent.getStringExtra("recipeName")!!.replace(" ", "_").replace("_&_", "_").replace(",_", "_").replace("_\"", "_").replace("\"_", "_").replace("\"", "").replace("'", "_").replace("__", "_")

        // The URL is baseUrl + cleaned name + ".jpg". For example, "Mac & Cheese" becomes
        // "Mac_&_Cheese" and then "Mac_Cheese", and "Tom's Soup" becomes "Tom_s_Soup". no_img is
        // shown until the load finishes.
        Glide.with(this).load("$baseUrl$recipename.jpg").placeholder(R.drawable.no_img).into(ivRecep)

        // The database helper is created here, before getRecipeDetail and before any heart tap can
        // use it.
        db=DatabaseHelper(this)
        arrReceipe= ArrayList<String>()


        // "fav" must be a numeric string, or toInt throws, as does the !! when the extra is
        // missing. Any non-zero value is stored as 1 and shows the selected heart.
        isFavourite= intent.getStringExtra("fav")!!.toInt()
        if(isFavourite==0){
            isFavourite=0
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_heart_default)
        }else{
            isFavourite=1
            findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_heart_selected)
        }


        dayNumber = intent.getIntExtra("day",1)
        // The name is kept as it is: the database binds it as a parameter, and the same text is
        // matched in Firestore and logged to Analytics.
        RecipeName=  intent.getStringExtra("recipeName")!!
        // Single quotes are doubled, so "Chef's" becomes "Chef''s". MealType is read only when the
        // plan-shaped Firestore map is built.
        MealType =  intent.getStringExtra("category")!!.replace("'","''")


        // Rows are looked up by name and day number; a null result throws here.
        arrReceipe = db!!.getRecipeDetail( intent.getStringExtra("recipeName")!!,dayNumber!!)!!

        rvList = findViewById(R.id.rv_list)
        // Nested scrolling is turned off both directly and through ViewCompat. The list then moves
        // with the enclosing scrolling layout instead of scrolling by itself.
        rvList!!.setHasFixedSize(true)
        rvList!!.setNestedScrollingEnabled(false)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList!!.setLayoutManager(mLayoutManager)
        rvList!!.setAdapter(CAReceipesFilterDetailAdapter(this,arrReceipe))
        ViewCompat.setNestedScrollingEnabled(rvList!!, false);
        // Called last, so the event bundle already holds RecipeName.
        shareRecipeDetailFirebase()

    }



    /**
     * Wires the back button, which only finishes the activity, and the heart toggle.
     */
    fun onClickListener(){
        imbtnBack.setOnClickListener {
            finish()
        }

        // Each tap flips isFavourite and the icon before anything else, because
        // favouriteUnFavouriteStoreOnFirestore copies the flag into its map at call time. The
        // local database is written at once. The Firestore write finishes later, asynchronously.
        ivLike!!.setOnClickListener {
            val type = intent.getStringExtra("type");

            if(isFavourite==1){
                isFavourite=0
                findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_heart_default)
                favouriteUnFavouriteStoreOnFirestore()

                // The "type", "diet_type" and "FitnessGoal" extras are all required here; the !!
                // throws on a tap if any of them is missing.
                db!!.setFavouriteStatusInPlanOrRecipes(isFavourite,type!!,RecipeName!!,dayNumber!!,intent.getStringExtra("diet_type")!!, intent.getStringExtra("FitnessGoal")!!)
            }else{
                isFavourite=1
                findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.ic_heart_selected)
                shareFavFirebase()
                db!!.setFavouriteStatusInPlanOrRecipes(isFavourite,type!!,RecipeName!!,dayNumber!!,intent.getStringExtra("diet_type")!!, intent.getStringExtra("FitnessGoal")!!)
                favouriteUnFavouriteStoreOnFirestore()
                // The rate screen opens only after favouriting, when the favourite count is even
                // and pref.remindlater is true. A count of 4 opens it; a count of 3 does not.
                if (db!!.getFavCountRecipe()  % 2 == 0 ) {
                    if (pref.remindlater)
                        GotoOtherActivity().GoTo(this@ReceipeDetailActivity, RateActivity::class.java)
                }
            }

        }

    }


    /**
     * Builds the record as string values. For "Recipes" it holds Fav and ReceipeTitle. For any
     * other type it holds Day, Fav, MealType and RecipeName, so day 3 favourited gives Day "3" and
     * Fav "1". The ""+ turns a null into "null".
     */
    private fun favouriteUnFavouriteStoreOnFirestore() {

        val recipeObject: HashMap<String, String> = HashMap()
        val type = intent.getStringExtra("type")!!;

        if(type=="Recipes"){
            recipeObject.put("Fav", ""+isFavourite)
            recipeObject.put("ReceipeTitle", ""+RecipeName)
            writeFavData(recipeObject);
        }else{
            recipeObject.put("Day", ""+dayNumber)
            recipeObject.put("Fav", ""+isFavourite)
            recipeObject.put("MealType", ""+MealType)
            recipeObject.put("RecipeName", ""+RecipeName)
            writeFavData(recipeObject);
        }

    }
    /**
     * Reads the whole UserData/{uid} document, edits one list in memory and writes it back. The !!
     * on currentUser throws if nobody is signed in. When the document does not exist, nothing is
     * written and the local change stays. Only the types "Recipes" and "Plan" are written.
     */
    private fun writeFavData(favData: HashMap<String, String>) {
        val auth = FirebaseAuth.getInstance()
        val dataBase = FirebaseFirestore.getInstance()
        val currentFirebaseUser = auth.currentUser
        val uid = currentFirebaseUser!!.uid

        dataBase.collection("UserData").document(uid).get().addOnSuccessListener { documentSnapshot: DocumentSnapshot ->
                    if (documentSnapshot.exists()) {
                        // These two flags start true and turn false once an existing entry with
                        // the same name is found, in Plan and Recipes respectively.
                        var isAddNewRecord = true

                        var manualRecipes = ArrayList<Any>()
                        var isNewRecord = true

                        val type = intent.getStringExtra("type")!!;

                        if(type=="Recipes"){
                            if (documentSnapshot.data!!["Food"] != null) {
                                val foodMaps = documentSnapshot.data!!["Food"] as HashMap<*, *>
                                Log.e("DATA",""+foodMaps)

                                if (foodMaps["Recipes"] != null) {
                                    manualRecipes = foodMaps["Recipes"] as ArrayList<Any>
                                    Log.e("DATA",""+manualRecipes)

                                    // Each entry whose ReceipeTitle equals RecipeName is replaced
                                    // by the new map, so duplicate entries are all overwritten.
                                    for (i in 0 until manualRecipes.size) {
                                        val manualRecipesHashmap = manualRecipes[i] as HashMap<String, Any>

                                        val recipeTitle = manualRecipesHashmap["ReceipeTitle"].toString()
                                        if (recipeTitle == RecipeName) {
                                            isNewRecord = false
                                            manualRecipes[i] = favData
                                            Log.e("", "UPDARE RECEIPES FAV RECORD")
                                        }
                                    }

                                    if (isNewRecord) {
                                        Log.e("", "NEW RECEIPES FAV INSERTED")
                                        // If no title matched, the record is appended at the end.
                                        // A list of 2 entries becomes 3.
                                        manualRecipes.add(manualRecipes.size, favData)
                                    }
                                } else { // If Recipes is not exist then insert new Data list
                                    manualRecipes = arrayListOf()
                                    manualRecipes.add(favData)
                                }
                            } else {
                                manualRecipes = arrayListOf()
                                manualRecipes.add(favData)
                            }

                            val recipesObject: HashMap<String, Any> = HashMap()
                            recipesObject["Recipes"] = manualRecipes

                            val dataObject: HashMap<String, Any> = HashMap()
                            dataObject["Food"] = recipesObject

                            // With merge, Food.Recipes is replaced by the edited list as a whole,
                            // while the other fields of the document are kept.
                            dataBase.collection("UserData").document(uid).set(dataObject, SetOptions.merge())
                                .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS") }
                                .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL") }

                            Log.e("DietDetailActivity", "RECEIPE FAV SUCCESS")
                        }

                        if(type=="Plan"){
                            if (documentSnapshot.data!!["Food"] != null) {
                                val foodMaps = documentSnapshot.data!!["Food"] as HashMap<*, *>
                                Log.e("DATA",""+foodMaps);

                                if (foodMaps["Plan"] != null) {
                                    // manualRecipes refers to the same list, so the replacements
                                    // and the append made on planModelList are what gets written.
                                    val planModelList = foodMaps["Plan"] as ArrayList<Any>
                                    manualRecipes = planModelList
                                    for (i in 0 until planModelList.size) {
                                        val planModelHashmap = planModelList[i] as HashMap<String, Any>

                                        // Matching uses the name only, not Day, so every plan
                                        // entry with that name is replaced by the new map.
                                        val recipeNameFirebase = planModelHashmap["RecipeName"].toString()
                                        if (recipeNameFirebase == RecipeName) {
                                            isAddNewRecord = false
                                            planModelList[i] = favData
                                            Log.e("", "UPDATE RECORD")
                                        }
                                    }
                                    if (isAddNewRecord) {
                                        Log.e("", "NEW RECORD")
                                        planModelList.add(planModelList.size, favData)
                                    }
                                } else { // If Plan is not exist then insert new Data list
                                    manualRecipes = arrayListOf()
                                    manualRecipes.add(favData)
                                }
                            } else {
                                manualRecipes = arrayListOf()
                                manualRecipes.add(favData)

                            }

                            val planObject: HashMap<String, Any> = HashMap()
                            planObject["Plan"] = manualRecipes

                            val dataObject: HashMap<String, Any?> = HashMap()
                            dataObject["Food"] = planObject

                            // Plan entries are written the same way as recipes, as a whole list
                            // merged into the Food map.
                            dataBase.collection("UserData").document(uid).set(dataObject, SetOptions.merge())
                                .addOnSuccessListener { Log.e("DietDetailActivity", "FAV SUCCESS")
                                }
                                .addOnFailureListener { Log.e("DietDetailActivity", "FAV FAIL")
                                }

                            Log.e("DietDetailActivity", "PLAN FAV SUCCESS")
                        }
                    }
                }.addOnFailureListener { e: Exception -> Log.e("DietDetailActivity", "FAV FAIL")
                    // Nothing was saved remotely, so the flag, the heart and the local database
                    // go back to the state before the tap.
                    isFavourite = 1 - isFavourite
                    findViewById<ImageView>(R.id.iv_like).setImageResource(if (isFavourite == 1) R.drawable.ic_heart_selected else R.drawable.ic_heart_default)
                    // The reverted flag is written back with the same extras as the tap handler,
                    // so a missing extra throws here as well.
                    db!!.setFavouriteStatusInPlanOrRecipes(isFavourite, intent.getStringExtra("type")!!, RecipeName!!, dayNumber!!, intent.getStringExtra("diet_type")!!, intent.getStringExtra("FitnessGoal")!!)
                }
    }

    /**
     * Setting scroll flags to 0 pins the collapsing toolbar, and removing the behavior stops the
     * AppBarLayout from reacting to scrolls. The params are reassigned so the changes take effect.
     */
    fun turnOffToolbarScrolling(mToolbar: CollapsingToolbarLayout, appBarLayout: AppBarLayout) {
        // Turn off scrolling by removing scroll & exitUntilCollapsed flag
        var params = mToolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = 0
        mToolbar.layoutParams = params
        var appBarParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        appBarParams.behavior = null
        appBarLayout.layoutParams = appBarParams
    }

    /**
     * Applies on API 21 and above. Excluding the status bar background keeps it from sliding with
     * the content.
     */
    private fun initActivityTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val transition = Slide()
            transition.excludeTarget(android.R.id.statusBarBackground, true)
            window.enterTransition = transition
            window.returnTransition = transition
        }
    }

    /**
     * Measures each row with measure(0, 0), which is unspecified in both dimensions, and sums the
     * heights, then adds the dividers and a fixed 1000 px. For example, 3 rows of 100 px with a 2
     * px divider give 300 + 4 + 1000 = 1304. With no adapter the method returns without changes.
     */
    fun justifyListViewHeightBasedOnChildren(listView: ListView) {
        val adapter = listView.adapter ?: return
        var totalHeight = 0
        var i = 0
        val len = adapter.count
        while (i < len) {
            val listItem = adapter.getView(i, null, listView)
            listItem.measure(0, 0)
            totalHeight += listItem.measuredHeight
            i++
        }
        val params = listView.layoutParams
        params.height = (totalHeight + listView.dividerHeight * (adapter.count - 1)) + 1000
        listView.layoutParams = params
        listView.requestLayout()
    }

    /**
     * Logs "recipe_opened" with the recipe name.
     */
    fun shareRecipeDetailFirebase() {
        val bundle = Bundle()
        bundle.putString("recipename", RecipeName)
        mFirebaseAnalytics!!.logEvent("recipe_opened", bundle)
    }

    /**
     * Logs "recipe_add_favourite"; only the favouriting branch of the heart handler calls it.
     */
    fun shareFavFirebase() {
        val bundle = Bundle()
        bundle.putString("recipename", RecipeName)
        mFirebaseAnalytics!!.logEvent("recipe_add_favourite", bundle)
    }
}
