/*
 * Exercises the subscription check held by SampleApplication. Tests drive the application's
 * billing client and the check that follows a billing setup answer, reading and writing the
 * signed-in user's UserData document along the way. Promo access is granted while its days last
 * and revoked after. A lapsed paid subscription is recorded in SignUp, and its analytics event is
 * logged once. Tests needing a user first reset Firestore and create a fresh account.
 */
package com.obnedor.flattummy.subscription

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.SampleApplication
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

/** The subscription check at start and on each return to the foreground. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionFunctionsTest {
    private val app = ApplicationProvider.getApplicationContext<SampleApplication>()
    private val prefs = Prefs(app)
    /**
     * Promo start dates are stored as strings in this day-precision format.
     */
    private val day = SimpleDateFormat("dd MMM yyyy", Locale.US)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun signedIn(): String {
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID().toString() + "@example.com", "secret1")
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    private fun signUp(uid: String) = FirebaseFirestore.getInstance().collection("UserData").document(uid).get().result!!["SignUp"] as Map<*, *>

    private fun promo(uid: String, start: String) {
        // set replaces the whole document, so each promo call leaves a SignUp map holding only
        // these three fields.
        FirebaseFirestore.getInstance().collection("UserData").document(uid)
            .set(mapOf("SignUp" to mapOf("Premium_Version" to "YES", "Premium_Day" to 30, "Premium_start_date" to start)))
    }

    private fun daysAgo(days: Int) = Calendar.getInstance().apply { add(Calendar.DATE, -days) }.time

    // Play answers the app's billing client that it is ready and holds no subscription
    private fun playFindsNoSubscription() {
        app.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build())
        idle()
    }

    @Test
    fun unavailableBillingLeavesHerUnpaidAtStartAndOnReturn() {
        // Here the billing client is not ready. A return to the foreground is expected to create a
        // new client rather than reuse it, and she stays unpaid.
        val atStart = app.playStoreBillingClient!!
        assertFalse(atStart.isReady)
        prefs.purchase = false
        app.onMoveToForeground()
        idle()
        assertNotSame(atStart, app.playStoreBillingClient)
        assertFalse(app.playStoreBillingClient!!.isReady)
        assertFalse(prefs.purchase)
    }

    @Test
    fun serverPromoUnlocksOnlyWhileItsDaysLast() {
        val uid = signedIn()
        promo(uid, day.format(daysAgo(5)))
        prefs.purchase = false
        playFindsNoSubscription()
        assertTrue(prefs.purchase && prefs.isPromo)
        // The stored start has no time of day, so expiry is that day's midnight plus 30 days. A
        // promo started 5 days ago therefore ends 25 days after today's midnight.
        val expiry = Calendar.getInstance().apply { time = day.parse(day.format(daysAgo(5)))!!; add(Calendar.DATE, 30) }
        assertEquals(expiry.timeInMillis, prefs.promoExpiryDate)
        // A second check while the promo lasts keeps her premium.
        playFindsNoSubscription()
        assertTrue(prefs.purchase)

        // Its days have passed since it was granted
        prefs.promoExpiryDate = System.currentTimeMillis() - 1000
        playFindsNoSubscription()
        assertFalse(prefs.purchase || prefs.isPromo)

        // A promo started 31 days ago is already past its 30 days and grants nothing.
        promo(uid, day.format(daysAgo(31)))
        playFindsNoSubscription()
        assertFalse(prefs.purchase || prefs.isPromo)

        // A promo with no start date starts today
        promo(uid, "")
        playFindsNoSubscription()
        assertTrue(prefs.purchase && prefs.isPromo)
        // The empty start date is replaced in the document by today's date, compared at day
        // precision.
        assertEquals(day.format(Date()), day.format(day.parse(signUp(uid)["Premium_start_date"].toString())!!))
    }

    @Test
    fun lapsedSubscriptionIsReportedOnce() {
        val uid = signedIn()
        prefs.subscriptiontype = "paid_user"
        prefs.kochava_sub_cancel = true
        // There are two checks, but the lapse is recorded once. SignUp's three flags become NO,
        // subscriptionOnce marks her a past subscriber, and one cancelled_subscription event is
        // logged.
        playFindsNoSubscription()
        playFindsNoSubscription()
        assertEquals(listOf("NO", "NO", "NO"), listOf("paid_user", "free_trial", "Subscription").map { signUp(uid)[it] })
        assertTrue(prefs.subscriptionOnce)
        assertEquals(1, FirebaseAnalytics.getInstance(app).events.count { it.first == "cancelled_subscription" })
    }
}
