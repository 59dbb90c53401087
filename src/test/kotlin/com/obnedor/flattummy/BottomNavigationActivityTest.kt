/*
 * Opens the main screen for a new signed-in account after writing a SignUp map to that account's
 * UserData document, then checks the prefs and the document the screen leaves. The web-purchase
 * fields IsAWebPurchase, stripeSubscriptionStatus, stripePaymentStatus, SubscriptionEndsOn and
 * stripePaymentLink decide prefs.purchase. Opening also writes the hashed password, the cj id and
 * the workout progress back to the document. The last test walks the tabs and the action-bar
 * buttons.
 */
package com.obnedor.flattummy

import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.community.CommunityFragment
import com.obnedor.flattummy.food.FragmentDietRecipe
import com.obnedor.flattummy.profile.ProfileActivity
import com.obnedor.flattummy.progress.Fragment.ProgressFragment
import com.obnedor.flattummy.setting.SettingActivity
import com.obnedor.flattummy.shopify.ShopifyFragment
import com.obnedor.flattummy.subscription.PurchaseWebviewActivity
import com.obnedor.flattummy.utility.ConvertBase64
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.webserver.LocalWebServer
import com.obnedor.flattummy.workout.WorkoutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BottomNavigationActivityTest {

    private val prefs = Prefs(ApplicationProvider.getApplicationContext<Context>())
    private lateinit var uid: String

    /**
     * Runs before each test: Firestore reset, a new account, and the prefs the screen reads for a
     * logged-in user and for the password it uploads.
     */
    @Before
    fun signedIn() {
        FirebaseFirestore.reset()
        uid = Accounts.create("secret123")
        prefs.isLoggedIn = true
        prefs.password = "secret123"
    }

    /**
     * Idling the main looper after setup lets work posted during setup run before the assertions.
     */
    private fun open() = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        .also { ShadowLooper.idleMainLooper() }

    @Test
    fun anUnpaidWebPurchaseAsksToPayAndTheProfileIsSynced() {
        prefs.cjStringId = "cj-1"
        // With the incomplete status the purchase is not paid, and the link is kept for the pay
        // prompt.
        Accounts.setSignUp(uid, mapOf("IsAWebPurchase" to "YES", "stripeSubscriptionStatus" to "incomplete",
            "stripePaymentLink" to "https://pay.app.example/p1"))
        val main = open()

        assertTrue(prefs.web_purchase)
        assertFalse(prefs.purchase)
        assertEquals("https://pay.app.example/p1", prefs.web_purchase_link)
        val signUp = Accounts.signUp(uid)
        // Stored as the Encryptmd5 of the prefs password, not as plain text.
        assertEquals(ConvertBase64.Encryptmd5("secret123"), signUp["Password"])
        assertEquals("cj-1", signUp["cjevent_id"])
        // the one-time upload of the workout progress
        assertTrue((Accounts.document(uid)["Workout"] as Map<*, *>).containsKey("MasterTbl_Easy"))
        // workoutAttempt is expected to be true once the progress has been uploaded.
        assertTrue(prefs.workoutAttempt)

        // The dialog is found by its txt_updateNow view rather than by its position.
        val dialog = ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.txt_updateNow) != null }
        dialog.findViewById<View>(R.id.txt_updateNow).performClick()
        // Update now is expected to open the pay page with the stored link as url.
        val pay = shadowOf(main).nextStartedActivity
        assertEquals(PurchaseWebviewActivity::class.java.name, pay.component!!.className)
        assertEquals("https://pay.app.example/p1", pay.getStringExtra("url"))
    }

    @Test
    fun anActiveOrTrialingWebPurchaseIsPaid() {
        for (status in listOf("active", "trialing")) {
            // Reset on each pass, so the assertion proves this open set it for this status.
            prefs.purchase = false
            Accounts.setSignUp(uid, mapOf("IsAWebPurchase" to "YES", "stripeSubscriptionStatus" to status, "stripePaymentStatus" to "paid"))
            open()
            assertTrue(prefs.purchase)
            assertTrue(prefs.subscriptionOnce)
            assertEquals(status, prefs.web_purchase_sub_status)
            assertEquals("paid", prefs.web_purchase_payment_status)
        }
    }

    @Test
    fun aCanceledWebPurchaseStaysPaidUntilItsEndDate() {
        // A canceled subscription stays paid while SubscriptionEndsOn is in the future; the end
        // date is stored as day, month name and year, so 2099-01-31 becomes 31 Jan,2099.
        Accounts.setSignUp(uid, mapOf("IsAWebPurchase" to "YES", "stripeSubscriptionStatus" to "canceled",
            "SubscriptionEndsOn" to "2099-01-31T00:00:00.000Z"))
        open()
        assertTrue(prefs.purchase)
        assertEquals("31 Jan,2099", prefs.web_purchase_payment_end_date)

        Accounts.setSignUp(uid, mapOf("IsAWebPurchase" to "YES", "stripeSubscriptionStatus" to "canceled",
            "SubscriptionEndsOn" to "2020-01-31T00:00:00.000Z"))
        // With a past end date, the same canceled status leaves purchase false.
        open()
        assertFalse(prefs.purchase)
    }

    @Test
    fun theTabsAndTheProfileAndSettingsButtons() {
        LocalWebServer.start()
        prefs.weight = "65"   // as the log in leaves it
        val main = open()
        val nav = main.findViewById<BottomNavigationView>(R.id.navigationView)
        // Workout comes last, so it too is reached by switching from another tab.
        for ((tab, type) in listOf(R.id.nav_food to FragmentDietRecipe::class.java, R.id.nav_progress to ProgressFragment::class.java,
                R.id.nav_community to CommunityFragment::class.java, R.id.nav_shop to ShopifyFragment::class.java,
                R.id.nav_workout to WorkoutFragment::class.java)) {
            nav.selectedItemId = tab
            // Idling after each pick lets the fragment change commit before it is checked.
            ShadowLooper.idleMainLooper()
            assertTrue(type.isInstance(main.supportFragmentManager.findFragmentById(R.id.container)))
        }
        // The profile and settings buttons live in the action bar's custom view.
        val bar = main.supportActionBar!!.customView
        bar.findViewById<View>(R.id.imbtnprofile).performClick()
        assertEquals(ProfileActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        bar.findViewById<View>(R.id.imbtnsetting).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
