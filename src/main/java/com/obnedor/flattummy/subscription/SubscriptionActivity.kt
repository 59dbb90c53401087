/*
 * Runs a paywall screen where the user picks one of three subscription products, must tick a terms
 * checkbox, and then starts the Google Play purchase flow. onCreate sets the wording from saved
 * preferences, wires the click handlers, builds and connects the BillingClient, and makes parts of
 * the terms text into links. When setup succeeds, onBillingSetupFinished queries product details
 * and any existing subscriptions; processPurchases checks signatures, sets pref.purchase and
 * acknowledges purchases. After a successful purchase, onPurchasesUpdated logs analytics through
 * shareSubscriptionDetailFirebase and then shows a congratulation alert. The OK button of that
 * alert opens the main screen and writes status to Firestore and CJ, using the selected product in
 * INAPPTYPE and the dates set earlier.
 */
package com.obnedor.flattummy.subscription

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.setting.BillingTermsActivity
import com.obnedor.flattummy.utility.CjEventApiCall
import com.obnedor.flattummy.utility.Config
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.Prefs
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale

/**
 * This activity is both the purchase listener and the connection state listener of the client it
 * builds. Purchase results and connection events therefore come back as callbacks on this
 * instance.
 */
class SubscriptionActivity : AppCompatActivity(), PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Overwritten with the orderId of each purchase that processPurchases iterates, so it holds
     * the last one seen. The alert's OK handler sends it to CJ. The purchases arrive in a HashSet,
     * so with several purchases it is not fixed which one is left here.
     */
    var orderID: String = ""

    /**
     * Log tag shared by the billing-related methods below.
     */
    private val TAG = "PurchaseHelper"
    /**
     * Stays null until instantiateAndConnectToPlayBillingService runs from onCreate. Every use
     * dereferences it with !!, so no billing method may run before onCreate has called
     * startDataSourceConnections.
     */
    var playStoreBillingClient: BillingClient? = null
    lateinit var pref: Prefs
    private var mIsServiceConnected = false
    private var billingSetupResponseCode = 0

    /**
     * Play product ids for the three plans. SUBS_SKUS is the list queried once billing setup
     * succeeds. alert and updateSubscriptionDetailInFirstore compare INAPPTYPE against the same
     * ids written as string literals, so renaming an id here also means changing those literals.
     */
    private object Constants {
        val SKU_MONTHLY = "flattummy_monthly"
        val SKU_SIXMONTH = "flattummy_sixmonth"
        val SKU_YEARLY = "flattummy_yearly"

        val SUBS_SKUS = listOf(SKU_MONTHLY, SKU_SIXMONTH,SKU_YEARLY)
    }

    /**
     * Set in onCreate and dereferenced with !! in shareSubscriptionDetailFirebase.
     */
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Product id of the plan the user last tapped, also saved to pref.inAppType. It stays empty
     * until a plan is chosen, and the purchase button refuses to start while it is empty.
     */
    var INAPPTYPE = ""
    /**
     * Filled only when shareSubscriptionDetailFirebase runs with isRenew true. The reactivation
     * branch of the alert's OK handler reads it; otherwise it stays empty.
     */
    var subscriptionStartDate = ""
    /**
     * Set to the current time on every shareSubscriptionDetailFirebase call. The free-trial branch
     * of the alert's OK handler sends it to Firestore.
     */
    var trailStartDate = ""
    /**
     * Each view is looked up on first access, which must come after setContentView in onCreate or
     * the lookup returns null.
     */
    private val btn_start_free_trial by lazy { findViewById<Button>(R.id.btn_start_free_trial) }
    private val imbtnCloseShow by lazy { findViewById<View>(R.id.imbtnCloseShow) }
    private val imbtnClose by lazy { findViewById<ImageButton>(R.id.imbtnClose) }
    private val chb_terms by lazy { findViewById<CheckBox>(R.id.chb_terms) }
    private val rl_monthly_plan by lazy { findViewById<RelativeLayout>(R.id.rl_monthly_plan) }
    private val rl_sixmonth_plan by lazy { findViewById<RelativeLayout>(R.id.rl_sixmonth_plan) }
    private val rl_yearly_plan by lazy { findViewById<RelativeLayout>(R.id.rl_yearly_plan) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tv_subscription_note by lazy { findViewById<TextView>(R.id.tv_subscription_note) }
    private val tv_appfeature by lazy { findViewById<TextView>(R.id.tv_appfeature) }
    private val tv_lets_do by lazy { findViewById<TextView>(R.id.tv_lets_do) }
    private val txt_50off by lazy { findViewById<TextView>(R.id.txt_50off) }
    private val tv_terms_conditions by lazy { findViewById<TextView>(R.id.tv_terms_conditions) }
    private val tv_month_title by lazy { findViewById<TextView>(R.id.tv_month_title) }
    private val tv_sixmonth_plan_title by lazy { findViewById<TextView>(R.id.tv_sixmonth_plan_title) }
    private val tv_yearly_plan_title by lazy { findViewById<TextView>(R.id.tv_yearly_plan_title) }
    private val tv_month_payment by lazy { findViewById<TextView>(R.id.tv_month_payment) }
    private val tv_month_pricedesc by lazy { findViewById<TextView>(R.id.tv_month_pricedesc) }
    private val tv_month_sign_dollar by lazy { findViewById<TextView>(R.id.tv_month_sign_dollar) }
    private val tv_month_num_dollar by lazy { findViewById<TextView>(R.id.tv_month_num_dollar) }
    private val tv_month_num_cent by lazy { findViewById<TextView>(R.id.tv_month_num_cent) }
    private val tv_month_num_usd by lazy { findViewById<TextView>(R.id.tv_month_num_usd) }
    private val tv_sixmonth_payment by lazy { findViewById<TextView>(R.id.tv_sixmonth_payment) }
    private val tv_sixmonth_pricedesc by lazy { findViewById<TextView>(R.id.tv_sixmonth_pricedesc) }
    private val tv_sixmonth_sign_dollar by lazy { findViewById<TextView>(R.id.tv_sixmonth_sign_dollar) }
    private val tv_sixmonth_num_dollar by lazy { findViewById<TextView>(R.id.tv_sixmonth_num_dollar) }
    private val tv_sixmonth_num_cent by lazy { findViewById<TextView>(R.id.tv_sixmonth_num_cent) }
    private val tv_sixmonth_num_usd by lazy { findViewById<TextView>(R.id.tv_sixmonth_num_usd) }
    private val tv_yearly_payment by lazy { findViewById<TextView>(R.id.tv_yearly_payment) }
    private val tv_yearly_pricedesc by lazy { findViewById<TextView>(R.id.tv_yearly_pricedesc) }
    private val tv_yearly_sign_dollar by lazy { findViewById<TextView>(R.id.tv_yearly_sign_dollar) }
    private val tv_yearly_num_dollar by lazy { findViewById<TextView>(R.id.tv_yearly_num_dollar) }
    private val tv_yearly_num_cent by lazy { findViewById<TextView>(R.id.tv_yearly_num_cent) }
    private val tv_yearly_num_usd by lazy { findViewById<TextView>(R.id.tv_yearly_num_usd) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        // The !! means the activity theme must provide a support action bar, or onCreate throws
        // here.
        supportActionBar!!.hide()

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        pref = Prefs(this)

        // If language detection throws, the error is only printed and pref.sysLang keeps whatever
        // value it had before. The font tweaks below then use that older value.
        try {
            val systemLan = Config().getSystemLan()
            pref.sysLang = systemLan.trim()
        }catch (e:Exception){
            e.printStackTrace()
        }

        // The wording chosen here is compared later, not just displayed. onPurchasesUpdated and
        // the alert's OK handler test btn_start_free_trial.text against start_free_trial or
        // btn_reactivate_subscription to choose the trial or reactivation path, so these strings
        // steer the Firestore and analytics writes.
        if (!pref.subscriptionOnce) {
            tv_title.text = resources.getString(R.string.str_7_day_free_trial)
            tv_subscription_note.text = resources.getString(R.string.str_trial_note)
            tv_appfeature.text = resources.getString(R.string.str_appfeature)
            btn_start_free_trial.text = resources.getString(R.string.start_free_trial)
            tv_lets_do.visibility = View.VISIBLE
            imbtnCloseShow.visibility = View.VISIBLE
        } else {
            tv_title.text = resources.getString(R.string.start_subscription_now)
            tv_subscription_note.text = resources.getString(R.string.start_Subscription_now_desc)
            tv_appfeature.text = resources.getString(R.string.str_subscription_now_appfeature)
            btn_start_free_trial.text =
                resources.getString(R.string.btn_reactivate_subscription)
            tv_lets_do.visibility = View.GONE
            imbtnCloseShow.visibility = View.VISIBLE

        }


        // Text shrinking applies only on non-tablet layouts, and only for es, fr, it and de. Any
        // other language keeps the layout's sizes. The sizes are given in pixels from dimension
        // resources, so COMPLEX_UNIT_PX avoids scaling them a second time.
        if (!resources.getBoolean(R.bool.isTablet)) {
            if (pref.sysLang.equals("es")) {
                tv_yearly_plan_title.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._17ssp)
                )

                tv_sixmonth_plan_title.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._17ssp)
                )

                tv_month_title.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._17ssp)
                )
                txt_50off.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._6ssp)
                )

            }
            if (pref.sysLang.equals("fr")) {
                txt_50off.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._6ssp)
                )
                tv_appfeature.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._11ssp)
                )
            }
            if (pref.sysLang.equals("it") || pref.sysLang.equals("de") ) {
                txt_50off.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen._8ssp)
                )
            }
        }


        // Handlers are attached before billing connects, so a tap can arrive before setup has
        // finished. launchPurchaseFlow then depends on the client already being built, which
        // startDataSourceConnections does synchronously just below.
        onClickListener()

        // This builds the client and starts an asynchronous connection. The remaining setup
        // continues in onBillingSetupFinished.
        startDataSourceConnections()

        // Each label must occur in the text of tv_terms_conditions, otherwise makeLinks throws.
        // Each tap opens BillingTermsActivity with the given title.
        this@SubscriptionActivity.tv_terms_conditions.makeLinks(
            Pair(
                resources.getString(R.string.setting_terms_privacy_policy),
                View.OnClickListener {
                    GotoBillingTermsActivity("Privacy Policy")
                }
            ),
            Pair(
                resources.getString(R.string.setting_terms_billingterms),
                View.OnClickListener {
                    GotoBillingTermsActivity("Billing Terms")
                }
            ),
            Pair(
                resources.getString(R.string.setting_terms_termscondition),
                View.OnClickListener {
                    GotoBillingTermsActivity("Terms of Services")
                }
            )
        )

    }

    /**
     * Wires the close button, the purchase button and the terms checkbox. The purchase is started
     * only when a plan has been chosen and the checkbox is ticked; otherwise an alert explains
     * what is missing.
     */
    fun onClickListener() {
        imbtnClose.setOnClickListener { onBackPressed() }

        btn_start_free_trial.setOnClickListener {
            // An empty INAPPTYPE means none of the three plan handlers has run yet.
            if (INAPPTYPE.equals("")) {

                alert(resources.getString(R.string.alert_subscription))

            } else {

                // The ticked checkbox is checked at click time, so unticking after choosing a plan
                // blocks the purchase again.
                if (chb_terms.isChecked()) {
                    launchPurchaseFlow()
                } else {
                    alert(resources.getString(R.string.alert_subscription_checkmark))
                }
            }

        }

        // Only the button colour changes here; enabling depends on the click handler above. On API
        // levels below M, ticking leaves the colour unchanged, while unticking sets light gray on
        // every level.
        chb_terms.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn_start_free_trial.setBackgroundColor(ContextCompat.getColor(this,R.color.textgrey))
                }
            } else {
                btn_start_free_trial.setBackgroundColor(
                    ContextCompat.getColor(this,R.color.light_gray)
                )
            }
        }
    }

    /**
     * Highlights the monthly box in pink and resets the other two boxes to white. It then records
     * the monthly id as the selection. SixMonthPlanClick and yearlyPlanClick repeat this pattern
     * for their own plans, so a new plan or a new price view has to be added to all three.
     */
    fun monthlyPlanClick(view: View) {
        rl_monthly_plan.setBackgroundResource(R.drawable.shape_white_box)
        rl_sixmonth_plan.setBackgroundResource(R.drawable.shape_white_border)
        rl_yearly_plan.setBackgroundResource(R.drawable.shape_white_border)
        tv_month_title.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_month_payment.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_month_pricedesc.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_month_sign_dollar.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_month_num_dollar.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_month_num_cent.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_month_num_usd.setTextColor(ContextCompat.getColor(this, R.color.text_pink))

        tv_sixmonth_plan_title.setTextColor(Color.WHITE)
        tv_sixmonth_payment.setTextColor(Color.WHITE)
        tv_sixmonth_pricedesc.setTextColor(Color.WHITE)
        tv_sixmonth_sign_dollar.setTextColor(Color.WHITE)
        tv_sixmonth_num_dollar.setTextColor(Color.WHITE)
        tv_sixmonth_num_cent.setTextColor(Color.WHITE)
        tv_sixmonth_num_usd.setTextColor(Color.WHITE)

        tv_yearly_plan_title.setTextColor(Color.WHITE)
        tv_yearly_payment.setTextColor(Color.WHITE)
        tv_yearly_pricedesc.setTextColor(Color.WHITE)
        tv_yearly_sign_dollar.setTextColor(Color.WHITE)
        tv_yearly_num_dollar.setTextColor(Color.WHITE)
        tv_yearly_num_cent.setTextColor(Color.WHITE)
        tv_yearly_num_usd.setTextColor(Color.WHITE)

        // launchPurchaseFlow, onPurchasesUpdated and the alert's Firestore branches all read this
        // field. Saving it to prefs as well keeps the choice outside this activity.
        INAPPTYPE = Constants.SKU_MONTHLY
        pref.inAppType = INAPPTYPE
    }

    /**
     * Same as monthlyPlanClick, but highlights the six-month box and selects SKU_SIXMONTH.
     */
    fun SixMonthPlanClick(view: View) {
        rl_sixmonth_plan.setBackgroundResource(R.drawable.shape_white_box)
        rl_monthly_plan.setBackgroundResource(R.drawable.shape_white_border)
        rl_yearly_plan.setBackgroundResource(R.drawable.shape_white_border)

        tv_sixmonth_plan_title.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_sixmonth_payment.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_sixmonth_pricedesc.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_sixmonth_sign_dollar.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_sixmonth_num_dollar.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_sixmonth_num_cent.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_sixmonth_num_usd.setTextColor(ContextCompat.getColor(this, R.color.text_pink))

        tv_month_title.setTextColor(Color.WHITE)
        tv_month_payment.setTextColor(Color.WHITE)
        tv_month_pricedesc.setTextColor(Color.WHITE)
        tv_month_sign_dollar.setTextColor(Color.WHITE)
        tv_month_num_dollar.setTextColor(Color.WHITE)
        tv_month_num_cent.setTextColor(Color.WHITE)
        tv_month_num_usd.setTextColor(Color.WHITE)

        tv_yearly_plan_title.setTextColor(Color.WHITE)
        tv_yearly_payment.setTextColor(Color.WHITE)
        tv_yearly_pricedesc.setTextColor(Color.WHITE)
        tv_yearly_sign_dollar.setTextColor(Color.WHITE)
        tv_yearly_num_dollar.setTextColor(Color.WHITE)
        tv_yearly_num_cent.setTextColor(Color.WHITE)
        tv_yearly_num_usd.setTextColor(Color.WHITE)

        INAPPTYPE = Constants.SKU_SIXMONTH
        pref.inAppType = INAPPTYPE
    }

    /**
     * Same as monthlyPlanClick, but highlights the yearly box and selects SKU_YEARLY.
     */
    fun yearlyPlanClick(view: View) {
        rl_yearly_plan.setBackgroundResource(R.drawable.shape_white_box)
        rl_monthly_plan.setBackgroundResource(R.drawable.shape_white_border)
        rl_sixmonth_plan.setBackgroundResource(R.drawable.shape_white_border)
        tv_yearly_plan_title.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_yearly_payment.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_yearly_pricedesc.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_yearly_sign_dollar.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_yearly_num_dollar.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_yearly_num_cent.setTextColor(ContextCompat.getColor(this, R.color.text_pink))
        tv_yearly_num_usd.setTextColor(ContextCompat.getColor(this, R.color.text_pink))

        tv_month_title.setTextColor(Color.WHITE)
        tv_month_payment.setTextColor(Color.WHITE)
        tv_month_pricedesc.setTextColor(Color.WHITE)
        tv_month_sign_dollar.setTextColor(Color.WHITE)
        tv_month_num_dollar.setTextColor(Color.WHITE)
        tv_month_num_cent.setTextColor(Color.WHITE)
        tv_month_num_usd.setTextColor(Color.WHITE)

        tv_sixmonth_plan_title.setTextColor(Color.WHITE)
        tv_sixmonth_payment.setTextColor(Color.WHITE)
        tv_sixmonth_pricedesc.setTextColor(Color.WHITE)
        tv_sixmonth_sign_dollar.setTextColor(Color.WHITE)
        tv_sixmonth_num_dollar.setTextColor(Color.WHITE)
        tv_sixmonth_num_cent.setTextColor(Color.WHITE)
        tv_sixmonth_num_usd.setTextColor(Color.WHITE)

        INAPPTYPE = Constants.SKU_YEARLY
        pref.inAppType = INAPPTYPE
    }

    /**
     * Asks Play for the details of the selected product only, then starts the billing flow with
     * the details whose sku matches. The outcome of that flow does not come back here; it arrives
     * in onPurchasesUpdated.
     */
    fun launchPurchaseFlow() {
        val skuList: MutableList<String> = ArrayList()
        skuList.add(INAPPTYPE)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        playStoreBillingClient!!.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList ->
            val response: BillingResult = billingResult
            Log.v("code", response.getResponseCode().toString())
            // Process the result
            if (response.getResponseCode() == 0) {
                if (skuDetailsList != null) {
                    for (skuDetails in skuDetailsList) {
                        val sku = skuDetails.sku

                        // A product id that Play does not return produces no match, so no flow is
                        // launched and no message is shown.
                        if (INAPPTYPE.equals(sku)) {
                            val flowParams =
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                            playStoreBillingClient!!.launchBillingFlow(
                                this@SubscriptionActivity,
                                flowParams.build()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Acknowledges a completed purchase that is not yet acknowledged. Pending or already
     * acknowledged purchases are left alone, and the empty callback ignores the result.
     */
    fun handlePurchase(purchase: Purchase) {
        // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build()
                playStoreBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams) { }
            }
        }
    }

    fun updateUi() {
        // Logs the previous value of pref.purchase before it is set to true.
        Log.e("pref!!.purchaseupdateUi", pref!!.purchase.toString())
        pref.purchase = true
        // Called from the alert's OK handler, so leaving this screen for BottomNavigationActivity
        // happens before the Firestore writes that follow in the same handler.
        GotoOtherActivity().GoTo(this, BottomNavigationActivity::class.java)
    }

    /**
     * Logs the message with an error prefix and shows it to the user through alert.
     */
    fun complain(message: String) {
        Log.e("error", "**** Error: $message")
        alert("Error: $message")
    }

    /**
     * Shows a one-button dialog. The message text also works as a signal: only when it equals
     * congrates_subscription does OK navigate away and write trial or reactivation status. Any
     * other message just closes the dialog.
     */
    fun alert(message: String) {
        val bld: AlertDialog.Builder = AlertDialog.Builder(this)
        bld.setMessage(message)
        bld.setNeutralButton(
            resources.getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->

                if (message == resources.getString(R.string.congrates_subscription)) {
                    updateUi()
                }

                // Trial path: the button still reads start_free_trial, so pref.subscriptionOnce
                // was false when the screen opened, and the user is not marked as promo. A promo
                // user matches neither this branch nor the next, so only the navigation above
                // happens.
                if (message == resources.getString(R.string.congrates_subscription) &&
                    btn_start_free_trial.text == resources.getString(R.string.start_free_trial)
                    && !pref.isPromo
                ) {
                    try {
                        // These preference values are set before the Firestore call so that
                        // customer_staus can be passed to it.
                        pref.subscriptiontype = "free_trial"
                        pref.customer_staus = "New"
                        Firestore().updateCustomerStatusInFirestore(
                            this@SubscriptionActivity,
                            pref.customer_staus
                        )


                        // The period label sent depends on the selected id. trailStartDate was set
                        // by shareSubscriptionDetailFirebase in onPurchasesUpdated just before
                        // this alert was shown. An id outside the three values skips the trial
                        // write.
                        if (INAPPTYPE.equals("flattummy_monthly")) {
                            Firestore().updateFreeTrialStatusInFirestore(
                                this@SubscriptionActivity,
                                "NEW",
                                "YES",
                                trailStartDate,
                                "YES",
                                "1 Month"
                            )
                        } else if (INAPPTYPE.equals("flattummy_sixmonth")) {
                            Firestore().updateFreeTrialStatusInFirestore(
                                this@SubscriptionActivity,
                                "NEW",
                                "YES",
                                trailStartDate,
                                "YES",
                                "6 Month"
                            )
                        } else if (INAPPTYPE.equals("flattummy_yearly")) {
                            Firestore().updateFreeTrialStatusInFirestore(
                                this@SubscriptionActivity,
                                "NEW",
                                "YES",
                                trailStartDate,
                                "YES",
                                "1 Year"
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The CJ steps run only when a CJ id is stored in prefs. The first boolean
                    // passed to sendEventToCJ marks this event as a trial.
                    if (!pref.cjStringId.equals("")) {
                        Firestore().updateCjUserStatusInFirestore(
                            this@SubscriptionActivity,
                            "YES",
                            "NO",
                            "YES"
                        )
                        CjEventApiCall().sendEventToCJ(
                            this@SubscriptionActivity, "YOUR_CJ_ENTERPRISE_ID",
                            "YOUR_CJ_TRIAL_ACTION_ID",
                            "YOUR_CJ_ACCESS_TOKEN",
                            orderID,
                            true, pref.customer_staus
                        )
                    }

                } else if (message == resources.getString(R.string.congrates_subscription) &&
                    btn_start_free_trial.text == resources.getString(R.string.btn_reactivate_subscription)
                    && !pref.isPromo
                ) {
                    // Reactivation path: the button shows btn_reactivate_subscription, so
                    // pref.subscriptionOnce was true. The user is recorded as a returning paid
                    // user.
                    pref.subscriptiontype = "paid_user"
                    pref.kochava_sub_cancel = true
                    try {
                        pref.customer_staus = "Return"

                        Firestore().updateCustomerStatusInFirestore(
                            this@SubscriptionActivity,
                            pref.customer_staus
                        )


                        // subscriptionStartDate is filled because onPurchasesUpdated passes
                        // isRenew true whenever the button text is not start_free_trial, which
                        // holds on this path.
                        if (INAPPTYPE.equals(Constants.SKU_MONTHLY)) {
                            Firestore().updatePaidStatusInFirestore(
                                this@SubscriptionActivity,
                                "RENEW",
                                "NO",
                                subscriptionStartDate,
                                "YES",
                                "YES",
                                "1 Month"
                            )
                        } else if (INAPPTYPE.equals(Constants.SKU_SIXMONTH)) {
                            Firestore().updatePaidStatusInFirestore(
                                this@SubscriptionActivity,
                                "RENEW",
                                "NO",
                                subscriptionStartDate,
                                "YES",
                                "YES",
                                "6 Month"
                            )
                        } else if (INAPPTYPE.equals(Constants.SKU_YEARLY)) {
                            Firestore().updatePaidStatusInFirestore(
                                this@SubscriptionActivity,
                                "RENEW",
                                "NO",
                                subscriptionStartDate,
                                "YES",
                                "YES",
                                "1 Year"
                            )
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Same CJ gate as the trial path. Here the event is sent with the subscription
                    // action and a false trial flag.
                    if (!pref.cjStringId.equals("")) {
                        Firestore().updateCjUserStatusInFirestore(
                            this@SubscriptionActivity,
                            "NO",
                            "YES",
                            "YES"
                        )
                        CjEventApiCall().sendEventToCJ(
                            this@SubscriptionActivity, "YOUR_CJ_ENTERPRISE_ID",
                            "YOUR_CJ_SUBSCRIPTION_ACTION_ID",
                            "YOUR_CJ_ACCESS_TOKEN",
                            orderID,
                            false, pref.customer_staus
                        )
                    }
                }
            })

        Log.d("Alert", "Showing alert dialog: $message")
        bld.create().show()
    }

    /**
     * Closes the billing connection. endDataSourceConnections dereferences the client with !!,
     * which holds because onCreate always builds it.
     */
    override fun onDestroy() {
        super.onDestroy()
        endDataSourceConnections()
    }

    /** Verifies the signature of the signed purchase data.  */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        // Only IOException is caught and turned into false. Any other exception from
        // Security.verifyPurchase reaches the caller.
        try {
            return Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, signedData, signature)
        } catch (e: IOException) {
            Log.e("exception", "Got an exception trying to validate a purchase: $e")
            return false
        }
    }


    /**
     * Checks if subscriptions are supported for current client.
     * Reconnects the billing client when the service is disconnected.
     */
    private fun isSubscriptionSupported(): Boolean {
        val billingResult =
            playStoreBillingClient!!.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        var succeeded = false
        when (billingResult.responseCode) {
            // A disconnected service starts a reconnect but returns false, so the current purchase
            // query is skipped. If the reconnect succeeds, onBillingSetupFinished runs
            // queryPurchasesAsync again.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            BillingClient.BillingResponseCode.OK -> succeeded = true
            else -> Log.w(
                TAG,
                "isSubscriptionSupported() error: " + billingResult.debugMessage
            )
        }
        return succeeded
    }

    fun startDataSourceConnections() {
        Log.d(TAG, "startDataSourceConnections")
        instantiateAndConnectToPlayBillingService()
    }

    fun endDataSourceConnections() {
        playStoreBillingClient!!.endConnection()
        Log.d(TAG, "startDataSourceConnections")
    }

    /**
     * Creates a billing client instance and then tells that client to start
     * setting itself up, explicitly: Calling its startConnection method.
     */
    private fun instantiateAndConnectToPlayBillingService() {
        // Built with the application context. setListener(this) sends purchase results to
        // onPurchasesUpdated.
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }

    /**
     * Starts a connection only when the client is not ready, with this activity as the listener
     * for setup and disconnect events. It returns true when a start was requested and false when
     * the client was already ready; the callers shown ignore the result.
     */
    fun connectToPlayBillingService(): Boolean {
        Log.d(TAG, "connectToPlayBillingService")
        if (!playStoreBillingClient!!.isReady()) {
            playStoreBillingClient!!.startConnection(
                this
            )
            return true
        }
        return false
    }

    /**
     * If subscriptions are supported, calls BillingClient#queryPurchases to obtain the user's
     * active subscription purchases and passes them on to `processPurchases()`.
     */
    fun queryPurchasesAsync() {
        // queryPurchases returns its result directly rather than through a callback. The purchases
        // are copied into a set before being handed to processPurchases.
        if (isSubscriptionSupported()) {
            val purchasesResult = HashSet<Purchase>()
            val result: Purchase.PurchasesResult =
                playStoreBillingClient!!.queryPurchases(BillingClient.SkuType.SUBS)
            val result1 = result.purchasesList
            // A null list is treated like an empty one, and processPurchases then only logs.
            if (result1 != null) {
                purchasesResult.addAll(result1)
            }
            Log.d(TAG, "queryPurchasesAsync SUBS results: " + result.purchasesList?.size)

            processPurchases(purchasesResult)
        }
    }

    /**
     * Records the order id of each purchase, marks the user as purchased for valid purchases of
     * known subscription SKUs and acknowledges purchased items that are not yet acknowledged.
     *
     * @param purchasesResult
     */
    private fun processPurchases(purchasesResult: Set<Purchase>) {
        Log.d(TAG, "processPurchases called")
        val validPurchases =
            HashSet<Purchase>(purchasesResult.size)
        Log.d(TAG, "processPurchases newBatch content " + purchasesResult)
        for (purchase in purchasesResult) {

            Log.e("purchase.purchaseState", purchase.purchaseState.toString())
            Log.e("purchase.ressultt", purchase.toString())
            // Set before the state check, so pending and other purchases overwrite orderID too.
            orderID = purchase.orderId
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                // A failed signature check only prevents adding the purchase to validPurchases and
                // setting pref.purchase. The acknowledgement below is outside this check and runs
                // for every purchased, unacknowledged purchase.
                if (isSignatureValid(purchase)) {
                    validPurchases.add(purchase)

                    // Only the first product id of each purchase is compared. A purchase whose
                    // skus list is empty would throw here.
                    if (purchase.skus[0].equals(Constants.SKU_MONTHLY)
                        || purchase.skus[0].equals(Constants.SKU_SIXMONTH)
                        || purchase.skus[0].equals(Constants.SKU_YEARLY)
                    ) {
                        // This method only ever sets the flag to true; it never clears it when no
                        // valid subscription is found.
                        pref.purchase = true
                    }


                }

                // The acknowledgement is asynchronous, and its callback only logs success or
                // failure.
                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()

                    playStoreBillingClient!!.acknowledgePurchase(
                        acknowledgePurchaseParams
                    ) { billingResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.e("Acknowledge scuccessful", "Acknowledge successful")
                        } else {
                            Log.d("res", "error" + billingResult.debugMessage)
                        }
                    }
                }
            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                // Pending purchases are only logged: they are neither acknowledged nor counted as
                // purchased here.
                Log.d(TAG, "Received a pending purchase of SKU: " + purchase.skus[0])
            }
        }

        Log.d(TAG, "processPurchases non-consumables content")
    }


    /**
     * Checks if the signatures of purchases are correct.
     *
     * @param purchase
     * @return boolean result
     */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        // Unlike verifyValidSignature, nothing is caught here, so any exception from
        // verifyPurchase leaves processPurchases at that point.
        return Security.verifyPurchase(
            Security.BASE_64_ENCODED_PUBLIC_KEY,
            purchase.originalJson,
            purchase.signature
        )
    }

    /**
     * Queries the server for all skus of type 'skuType'
     *
     * @param skuType
     * @param skuList
     */
    private fun querySkuDetailsAsync(
        @BillingClient.SkuType skuType: String, skuList: List<String>
    ) {
        // The product type and id list become one query. Its callback reads the response code into
        // a local and keeps nothing, so launchPurchaseFlow runs its own details query instead of
        // relying on this one.
        val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build()
        Log.d(TAG, "querySkuDetailsAsync for $skuType")
        playStoreBillingClient!!.querySkuDetailsAsync(
            params
        ) { billingResult, skuDetailsList ->
            val responseCode = billingResult.responseCode
        }
    }

    /** BillingClientStateListener  */
    override fun onBillingServiceDisconnected() {
        // Reconnects at once. A successful reconnect leads back to onBillingSetupFinished, which
        // queries details and purchases again.
        Log.d(TAG, "onBillingServiceDisconnected")
        connectToPlayBillingService()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only OK continues setup. BILLING_UNAVAILABLE and all other codes are just logged, and
        // the screen stays usable without an error being shown.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(
                    TAG,
                    "onBillingSetupFinished successfully"
                )
                // The billing client is ready: query the SKU details and the existing purchases.
                querySkuDetailsAsync(
                    BillingClient.SkuType.SUBS,
                    Constants.SUBS_SKUS
                )
                queryPurchasesAsync()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(
                    TAG,
                    billingResult.debugMessage
                )
            }
            else -> {
                Log.d(
                    TAG,
                    billingResult.debugMessage
                )
            }
        }
    }

    /** PurchasesUpdatedListener  */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {

        // Called by the client after a billing flow ends. For OK, purchases are processed first,
        // then analytics are logged and the congratulation alert is shown. That alert appears for
        // any OK result, whether purchases is null, pending or purchased.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                //The variable purchases will give list of purchases made by the user
                //Process each purchase using the loop given below
                if (purchases != null) {
                    processPurchases(purchases.toSet())
                }

                // The same button-text and promo test as in alert chooses the trial path. isRenew
                // true also fills subscriptionStartDate for the reactivation branch. Promo users
                // are logged with isRenew true.
                if (btn_start_free_trial.text == resources.getString(R.string.start_free_trial) &&
                    !pref.isPromo
                ) {
                    shareSubscriptionDetailFirebase(INAPPTYPE, false)
                } else {
                    shareSubscriptionDetailFirebase(INAPPTYPE, true)
                }

                // Shown last, so trailStartDate and subscriptionStartDate are already set when the
                // user presses OK.
                alert(resources.getString(R.string.congrates_subscription))
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                //Handle an error caused by a user cancelling the purchase flow.
                alert("User pressed back or canceled a dialog")
            }

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                //Network connection is down.
                alert("Sorry girl, you need an internet connection to proceed. Make sure you have cell service or a wifi connection, and give it another go!")
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                //The Item is already owned by the user
                alert("Failure to purchase since item is already owned")
                Log.d(TAG, billingResult.debugMessage)

            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                //Billing API version is not supported for the type requested.
                alert("Billing API version is not supported for the type requested")
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                //Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest.
                alert("DEVELOPER_ERROR")
            }

            BillingClient.BillingResponseCode.ERROR -> {
                //Fatal error during the API action.
                alert("Whoops. Something went wrong. Please try again.")
            }

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                //Requested feature is not supported by Play Store on the current device.
                alert("Feature not supported")
            }

            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                //Failure to consume since item is not owned.
                alert("Failure to consume since item is not owned")

            }

            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {
                //Requested product is not available for purchase.
                alert("Requested product is not available for purchase")
            }

            // A disconnect shows no message. The client reconnects, and the user has to tap the
            // purchase button again.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToPlayBillingService()
            }

            BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                //Transaction timeout.
                alert("Serivce Timeout")
            }
            else -> {
                // Codes not listed above are only logged.
                Log.i(
                    TAG,
                    billingResult.debugMessage
                )


            }
        }

    }

    /**
     * Builds two analytics bundles from the current time and the chosen plan, then logs three
     * events. The trial is counted as 7 days, and the plan end is the trial end plus the plan
     * length. For example, a monthly purchase made at 10:00 on the 3rd gives a trial end at 10:00
     * on the 10th and a subscription end at 10:00 on the 10th of the following month.
     */
    fun shareSubscriptionDetailFirebase(type: String, isRenew: Boolean) {
        val date = Date()
        // Two patterns are used: dateFormatter gives the T-separated form stored in the date
        // fields for Firestore, and startDate gives the underscore form used in the analytics
        // bundles. Both format in the device's default locale and time zone.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val startDate = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault())
        val strtDate = startDate.format(date)

        val c = Calendar.getInstance()
        c.time = date
        // This is set on every call, whatever the value of isRenew.
        trailStartDate = dateFormatter.format(date)

        // The trial lasts 7 days.
        c.add(Calendar.DATE, 7)

        // sdf is now plus 7 days in underscore form. It is used both as the subscription start in
        // bundle_in_app and as trial_end_date.
        val sdf = startDate.format(c.time)
        val sdfDate = dateFormatter.format(c.time)

        // A second calendar also starts at now plus 7 days and is then pushed forward by the plan
        // length in the branch that matches.
        val c1 = Calendar.getInstance()
        c1.time = date
        c1.add(Calendar.DATE, 7)

        val bundleAnalytics =
            Bundle()
        val bundle_in_app = Bundle()

        // If type matches none of the three ids, both bundles lack plan fields. The trial dates
        // are still added and all three events are still logged.
        if (type == Constants.SKU_MONTHLY) {
            c1.add(Calendar.MONTH, 1)
            bundleAnalytics.putString("subscription_type", "Monthly")
            bundleAnalytics.putString(
                "subscription_billing_interval",
                "1 Month"
            )
            // The price is a fixed string here, not a value taken from the product details queried
            // from Play.
            bundleAnalytics.putString(
                "subscription_price",
                "$19.99 USD"
            )
            bundle_in_app.putString(
                "subscription_type",
                "Monthly"
            )
            bundle_in_app.putString(
                "subscription_start_date",
                sdf
            )
            bundle_in_app.putString(
                "subscription_end_date",
                startDate.format(c1.time)
            )
        } else if (type == Constants.SKU_SIXMONTH) {
            c1.add(Calendar.MONTH, 6)
            bundleAnalytics.putString(
                "subscription_type",
                "6 Month"
            )
            bundleAnalytics.putString(
                "subscription_billing_interval",
                "6 Month"
            )
            bundleAnalytics.putString(
                "subscription_price",
                "$89.99 USD"
            )
            bundle_in_app.putString(
                "subscription_type",
                "6 Month"
            )
            bundle_in_app.putString(
                "subscription_start_date",
                sdf
            )
            bundle_in_app.putString(
                "subscription_end_date",
                startDate.format(c1.time)
            )
        } else if (type == Constants.SKU_YEARLY) {
            // The yearly plan adds 12 months and is labelled 12 Month in both bundles.
            c1.add(Calendar.MONTH, 12)
            bundleAnalytics.putString(
                "subscription_type",
                "12 Month"
            )
            bundleAnalytics.putString(
                "subscription_billing_interval",
                "12 Month"
            )
            bundleAnalytics.putString(
                "subscription_price",
                "$119.99 USD"
            )
            bundle_in_app.putString(
                "subscription_type",
                "12 Month"
            )
            bundle_in_app.putString(
                "subscription_start_date",
                sdf
            )
            bundle_in_app.putString(
                "subscription_end_date",
                startDate.format(c1.time)
            )
        }

        // The trial runs from now (strtDate) to now plus 7 days (sdf), both in underscore form.
        bundleAnalytics.putString("trial_start_date", strtDate)
        bundleAnalytics.putString("trial_end_date", sdf)

        // The reactivation start is the current time in the T-separated form, which the alert's
        // reactivation branch later sends to Firestore.
        if (isRenew) {
            val c = Calendar.getInstance()
            c.time = Date()
            subscriptionStartDate = dateFormatter.format(c.time)

        }


        // Three events are logged: account_signup with plan and trial details, in_app_purchased
        // with no parameters, and subscription_new with the plan's start and end dates.
        mFirebaseAnalytics!!.logEvent("account_signup", bundleAnalytics)
        mFirebaseAnalytics!!.logEvent("in_app_purchased", Bundle())
        mFirebaseAnalytics!!.logEvent("subscription_new", bundle_in_app)

    }

    /**
     * Writes a subscription flag and period label for the selected id. An empty or unknown
     * INAPPTYPE writes nothing.
     */
    fun updateSubscriptionDetailInFirstore() {
        if (INAPPTYPE.equals("flattummy_monthly")) {
            Firestore().updateSubscriptionInFirestore(
                this@SubscriptionActivity,
                "YES",
                "1 Month"
            )
        } else if (INAPPTYPE.equals("flattummy_sixmonth")) {
            Firestore().updateSubscriptionInFirestore(
                this@SubscriptionActivity,
                "YES",
                "6 Months"
            )
        } else if (INAPPTYPE.equals("flattummy_yearly")) {
            Firestore().updateSubscriptionInFirestore(
                this@SubscriptionActivity,
                "YES",
                "1 Year"
            )
        }
    }


    /**
     * Declared inside the activity, so this extension is visible only here. Each pair's label is
     * searched in the current text, and a click span is placed over its first occurrence.
     */
    fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
        val spannableString = SpannableString(this.text)
        for (link in links) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    link.second.onClick(view)
                }
            }
            // indexOf returns -1 when the label is missing, and setSpan then throws because the
            // start is negative. Only the first occurrence of a repeated label becomes a link.
            val startIndexOfLink = this.text.toString().indexOf(link.first)
            Log.e("link.first", link.first)
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan objects; without
        // it the spans are not clickable.
        this.movementMethod = LinkMovementMethod.getInstance()
        this.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Passes the label as the title extra. FLAG_ACTIVITY_CLEAR_TOP reuses a BillingTermsActivity
     * already in the task and closes the activities above it, instead of stacking a new copy.
     */
    fun GotoBillingTermsActivity(text: String) {
        val intent = Intent(
            this,
            BillingTermsActivity::class.java
        )
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("title", text)
        startActivity(intent)
    }

    /**
     * Uses the window token of the given view, so the view must be attached to a window. The flags
     * are 0.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The close button also calls this, so both the back key and close leave the screen without
     * any purchase step.
     */
    override fun onBackPressed() {
        super.onBackPressed()

    }

}
