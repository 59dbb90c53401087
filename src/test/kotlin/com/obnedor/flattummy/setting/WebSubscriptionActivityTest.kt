/*
 * Robolectric tests for the web subscription screen, opened from settings, against LocalWebServer.
 * Before each test the server is started and Prefs get a unique email and the web-purchase flag,
 * so only purchases added for that email are found. cancel confirms the dialog, checks that a
 * separate progress dialog opened, and waits until it closes. The tests then check the screen and
 * the subscription fields saved in Prefs.
 */
package com.obnedor.flattummy.setting

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.Accounts
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.waitFor
import com.obnedor.flattummy.subscription.PurchaseWebviewActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.webserver.LocalWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebSubscriptionActivityTest {

    private val prefs = Prefs(ApplicationProvider.getApplicationContext<Context>())

    @Before
    fun aWebPurchaser() {
        LocalWebServer.start()
        // The nanosecond clock makes the email unique, so a purchase added in one test is not
        // found by another.
        prefs.email = "web" + System.nanoTime() + "@mail.example"
        prefs.web_purchase = true
    }

    /** Settings shows the row to web purchasers only; it opens the subscription screen. */
    private fun openFromSettings(): WebSubscriptionActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val row = settings.findViewById<View>(R.id.tv_subscription1)
        assertEquals(View.VISIBLE, row.visibility)
        row.performClick()
        return Robolectric.buildActivity(WebSubscriptionActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
    }

    private fun cancel(screen: WebSubscriptionActivity) {
        screen.findViewById<View>(R.id.lin_canSub).performClick()
        val confirmation = ShadowAlertDialog.getLatestAlertDialog()
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()   // the Yes listener runs here and opens the cancel's progress dialog
        val progress = ShadowDialog.getLatestDialog()
        // The latest dialog must be a new one, not the confirmation, or the wait below would end
        // at once on an already closed dialog.
        assertNotSame(confirmation, progress)
        // Waits until the progress dialog is no longer showing, which is when the cancel has
        // finished with the server.
        waitFor { !progress.isShowing }
    }

    @Test
    fun cancelingShowsTheDateThePlanEnds() {
        // The server holds an active purchase whose end is an ISO timestamp; after cancelling,
        // that date is expected as day, short month, comma and year.
        LocalWebServer.addWebPurchase(prefs.email, "active", "2030-01-31T00:00:00.000Z")
        prefs.web_purchase_sub_status = "active"
        val screen = openFromSettings()
        assertEquals(screen.getString(R.string.pro), screen.findViewById<TextView>(R.id.tv_subscription).text.toString())
        cancel(screen)

        assertEquals("31 Jan,2030", screen.findViewById<TextView>(R.id.tv_validDate).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.lin_canSub).visibility)
        // Prefs store the new status and the formatted end date, not the raw timestamp.
        assertEquals("canceled", prefs.web_purchase_sub_status)
        assertEquals("31 Jan,2030", prefs.web_purchase_payment_end_date)
    }

    @Test
    fun aFailedCancelKeepsThePlan() {
        prefs.web_purchase_sub_status = "active"   // the server has no purchase for this email
        val screen = openFromSettings()
        cancel(screen)
        // The cancel fails without a purchase on the server, so the cancel row stays and the
        // status is unchanged.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lin_canSub).visibility)
        assertEquals("active", prefs.web_purchase_sub_status)
    }

    @Test
    fun anUnpaidPlanOpensThePaymentPageInstead() {
        // A past_due status turns the cancel row into an update row that opens the stored payment
        // link in the in-app web page.
        prefs.web_purchase_sub_status = "past_due"
        prefs.web_purchase_link = "https://pay.app.example/p2"
        val screen = openFromSettings()
        assertEquals(screen.getString(R.string.update_subscription), screen.findViewById<TextView>(R.id.tv_cancel_sub).text.toString())
        screen.findViewById<View>(R.id.lin_canSub).performClick()
        val page = Robolectric.buildActivity(PurchaseWebviewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The page loads the link exactly as stored in Prefs.
        assertEquals("https://pay.app.example/p2", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
