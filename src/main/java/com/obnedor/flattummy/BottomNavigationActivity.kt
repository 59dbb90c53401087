/*
 * Hosts the app's main screen: a bottom navigation bar whose entries swap fragments into one
 * container, under a custom action bar with profile and settings buttons. onCreate first creates
 * the Prefs and DatabaseHelper that later steps rely on. It then pushes local workout progress,
 * stored ids, a value derived from the password and the messaging token to Firestore, and starts
 * an asynchronous read of the user's web purchase record. Next it sizes the tab icons by screen
 * class and picks the starting tab from the stored dynamicLink, clearing it afterwards. The
 * purchase flags kept in Prefs are shared between onCreate, the Firestore callback and onResume.
 */
package com.obnedor.flattummy

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.obnedor.flattummy.community.CommunityFragment
import com.obnedor.flattummy.community.JoinCommunityFragment
import com.obnedor.flattummy.food.FragmentDietRecipe
import com.obnedor.flattummy.profile.ProfileActivity
import com.obnedor.flattummy.progress.Fragment.ProgressFragment
import com.obnedor.flattummy.setting.SettingActivity
import com.obnedor.flattummy.shopify.ShopifyFragmentWebview
import com.obnedor.flattummy.subscription.PurchaseWebviewActivity
import com.obnedor.flattummy.utility.Config
import com.obnedor.flattummy.utility.ConvertBase64
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.utility.UpdateFirebaseField
import com.obnedor.flattummy.workout.WorkoutFragment
import com.obnedor.flattummy.workout.model.Workout

