/*
 * Robolectric tests for the page that picks its content from the "title" extra. With "Billing
 * Terms" it shows the static text view and leaves the WebView hidden and unloaded. Other titles
 * hide the text and load a bundled HTML page from the app's assets. open builds the activity from
 * such an intent and idles the main looper, so any load posted during setup has run before the
 * assertions.
 */
package com.obnedor.flattummy.setting

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BillingTermsActivityTest {

    private fun open(title: String): BillingTermsActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), BillingTermsActivity::class.java)
            .putExtra("title", title)
        val activity = Robolectric.buildActivity(BillingTermsActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun billingTermsShowTheStaticText() {
        val activity = open("Billing Terms")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_desc).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.webView).visibility)
        assertEquals("Billing Terms", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // A null last URL shows the WebView was never asked to load anything.
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun otherTitlesLoadTheirAssetPages() {
        val privacy = open("Privacy Policy")
        assertEquals("file:///android_asset/PrivacyPolicy.html",
            shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.GONE, privacy.findViewById<View>(R.id.tv_desc).visibility)

        val terms = open("Terms of Services")
        assertEquals("file:///android_asset/Terms_Conditions.html",
            shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The title shown comes from the string resource, not from the extra that was passed.
        assertEquals(terms.getString(R.string.setting_termscondition),
            terms.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
