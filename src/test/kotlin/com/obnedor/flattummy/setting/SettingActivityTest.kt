/*
 * Robolectric tests for the settings screen. The contact row writes a support mail that includes
 * the app version and logs an analytics event. Each row starts its screen with the expected
 * "title" extra, the profile screen switches weight units, and deleting the account removes the
 * Firebase user and returns to the welcome screen. Every test builds a fresh SettingActivity
 * through open, and prefs reads the same preferences the screen uses.
 */
package com.obnedor.flattummy.setting

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.Accounts
import com.obnedor.flattummy.R
import com.obnedor.flattummy.WelcomeActivity
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The settings screen; the log out is in LoginActivityTest, the legal pages in BillingTermsActivityTest. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = Prefs(app)

    private fun open() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    @Test
    fun contactWritesToSupportWithTheAppVersion() {
        val settings = open()
        settings.findViewById<View>(R.id.tv_health).performClick()
        val mail = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName!!
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains(settings.getString(R.string.appversion) + version))
        // The newest logged analytics event is expected to be the contact click.
        assertEquals("contact_click", FirebaseAnalytics.getInstance(app).events.last().first)
    }

    @Test
    fun contactWithoutAMailAppSaysSo() {
        // Only intents that a registered activity resolves may start, and none is registered for
        // the mail intent here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        open().findViewById<View>(R.id.tv_health).performClick()
        assertEquals("No App Available", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachRowOpensItsScreen() {
        // The subscription row is shown only to web purchasers, so this flag must be set before
        // the screen opens.
        prefs.web_purchase = true
        val settings = open()
        // A null title means the started intent is expected to carry no "title" extra.
        for ((row, screen, title) in listOf(Triple(R.id.tv_my_profile, MyProfileActivity::class.java, null),
                Triple(R.id.tv_notifications, NotificationActivity::class.java, null),
                Triple(R.id.tv_subscription1, WebSubscriptionActivity::class.java, null),
                Triple(R.id.tv_billing_terms, BillingTermsActivity::class.java, "Billing Terms"),
                Triple(R.id.tv_privacy_policy, BillingTermsActivity::class.java, "Privacy Policy"),
                Triple(R.id.tv_terms_conditions, BillingTermsActivity::class.java, "Terms & Conditions"))) {
            // nextStartedActivity removes each start from the queue, so every row is checked
            // against the intent its own click started.
            settings.findViewById<View>(row).performClick()
            val next = shadowOf(settings).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            assertEquals(title, next.getStringExtra("title"))
        }
    }

    @Test
    fun myProfileSwitchesTheUnits() {
        val settings = open()
        settings.findViewById<View>(R.id.tv_my_profile).performClick()
        val profile = Robolectric.buildActivity(MyProfileActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // 70 kg is about 154.32 lbs, shown as 154.3 lbs; switching back shows two decimals, 70.00
        // kg.
        profile.findViewById<View>(R.id.radio_lbs).performClick()
        assertEquals("154.3 lbs", profile.findViewById<TextView>(R.id.tv_weight).text.toString())
        assertEquals("5'4", profile.findViewById<TextView>(R.id.tv_height).text.toString())
        profile.findViewById<View>(R.id.radio_kg).performClick()
        assertEquals("70.00 kg", profile.findViewById<TextView>(R.id.tv_weight).text.toString())
    }

    @Test
    fun deleteAccountRemovesTheUserAndReturnsToWelcome() {
        // Firestore is reset, so no data from other tests is present.
        FirebaseFirestore.reset()
        Accounts.create("secret123")
        val email = FirebaseAuth.getInstance().currentUser!!.email!!
        // Prefs hold the same password as the new account, with the logged-in flag set, before the
        // screen opens.
        prefs.password = "secret123"
        prefs.isLoggedIn = true
        val settings = open()
        settings.findViewById<View>(R.id.tv_delete_account).performClick()
        // Confirming the dialog starts the deletion; idling lets its queued steps finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertNull(FirebaseAuth.getInstance().currentUser)
        // A new sign-in with the old password must also fail, showing that the account itself was
        // removed and not only signed out.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123")
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(prefs.isLoggedIn)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
