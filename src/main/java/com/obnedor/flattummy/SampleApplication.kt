/*
 * Sets up process-wide services at app start: analytics and social SDKs, a storefront GraphQL
 * client, a local database, the system language preference and a Play Billing connection. It then
 * pushes older stored preference fields to Firebase when their attempt flags are unset. The
 * companion exposes the running application and the shared graph client to other code. A process
 * lifecycle observer rebuilds and reconnects billing on each foreground start, logs a session end
 * on each stop, and passes the background state to one registered listener. A successful billing
 * setup queries purchases through SubscriptionFunctions, and a disconnect starts a new connection.
 */
package com.obnedor.flattummy

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.shopify.buy3.GraphClient
import com.obnedor.flattummy.shopify.api.interactor.RealCartAddItemInteractor
import com.obnedor.flattummy.subscription.Security
import com.obnedor.flattummy.subscription.SubscriptionFunctions
import com.obnedor.flattummy.utility.Config
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.UpdateFirebaseField
import java.io.IOException
import java.util.Calendar
import net.danlew.android.joda.JodaTimeAndroid

/**
 * Acts as its own billing state listener and purchase listener, so connection callbacks and
 * purchase updates both arrive on this object.
 */
class SampleApplication : Application(), LifecycleObserver, BillingClientStateListener, PurchasesUpdatedListener {

    var mFirebaseAnalytics: FirebaseAnalytics? = null