import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class BottomNavigationActivity : AppCompatActivity() {

    /**
     * Created in onCreate. Every method here that reads it uses pref!!, so they depend on onCreate
     * having run first, which the activity lifecycle gives for onResume and the navigation
     * callbacks.
     */
    var pref: Prefs? = null
    /**
     * Set in onCreate, but uploadWorkoutData builds its own local DatabaseHelper instead of
     * reading this field.
     */
    lateinit var db: DatabaseHelper

    /**
     * Both buttons live in the custom action bar view, not the activity layout, so they are looked
     * up from actionBarView.
     */
    lateinit var imbtnprofile: ImageButton
    lateinit var imbtnsetting: ImageButton

    var progressDialogHelper: ProgressDialogHelper? = null
    /**
     * Assigned inside getWebPurchaseData, so it is initialized only once that method has run.
     */
    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottamnavigation)
        SwipeBackGesture(this, true)
        // Shows only the custom view in the action bar. supportActionBar!! throws if the activity
        // theme provides no action bar.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        val actionBar = supportActionBar
        actionBar!!.setCustomView(R.layout.custom_action_bar_layout)
        actionBar.elevation = 0f
        val actionBarView: View = actionBar.getCustomView()
        // Prefs and db must exist before uploadWorkoutData and every pref!! access below.
        pref = Prefs(this)
        db = DatabaseHelper(this)
        uploadWorkoutData()
        val updateFirebaseField = UpdateFirebaseField(this)
        updateFirebaseField.readFoodInfoFromFireStore()
        // The Firestore read starts here, but its listeners run on the main thread only after
        // onCreate returns. Anything it writes to pref.purchase therefore reaches later reads such
        // as onResume, not the starting-tab choice below.
        getWebPurchaseData()
        Log.e("pref!!.cjStringId ", pref!!.cjStringId)
        // cjStringId is sent to Firestore on every launch whenever it is non-null.
        if (pref!!.cjStringId != null) {
            val firestore = Firestore()
            firestore.updateCjeventIDInFirestore(this, pref!!.cjStringId)
        }

        // Only the value returned by ConvertBase64.Encryptmd5 is sent, not the stored password
        // itself. This repeats on each launch while a password is stored.
        if (pref!!.password != null) {
            val enc_pass = ConvertBase64.Encryptmd5(pref!!.password)
            val firestore = Firestore()
            firestore.updateEncryptedPasswordInFirestore(this, enc_pass)
        }

        // systemLan is a platform-typed value, so a null language fails at trim(). That failure is
        // caught here and only printed, leaving sysLang unchanged.
        try {
            val config = Config()
            val systemLan = config.systemLan
            pref!!.sysLang = systemLan.trim()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The token is requested only when none is stored. A failed fetch leaves it empty, so the
        // next onCreate tries again.
        if (pref!!.fcmToken == null || pref!!.fcmToken == "") {
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(fun(task: Task<String>) {
                    if (!task.isSuccessful) {
                        Log.w("token", "Fetching FCM registration token failed", task.exception)
                        return
                    }

                    // Get new FCM registration token
                    val token: String? = task.result

                    Log.e("tokentoken", token)
                    // Saved and sent only when non-empty, so an empty result never counts as a
                    // stored token.
                    if (token != null && token != "") {
                        pref!!.fcmToken = token
                        val firestore = Firestore()
                        firestore.updateFCMTokenFirestore(this, token)
                    }
                })
        }

        val parent = actionBarView.parent as Toolbar
        // Removes the Toolbar's start and end insets so the custom layout can span the whole bar
        // width.
        parent.setContentInsetsAbsolute(0, 0)
        imbtnprofile = actionBarView.findViewById(R.id.imbtnprofile)
        imbtnprofile.setOnClickListener {
            val i = Intent(this, ProfileActivity::class.java)
            startActivity(i)
        }

        imbtnsetting = actionBarView.findViewById(R.id.imbtnsetting)
        imbtnsetting.setOnClickListener {
            val i = Intent(this, SettingActivity::class.java)
            startActivity(i)
        }

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.navigationView)
        // The code relies on the first child being the BottomNavigationMenuView, which holds one
        // child per menu item; the cast throws if it is not.
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView

        val itemCount = menuView.childCount
        // The do-while body runs once before its test, so this guard keeps an empty menu out of
        // it. i is advanced inside getChildAt(i++).
        if (itemCount > 0) {
            var i = 0
            do {
                val item = menuView.getChildAt(i++)
                val icon = item.findViewById<ImageView>(R.id.icon)
                val lp = icon.layoutParams
                val displayMetrics: DisplayMetrics = resources.displayMetrics

                // Icon size follows the screen size class: 25dp on xlarge, 22dp on large, 18dp on
                // all others. applyDimension converts dp to pixels with the display density and
                // toInt() truncates, e.g. 18dp at density 2.75 gives 49.5, stored as 49.
                if (((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
                    lp.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 25f, displayMetrics
                    ).toInt()
                    lp.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 25f, displayMetrics
                    ).toInt()
                } else if (((resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                    lp.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 22f, displayMetrics
                    ).toInt()
                    lp.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 22f, displayMetrics
                    ).toInt()
                } else {
                    lp.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 18f, displayMetrics
                    ).toInt()
                    lp.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 18f, displayMetrics
                    ).toInt()
                }
                icon.layoutParams = lp
                // The null check skips items whose layout has no largeLabel; where it exists, its
                // padding is cleared.
                val largeLabel = item.findViewById<TextView>(R.id.largeLabel)
                if (largeLabel != null) {
                    largeLabel.setPadding(0, 0, 0, 0)
                }
            } while (i < itemCount)

        }

        Log.e("pref!!.dynamicLink.", pref!!.dynamicLink)
        pref!!.purchase = true
        // Maps the stored dynamicLink to a menu index and fragment: food 1, progress 2, community
        // 3, shop 4. Anything else, including an empty value, gives 0 and the workout tab. The
        // link is then cleared, so a later onCreate opens workout unless a new link is stored.
        if(pref!!.purchase){
            if(pref!!.dynamicLink.equals("food")){
                bottomNavigationView.menu.getItem(1).isChecked=true
                goToFoodFragment()
            }else if(pref!!.dynamicLink.equals("progress")){
                bottomNavigationView.menu.getItem(2).isChecked=true
                goToProgressFragment()
            }else if(pref!!.dynamicLink.equals("community")){
                bottomNavigationView.menu.getItem(3).isChecked=true
                goToCommunityFragment()
            }else if(pref!!.dynamicLink.equals("shop")){
                bottomNavigationView.menu.getItem(4).isChecked=true
                goToShopFragment()
            }else{
                bottomNavigationView.menu.getItem(0).isChecked=true
                goToWorkoutFragment()
            }

            pref!!.dynamicLink=""
        }else{
            // In this branch only community and shop links are honored; food and progress fall
            // back to the workout tab.
            if(pref!!.dynamicLink.equals("community")){
                bottomNavigationView.menu.getItem(3).isChecked=true
                goToCommunityFragment()
                pref!!.dynamicLink=""
            }else if(pref!!.dynamicLink.equals("shop")){
                bottomNavigationView.menu.getItem(4).isChecked=true
                goToShopFragment()
                pref!!.dynamicLink=""
            }else{
                bottomNavigationView.menu.getItem(0).isChecked=true
                goToWorkoutFragment()
                pref!!.dynamicLink=""
            }
        }
        // Registered after the starting tab is checked, so that initial selection does not pass
        // through here and does not swap in an active icon.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->

            bottomNavigationView.menu.getItem(0).setIcon(R.drawable.icn_nav_workouts)
            bottomNavigationView.menu.getItem(1).setIcon(R.drawable.icn_nav_food)
            bottomNavigationView.menu.getItem(2).setIcon(R.drawable.icn_nav_progress)
            bottomNavigationView.menu.getItem(3).setIcon(R.drawable.icn_nav_community)
            bottomNavigationView.menu.getItem(4).setIcon(R.drawable.icn_nav_shop)

            Log.e("pref!!.purchase", pref!!.purchase.toString())
            when (item.itemId) {
                R.id.nav_workout -> {
                    goToWorkoutFragment()
                    item.setIcon(R.drawable.icn_nav_workouts_active)
                }
                R.id.nav_food -> {
                    goToFoodFragment()
                    item.setIcon(R.drawable.icn_nav_food_active)
                }
                R.id.nav_progress -> {
                    goToProgressFragment()
                    item.setIcon(R.drawable.icn_nav_progress_active)
                }
                R.id.nav_community -> {
                    goToCommunityFragment()
                    item.setIcon(R.drawable.icn_nav_community_active)
                }
                R.id.nav_shop -> {
                    goToShopFragment()
                    item.setIcon(R.drawable.icn_nav_shop_active)
                }
            }
            // Returning true lets the bar show the tapped item as selected. An id not listed above
            // is still selected but opens no fragment.
            true
        }

    }

    /**
     * Each call replaces whatever is in R.id.container with a new fragment instance and adds a
     * back-stack entry, so every tab switch stacks another entry.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        // Because onBackPressed does nothing, these entries are not popped by the back key within
        // this activity.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    fun goToWorkoutFragment() {
        val workoutFragment = WorkoutFragment()
        openFragment(workoutFragment)
    }

    fun goToFoodFragment() {
        val fragmentDietRecipe = FragmentDietRecipe()
        openFragment(fragmentDietRecipe)
    }

    fun goToProgressFragment() {
        val progressFragment = ProgressFragment()
        openFragment(progressFragment)
    }

    /**
     * CommunityFragment opens unless ISUserNmEnterForCommunity is exactly "YES", in which case
     * JoinCommunityFragment opens. A null value also picks CommunityFragment.
     */
    fun goToCommunityFragment() {
        if (pref!!.ISUserNmEnterForCommunity != "YES") {
            val communityFragment = CommunityFragment()
            openFragment(communityFragment)
        } else {
            val joinCommunityFragment = JoinCommunityFragment()
            openFragment(joinCommunityFragment)
        }
    }

    fun goToShopFragment() {
        val shopifyFragmentWebview = ShopifyFragmentWebview()
        openFragment(shopifyFragmentWebview)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forward the result to every attached fragment
        val fragmentManager = supportFragmentManager
        // Only the fragments held by supportFragmentManager are called here; this loop does not
        // reach their child fragments directly.
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs only while pref.workoutAttempt is false. This method does not change that flag, so the
     * upload repeats on every onCreate while it stays false.
     */
    fun uploadWorkoutData() {
        Log.e("pref.workoutAttempt", pref!!.workoutAttempt.toString())
        if (!pref!!.workoutAttempt) {

            val db: DatabaseHelper = DatabaseHelper(this)
            // The first pass sends per-day records grouped by workoutType. Only exactly "easy",
            // "medium" and "hard" match, case-sensitively, and rows of any other type are dropped.
            val arrWorkout: ArrayList<Workout> = db.getWorkoutForFirbase()
            val easyWorkout:ArrayList<HashMap<String, String>> =ArrayList<HashMap<String, String>>()
            val mediumWorkout:ArrayList<HashMap<String, String>> =ArrayList<HashMap<String, String>>()
            val hardWorkout:ArrayList<HashMap<String, String>> =ArrayList<HashMap<String, String>>()

            Log.e("arrworkout", arrWorkout.size.toString())
            if (arrWorkout.size > 0) {
                for (i in 0 until arrWorkout.size) {
                    val workout: Workout = arrWorkout.get(i)
                    var workoutchallenge: String = workout.workoutChallenge
                    // Exe_Level stores the capitalized challenge name, e.g. "full body" becomes
                    // "Full Body".
                    workoutchallenge = capitalize(workoutchallenge)
                    if (workout.workoutType == "easy") {
                        val mapEasy: HashMap<String, String> = HashMap<String, String>()
                        mapEasy.put("CompDay", workout.day)
                        mapEasy.put("CompTime", workout.completeTime)
                        mapEasy.put("Exe_Level", workoutchallenge)
                        // A completeTime of "0" forces isComplete to "1"; any other time copies
                        // workout.complete unchanged. The same rule repeats for medium and hard.
                        if (workout.completeTime == "0") {
                            mapEasy.put("isComplete", "1")
                        } else {
                            mapEasy.put("isComplete", workout.complete)
                        }
                        easyWorkout.add(mapEasy)
                    } else if (workout.workoutType == "medium") {
                        val mapMedium: HashMap<String, String> = HashMap<String, String>()
                        mapMedium.put("CompDay", workout.day)
                        mapMedium.put("CompTime", workout.completeTime)
                        mapMedium.put("Exe_Level", workoutchallenge)
                        if (workout.completeTime == "0") {
                            mapMedium.put("isComplete", "1")
                        } else {
                            mapMedium.put("isComplete", workout.complete)
                        }
                        mediumWorkout.add(mapMedium)
                    } else if (workout.workoutType == "hard") {
                        val mapHard: HashMap<String, String> = HashMap<String, String>()
                        mapHard.put("CompDay", workout.day)
                        mapHard.put("CompTime", workout.completeTime)
                        mapHard.put("Exe_Level", workoutchallenge)

                        if (workout.completeTime == "0") {
                            mapHard.put("isComplete", "1")
                        } else {
                            mapHard.put("isComplete", workout.complete)
                        }
                        hardWorkout.add(mapHard)
                    }

                }
            }


            // Called even when all three lists are empty, e.g. when getWorkoutForFirbase returns
            // no rows.
            var updateFirebaseField: UpdateFirebaseField = UpdateFirebaseField(this)
            updateFirebaseField.WorkoutSaveInFirebase(easyWorkout,mediumWorkout,hardWorkout)

            // The second pass sends one summary per challenge, and rows with completeDay 0 are
            // skipped.
            val arrWorkoutInfo: ArrayList<Workout> = db.getWorkoutInfoForFirebase()
            val easyWorkoutInfo:ArrayList<HashMap<String, String>> =ArrayList<HashMap<String, String>>()
            val mediumWorkoutInfo:ArrayList<HashMap<String, String>> =ArrayList<HashMap<String, String>>()
            val hardWorkoutInfo:ArrayList<HashMap<String, String>> =ArrayList<HashMap<String, String>>()

            Log.e("arrInfoworkout", arrWorkoutInfo.size.toString())
            if (arrWorkoutInfo.size > 0) {
                for (i in 0 until arrWorkoutInfo.size) {
                    val workout: Workout = arrWorkoutInfo.get(i)
                    if (workout.completeDay != 0) {
                        if (workout.workoutType == "easy") {
                            val mapEasyInfo: HashMap<String, String> = HashMap<String, String>()
                            mapEasyInfo.put("CompDay", workout.completeDay.toString())
                            // CompPercentage assumes 30 days and uses integer division.
                            // completeDay 7 gives 700/30 = 23, 30 gives 100, and 31 gives 103, so
                            // values above 30 exceed 100.
                            mapEasyInfo.put(
                                "CompPercentage",
                                (workout.completeDay.times(100)/30).toString()
                            )
                            // Unlike Exe_Level above, WorkoutName keeps the challenge text as
                            // stored, without capitalize.
                            mapEasyInfo.put("WorkoutName", workout.workoutChallenge)
                            easyWorkoutInfo.add(mapEasyInfo)
                        } else if (workout.workoutType == "medium") {
                            val mapMediumInfo: HashMap<String, String> = HashMap<String, String>()
                            mapMediumInfo.put("CompDay", workout.completeDay.toString())
                            mapMediumInfo.put(
                                "CompPercentage",
                                (workout.completeDay.times(100)/30).toString()
                            )
                            mapMediumInfo.put("WorkoutName", workout.workoutChallenge)
                            mediumWorkoutInfo.add(mapMediumInfo)
                        } else if (workout.workoutType == "hard") {
                            val mapHardInfo: HashMap<String, String> = HashMap<String, String>()
                            mapHardInfo.put("CompDay", workout.completeDay.toString())
                            mapHardInfo.put(
                                "CompPercentage",
                                (workout.completeDay.times(100)/30).toString()
                            )
                            mapHardInfo.put("WorkoutName", workout.workoutChallenge)
                            hardWorkoutInfo.add(mapHardInfo)
                        }
                    }



                }
            }
            UpdateFirebaseField(this).WorkoutInfoSaveInFirebase(easyWorkoutInfo,mediumWorkoutInfo,hardWorkoutInfo)

        }
    }

    /**
     * Uppercases the first letter and lowercases the rest of each run of ASCII letters, because
     * CASE_INSENSITIVE lets [a-z] match capitals too. Other characters stay in place and split
     * runs: "ABS day-two 2nd" becomes "Abs Day-Two 2Nd". appendTail adds the text after the last
     * match.
     */
    private fun capitalize(capString: String?): String {
        val capBuffer = StringBuffer()
        val capMatcher: Matcher =
            Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString)
        while (capMatcher.find()) {
            capMatcher.appendReplacement(
                capBuffer,
                capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase()
            )
        }
        return capMatcher.appendTail(capBuffer).toString()
    }

    /**
     * super is not called, so the back key neither pops the fragment back stack built by
     * openFragment nor finishes the activity.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    /**
     * Reads UserData/<uid> and copies the web purchase fields under SignUp into Prefs. The try
     * covers only the synchronous part, such as user!! throwing when nobody is signed in, in which
     * case nothing happens. The listeners run later, outside it, and a failed read changes no
     * preference.
     */
    private fun getWebPurchaseData(){
        try {
            // Initialize Firebase Auth
            auth = FirebaseAuth.getInstance()

            // Get the current user
            val user: FirebaseUser? = auth.getCurrentUser()
            val firUserID: String = user!!.uid

            val db = FirebaseFirestore.getInstance()
            db.collection("UserData").document(firUserID).get()
                .addOnSuccessListener { documentSnapshot ->
                    if (documentSnapshot.exists()) {
                        val signUpData: Map<String, Any?>? =
                            documentSnapshot!!["SignUp"] as Map<String, Any?>?
                        if (signUpData != null) {
                            // When IsAWebPurchase is missing or not "YES" (case-insensitive), all
                            // web purchase preferences are reset to false or empty.
                            if (signUpData.containsKey("IsAWebPurchase")) {
                                Log.e("IsAWebPurchase", signUpData["IsAWebPurchase"].toString())
                                if (signUpData["IsAWebPurchase"].toString().equals("YES", ignoreCase = true)) {
                                    // Without the subscription status key, none of the purchase
                                    // flags change here, but web_purchase is still set true below.
                                    if (signUpData.containsKey("stripeSubscriptionStatus")) {
                                        pref!!.web_purchase_sub_status =
                                            signUpData["stripeSubscriptionStatus"].toString()

                                        Log.e("Subscriptionbottam", signUpData["Subscription"].toString())
                                        // An explicit Subscription field overrides the status.
                                        // "NO" in any case turns purchase off, any other value
                                        // turns it on, and subscriptionOnce is left as it was.
                                        if (signUpData.containsKey("Subscription")) {
                                             if (signUpData["Subscription"].toString().equals("NO", ignoreCase = true)) {
                                                 Log.e("1111111", signUpData["Subscription"].toString())
                                                pref!!.purchase = false
                                            } else {
                                                 Log.e("2222222", signUpData["Subscription"].toString())
                                                pref!!.purchase = true
                                            }
                                        } else {
                                            // Without Subscription, the status decides. active or
                                            // trialing grants access and marks subscriptionOnce.
                                            // canceled marks subscriptionOnce and revokes access
                                            // unless the end-date check below passes. Any other
                                            // status revokes access, clears subscriptionOnce and
                                            // may prompt for payment.
                                            if (signUpData["stripeSubscriptionStatus"].toString()
                                                    .equals("active", ignoreCase = true) ||  signUpData["stripeSubscriptionStatus"].toString()
                                                    .equals("trialing", ignoreCase = true)
                                            ) {
                                                Log.e("3333333333", signUpData["Subscription"].toString())
                                                pref!!.purchase = true
                                                pref!!.subscriptionOnce = true
                                                pref!!.web_purchase_payment_status =
                                                    signUpData["stripePaymentStatus"].toString()
                                            }else if (signUpData["stripeSubscriptionStatus"].toString()
                                                    .equals("canceled", ignoreCase = true) ){
                                                pref!!.purchase = false
                                                pref!!.subscriptionOnce = true
                                                if (signUpData.containsKey("SubscriptionEndsOn")) {
                                                    // The end value is reformatted from the given source
                                                    // pattern into dd MMM,yyyy. That string is passed to
                                                    // CheckDates together with today's date and also
                                                    // stored as web_purchase_payment_end_date.
                                                    var dateWebPayEnd = DateUtils.formatDate(
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                                        "dd MMM,yyyy",
                                                        signUpData["SubscriptionEndsOn"].toString()
                                                    )
                                                    // purchase is true only when DateUtils.CheckDates
                                                    // returns true for today's date and the end date, so
                                                    // a canceled plan can keep access until then.
                                                    if (DateUtils.CheckDates(DateUtils.getCurruntDateformat(),dateWebPayEnd)){
                                                        Log.e("444444444", signUpData["Subscription"].toString())
                                                        pref!!.purchase=true;
                                                    }else{
                                                        pref!!.purchase=false;
                                                    }

                                                    pref!!.web_purchase_payment_end_date=dateWebPayEnd
                                                }
                                            }else {
                                                pref!!.purchase = false
                                                pref!!.subscriptionOnce = false

                                                // The payment link is stored and offered through
                                                // showDialog only when its text is non-empty.
                                                if(signUpData["stripePaymentLink"].toString() !=""){
                                                    pref!!.web_purchase_link=signUpData["stripePaymentLink"].toString()
                                                    showDialog(signUpData["stripePaymentLink"].toString())
                                                }

                                            }

                                        }
                                    }
                                    // Set for every record whose IsAWebPurchase is "YES", whatever
                                    // the subscription branches decided.
                                    pref!!.web_purchase=true

                                } else {
                                    pref!!.web_purchase=false
                                    pref!!.web_purchase_payment_status=""
                                    pref!!.web_purchase_sub_status=""
                                    pref!!.web_purchase_payment_end_date=""
                                    pref!!.web_purchase_link=""
                                    pref!!.web_purchase_SubId=""
                                }
                            }else{
                                pref!!.web_purchase=false
                                pref!!.web_purchase_payment_status=""
                                pref!!.web_purchase_sub_status=""
                                pref!!.web_purchase_payment_end_date=""
                                pref!!.web_purchase_link=""
                                pref!!.web_purchase_SubId=""
                            }
                        }
                    }
                }
                .addOnFailureListener { e ->
                }
        }catch (e: Exception) {
        }
    }
    /**
     * Runs after onCreate and on every return to the screen, so the web purchase state is
     * requested again through UpdateFirebaseField each time. The log reads pref.purchase right
     * after that call returns.
     */
    override fun onResume() {
        super.onResume()
        val updateFirebaseField = UpdateFirebaseField(this)
        updateFirebaseField.getWebPurchaseDataResume()
        Log.e("ONRESUME", pref!!.purchase.toString())
    }

    /**
     * Builds a title-less, cancelable dialog whose transparent window background leaves only the
     * dialog_webpurchase layout visible. Tapping txt_updateNow opens PurchaseWebviewActivity with
     * the link in the "url" extra and then closes the dialog.
     */
    private fun showDialog(str_link : String) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_webpurchase)

        var txt_updateNow = dialog.findViewById<TextView>(R.id.txt_updateNow)

        txt_updateNow.setOnClickListener {

            val intent = Intent(this, PurchaseWebviewActivity::class.java)
            intent.putExtra("url", str_link)
            startActivity(intent)

            dialog.dismiss()
        }

        dialog.show()
    }
}
