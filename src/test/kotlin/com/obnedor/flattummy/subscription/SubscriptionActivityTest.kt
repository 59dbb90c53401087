/*
 * Exercises the paywall in four areas: plan choice and the alerts guarding the start button, the
 * outcome of a purchase answer from Play, the affiliate report for a trial bought with a stored
 * click id, and the links in the terms text. Purchase tests call onPurchasesUpdated directly with
 * an OK result, then press the congratulations alert's neutral button. After that, the stored
 * purchase flag, subscription type and customer status are checked. open() sets purchase to false
 * first, so each paywall starts for an unpaid user.
 */
package com.obnedor.flattummy.subscription

import android.content.Context
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.obnedor.flattummy.BottomNavigationActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.waitFor
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.webserver.LocalWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.UUID

/** The paywall. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = Prefs(app)

    private fun open(): SubscriptionActivity {
        prefs.purchase = false
        return Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
    }

    private fun text(paywall: SubscriptionActivity, id: Int) = paywall.findViewById<TextView>(id).text.toString()

    /**
     * The latest dialog is cast to the platform AlertDialog, the class the paywall's alerts are
     * expected to be.
     */
    private fun alertMessage() =
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun planAndTermsLeadToPlayWhichLeavesHerUnpaid() {
        val paywall = open()
        assertEquals(app.getString(R.string.str_7_day_free_trial), text(paywall, R.id.tv_title))
        val start = paywall.findViewById<TextView>(R.id.btn_start_free_trial)
        assertEquals(app.getString(R.string.start_free_trial), start.text.toString())

        // With no plan chosen, Start shows alert_subscription. Choosing the yearly plan stores
        // flattummy_yearly as inAppType. The next tap shows the checkmark alert because the terms
        // box is unchecked.
        start.performClick()
        assertEquals(app.getString(R.string.alert_subscription), alertMessage())
        paywall.findViewById<View>(R.id.rl_yearly_plan).performClick()
        assertEquals("flattummy_yearly", prefs.inAppType)
        start.performClick()
        assertEquals(app.getString(R.string.alert_subscription_checkmark), alertMessage())

        paywall.findViewById<CheckBox>(R.id.chb_terms).isChecked = true
        // With a plan and the terms set, the tap starts no activity and purchase stays false. Only
        // a purchase answer changes it.
        start.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(paywall).nextStartedActivity)
        assertFalse(prefs.purchase)
    }

    // Play's answer to a purchase, given by the test: a first subscriber starts a trial, a returning one is paid again
    @Test
    fun playsPurchaseAnswerMakesHerPremiumAndRecordsTrialOrReturn() {
        for (returning in listOf(false, true)) {
            // subscriptionOnce marks a returning subscriber. That relabels the button as
            // reactivate and changes the recorded type and status.
            prefs.subscriptionOnce = returning
            val paywall = open()
            assertEquals(app.getString(if (returning) R.string.btn_reactivate_subscription else R.string.start_free_trial),
                text(paywall, R.id.btn_start_free_trial))
            paywall.findViewById<View>(R.id.rl_monthly_plan).performClick()
            // The purchases list is null. The OK response code alone leads to the congratulations
            // alert.
            paywall.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), null)
            assertEquals(app.getString(R.string.congrates_subscription), alertMessage())
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // After the neutral button and an idle, she is premium and the main screen has been
            // started.
            assertTrue(prefs.purchase)
            assertEquals(BottomNavigationActivity::class.java.name, shadowOf(paywall).nextStartedActivity.component!!.className)
            assertEquals(if (returning) "paid_user" else "free_trial", prefs.subscriptiontype)
            assertEquals(if (returning) "Return" else "New", prefs.customer_staus)
        }
    }

    // A trial bought after an affiliate's link is reported to the affiliate, and the report kept in Firestore
    @Test
    fun trialFromAnAffiliateLinkIsReportedToIt() {
        // LocalWebServer collects the conversion reports. Firestore is reset and a fresh user
        // created, so this user's document starts empty.
        LocalWebServer.start()
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID().toString() + "@example.com", "secret1")
        val user = FirebaseFirestore.getInstance().collection("UserData").document(FirebaseAuth.getInstance().currentUser!!.uid)
        prefs.subscriptionOnce = false
        // cjStringId is the stored click id that the report must carry as CJEVENT.
        prefs.cjStringId = "cj-click-7"
        val paywall = open()
        paywall.findViewById<View>(R.id.rl_yearly_plan).performClick()
        paywall.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), null)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The test waits until SignUp has CJEvent_tracked set to YES, then reads the last report
        // the server received.
        waitFor { (user.get().result!!["SignUp"] as Map<*, *>?)?.get("CJEvent_tracked") == "YES" }
        val report = LocalWebServer.conversions.last()
        assertEquals(listOf("cj-click-7", "YES", "New"), listOf(report["CJEVENT"], report["TRIAL"], report["CUSTOMER_STATUS"]))
        val signUp = user.get().result!!["SignUp"] as Map<*, *>
        // The order id saved in SignUp must equal the OID sent in the report, and the yearly plan
        // is stored as 1 Year.
        assertEquals(listOf(report["OID"], "YES", "1 Year"), listOf(signUp["OID"], signUp["CJ_FreeTrial"], signUp["SelectedPlan"]))
    }

    @Test
    fun termsLinksOpenTheirPages() {
        val paywall = open()
        val terms = paywall.findViewById<TextView>(R.id.tv_terms_conditions)
        val text = terms.text as Spanned
        // Spans are sorted by start offset so the titles follow their order in the text. Clicking
        // each span starts an activity whose title extra is collected.
        assertEquals(listOf("Privacy Policy", "Billing Terms", "Terms of Services"),
            text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.map {
                it.onClick(terms)
                shadowOf(paywall).nextStartedActivity.getStringExtra("title")
            })
    }
}