    companion object {
        /**
         * Stays null until onCreate assigns it, so callers of instance that run before that get
         * null.
         */
        var mInstance: SampleApplication? = null
        /**
         * lateinit, so reading it before initializeGraphClient has run in onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var graphClient: GraphClient
        private val cartAddItemInteractor = RealCartAddItemInteractor()

        val instance: SampleApplication?
            get() = mInstance

        fun graphClient() = graphClient

    }

    private object Constants {

        const val SKU_MONTHLY = "flattummy_monthly"
        const val SKU_SIXMONTH = "flattummy_sixmonth"
        const val SKU_YEARLY = "flattummy_yearly"
        val SUBS_SKUS = listOf(
            SKU_MONTHLY, SKU_SIXMONTH, SKU_YEARLY
        )
    }

    lateinit var pref: Prefs

    //Play Store Billing Client
    var playStoreBillingClient: BillingClient? = null

    lateinit var subscriptionFunctions: SubscriptionFunctions


    override fun onCreate() {
        super.onCreate()

        FacebookSdk.sdkInitialize(getApplicationContext())
        AppEventsLogger.activateApp(this)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        FirebaseApp.initializeApp(applicationContext)

        pref = Prefs(this)
        // Assigned only after the SDK setup above, so instance is still null while those calls
        // run.
        mInstance = this

        // Registers with the process lifecycle, so the ON_START and ON_STOP handlers below follow
        // the whole app rather than single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)


        JodaTimeAndroid.init(this)
        // Throws IllegalArgumentException when either shop credential is empty, which stops the
        // rest of onCreate.
        initializeGraphClient()
        // Database setup errors are printed and swallowed, so startup continues even if this step
        // fails.
        try {
            Log.e("SampleApplication", "SampleApplication")
            val helper = DatabaseHelper(applicationContext)
            DatabaseHelper.inIt(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var lang = Config().getSystemLan()
        Log.e("getLang", lang.trim().toString())
        pref.sysLang = lang.trim().toString()
        // The client is built before SubscriptionFunctions because that class is constructed with
        // it; enablePendingPurchases is required by the billing library before build.
        playStoreBillingClient = BillingClient.newBuilder(applicationContext)
            .enablePendingPurchases().setListener(this).build()

        subscriptionFunctions = SubscriptionFunctions(applicationContext, playStoreBillingClient!!, pref)


        // Must run after subscriptionFunctions is assigned, because a successful setup callback
        // calls queryPurchasesAsync on it.
        connectToPlayBillingService()

        //update old field weighttype
        if (pref.weightUnitAttempt.not() && pref.weightType.isNotEmpty()) {
            UpdateFirebaseField(applicationContext).getUnitTypeUpdateWeight()
        }


        //update old field meal plan type
        if (pref.foodAttempt.not() && pref.dietTypeMealPlan != "Any" && pref.fitnessGoalMealPlan != "Any") {
            UpdateFirebaseField(applicationContext).UpdateMealPlan()
        }


    }

    /**
     * Returns true when a connection attempt was started and false when the client was already
     * ready. The attempt's outcome arrives later in onBillingSetupFinished or
     * onBillingServiceDisconnected. It throws NullPointerException if the client has not been
     * built yet.
     */
    fun connectToPlayBillingService(): Boolean {

        Log.d("connectToBilling", "connectToPlayBillingService")
        if (!playStoreBillingClient!!.isReady) {
            playStoreBillingClient!!.startConnection(this)
            return true
        }
        return false
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {

            // Purchases are queried only when setup reports OK; every other code is just logged,
            // with no retry from here.
            BillingClient.BillingResponseCode.OK -> {
                Log.e("Sampleapppp", "onBillingSetupFinished successfully")
                subscriptionFunctions.queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                Log.d("bill unavailable", billingResult.debugMessage)
            }
            else -> {
                Log.d("billing", billingResult.debugMessage)
            }
        }
    }

    override fun onBillingServiceDisconnected() {

        // Reconnects straight away on each disconnect, with no delay or limit on the number of
        // attempts.
        connectToPlayBillingService()
    }

    /**
     * Checks the purchase's original JSON against its signature using the stored public key; any
     * IOException from the check goes to the caller.
     */
    @Throws(IOException::class)
    private fun isSignatureValid(purchase: Purchase): Boolean {
        return Security.verifyPurchase(
            Security.BASE_64_ENCODED_PUBLIC_KEY,
            purchase.originalJson,
            purchase.signature
        )
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        p1: MutableList<Purchase>?
    ) {

    }

    /**
     * Both values come from BuildConfig. SHOP_DOMAIN is checked first, so when both are empty the
     * message names only the domain.
     */
    private fun initializeGraphClient() {

        if (TextUtils.isEmpty(BuildConfig.SHOP_DOMAIN)) {
            throw java.lang.IllegalArgumentException(
                SHOP_PROPERTIES_INSTRUCTION
                        + "You must add 'SHOP_DOMAIN' entry in app/shop.properties, in the form '<myshop>.myshopify.com'"
            )
        }

        if (TextUtils.isEmpty(BuildConfig.API_KEY)) {
            throw java.lang.IllegalArgumentException(
                SHOP_PROPERTIES_INSTRUCTION
                        + "You must populate the 'API_KEY' entry in app/shop.properties"
            )
        }

        graphClient = GraphClient
            .builder(this)
            .shopDomain(BuildConfig.SHOP_DOMAIN)
            .accessToken(BuildConfig.API_KEY)
            .build()

    }

    /**
     * Instance property set during construction, so it is ready before onCreate calls
     * initializeGraphClient; it prefixes both error messages.
     */
    private val SHOP_PROPERTIES_INSTRUCTION =
        "\n\tAdd your shop credentials to a shop.properties file in the main app folder (e.g. 'app/shop.properties')." +
                "Include these keys:" +
                "\n\t\tSHOP_DOMAIN=<myshop>.myshopify.com" +
                "\n\t\tAPI_KEY=0123456789abcdefghijklmnopqrstuvw\n"

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Each start builds a fresh client and replaces the reference to the previous one before
        // connecting, so setup finishing again triggers a purchase query.
        playStoreBillingClient = BillingClient.newBuilder(applicationContext)
            .enablePendingPurchases().setListener(this).build()
        connectToPlayBillingService()

        isAppInBackground(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        // app moved to background
        shareeventFirebase()
        // The listener gets true only after the session_end event has been logged.
        isAppInBackground(true)

    }

    /**
     * Holds one listener at most; each call to the setter replaces the previous one.
     */
    private var visibilityChangeListener: ValueChangeListener? = null
    fun setOnVisibilityChangeListener(listener: ValueChangeListener) {
        visibilityChangeListener = listener
    }

    /**
     * Does nothing when no listener has been registered.
     */
    private fun isAppInBackground(isBackground: Boolean?) {
        if (visibilityChangeListener != null) visibilityChangeListener!!.onChanged(isBackground)
    }


    interface ValueChangeListener {
        fun onChanged(value: Boolean?)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so the extra dex files are loaded before any
        // setup code there needs their classes.
        MultiDex.install(this)
    }

    fun shareeventFirebase() {
        val bundle = Bundle()
        // Sends session_end with an empty parameter bundle. mFirebaseAnalytics is set in onCreate,
        // so calling this earlier throws NullPointerException.
        mFirebaseAnalytics!!.logEvent("session_end", bundle)
    }

    /**
     * When promoExpiryDate is earlier than the current time in milliseconds, clears isPromo and
     * purchase and resets the expiry to 0. A stored 0 is always in the past, so each later call
     * clears both flags again.
     */
    fun promoCheck() {

        var currenttime = Calendar.getInstance().timeInMillis
        if (pref.promoExpiryDate < currenttime) {
            pref.isPromo = false
            pref.purchase = false
            pref.promoExpiryDate = 0
        }
    }

    /**
     * Runs only while workoutAttempt is false, and this method does not set it. It reads two
     * workout tables and sorts rows by workoutType into easy, medium and hard lists of string
     * maps. Each set of three lists goes to UpdateFirebaseField, and rows of any other type are
     * dropped. The lists are sent even when they are empty.
     */
    fun uploadWorkoutData() {
        Log.e("pref.workoutAttempt", pref.workoutAttempt.toString())
        if (pref.workoutAttempt.not()) {
            val dbHandler = DatabaseHelper(this)
            var arrworkout = dbHandler.getWorkoutForFirbase()
            val arrEasyWorkout = ArrayList<HashMap<String, String>>()
            val arrMediumWorkout = ArrayList<HashMap<String, String>>()
            val arrHardWorkout = ArrayList<HashMap<String, String>>()

            Log.e("arrworkout", arrworkout.size.toString())
            if (arrworkout.size > 0) {
                for (i in 0 until arrworkout.size) {
                    var workout = arrworkout[i]

                    if (workout.workoutType == "easy") {
                        val mapEasy = HashMap<String, String>()
                        mapEasy["CompDay"] = workout.day
                        mapEasy["CompTime"] = workout.completeTime
                        mapEasy["Exe_Level"] = workout.workoutChallenge
                        // A row whose completeTime is "0" is sent as complete "1" whatever its
                        // stored value; otherwise its own complete value is copied.
                        mapEasy["isComplete"] =
                            if (workout.completeTime == "0") "1" else workout.complete
                        arrEasyWorkout.add(mapEasy)
                    } else if (workout.workoutType == "medium") {
                        val mapMedium = HashMap<String, String>()
                        mapMedium["CompDay"] = workout.day
                        mapMedium["CompTime"] = workout.completeTime
                        mapMedium["Exe_Level"] = workout.workoutChallenge
                        mapMedium["isComplete"] =
                            if (workout.completeTime == "0") "1" else workout.complete
                        arrMediumWorkout.add(mapMedium)
                    } else if (workout.workoutType == "hard") {
                        val mapHard = HashMap<String, String>()
                        mapHard["CompDay"] = workout.day
                        mapHard["CompTime"] = workout.completeTime
                        mapHard["Exe_Level"] = workout.workoutChallenge
                        mapHard["isComplete"] =
                            if (workout.completeTime == "0") "1" else workout.complete
                        arrHardWorkout.add(mapHard)
                    }
                }
            }
            UpdateFirebaseField(this).WorkoutSaveInFirebase(
                arrEasyWorkout,
                arrMediumWorkout,
                arrHardWorkout
            )
            // Second pass, over the per-challenge summary rows rather than the per-day rows above.
            var arrInfoworkout = dbHandler.getWorkoutInfoForFirebase()
            val arrEasyInfoWorkout = ArrayList<HashMap<String, String>>()
            val arrMediumInfoWorkout = ArrayList<HashMap<String, String>>()
            val arrHardInfoWorkout = ArrayList<HashMap<String, String>>()

            Log.e("arrInfoworkout", arrInfoworkout.size.toString())
            if (arrInfoworkout.size > 0) {
                for (i in 0 until arrInfoworkout.size) {
                    var workout = arrInfoworkout[i]
                    // Rows with completeDay 0 are skipped, so only challenges with at least one
                    // completed day are sent.
                    if (workout.completeDay != 0) {
                        if (workout.workoutType == "easy") {
                            val mapEasy = HashMap<String, String>()
                            mapEasy["CompDay"] = workout.completeDay.toString()
                            // Integer division by 30 truncates. For example, completeDay 7 gives
                            // 700 / 30 = 23, 30 gives 100, and values above 30 give more than 100.
                            mapEasy["CompPercentage"] =
                                (workout.completeDay * 100 / 30).toString()
                            mapEasy["WorkoutName"] = workout.workoutChallenge
                            arrEasyInfoWorkout.add(mapEasy)
                        } else if (workout.workoutType == "medium") {
                            val mapMedium = HashMap<String, String>()
                            mapMedium["CompDay"] = workout.completeDay.toString()
                            mapMedium["CompPercentage"] =
                                (workout.completeDay * 100 / 30).toString()
                            mapMedium["WorkoutName"] = workout.workoutChallenge
                            arrMediumInfoWorkout.add(mapMedium)
                        } else if (workout.workoutType == "hard") {
                            val mapHard = HashMap<String, String>()
                            mapHard["CompDay"] = workout.completeDay.toString()
                            mapHard["CompPercentage"] =
                                (workout.completeDay * 100 / 30).toString()
                            mapHard["WorkoutName"] = workout.workoutChallenge
                            arrHardInfoWorkout.add(mapHard)
                        }
                    }
                }
            }
            UpdateFirebaseField(this).WorkoutInfoSaveInFirebase(
                arrEasyInfoWorkout,
                arrMediumInfoWorkout,
                arrHardInfoWorkout
            )
        }

    }


}
