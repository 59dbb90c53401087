/*
 * Robolectric tests for the rating prompt's two branches. Each branch is followed across two
 * activities by building the next one from the intent the first started. Yes opens
 * WriteReviewActivity and finishes the prompt, and the review button starts an ACTION_VIEW on this
 * package's store page. No opens ImproveLetUsKnowActivity, whose button writes a SENDTO mail with
 * the device SDK level and the app version in its body. The last test covers a device with neither
 * a store nor a mail app.
 */
package com.obnedor.flattummy.rateapp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import com.obnedor.flattummy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RateFlowTest {

    @Test
    fun yesLeadsToTheStorePageOfThisApp() {
        val rate = Robolectric.buildActivity(RateActivity::class.java).setup().get()
        rate.findViewById<android.view.View>(R.id.btnRateYes).performClick()
        val next = shadowOf(rate).nextStartedActivity
        assertEquals(WriteReviewActivity::class.java.name, next.component!!.className)
        assertTrue(rate.isFinishing)

        val review = Robolectric.buildActivity(WriteReviewActivity::class.java, next).setup().get()
        review.findViewById<android.view.View>(R.id.btnWriteReview).performClick()
        val store = shadowOf(review).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.obnedor.flattummy"), store.data)
    }

    @Test
    fun noLeadsToAFeedbackMailWithTheDeviceDetails() {
        val rate = Robolectric.buildActivity(RateActivity::class.java).setup().get()
        rate.findViewById<android.view.View>(R.id.btnRateNo).performClick()
        val next = shadowOf(rate).nextStartedActivity
        assertEquals(ImproveLetUsKnowActivity::class.java.name, next.component!!.className)

        val improve = Robolectric.buildActivity(ImproveLetUsKnowActivity::class.java, next).setup().get()
        improve.findViewById<android.view.View>(R.id.btnLetUsKnow).performClick()
        val mail = shadowOf(improve).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("hello@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // Each detail is the label string followed directly by its value with no separator, so the
        // expected text joins them the same way.
        assertTrue(body, body.contains(improve.getString(R.string.deviceversion) + Build.VERSION.SDK_INT))
        // The app version is read from the package manager, so the test does not depend on a fixed
        // versionName.
        val version = improve.packageManager.getPackageInfo(improve.packageName, 0).versionName!!
        assertTrue(body, body.contains(improve.getString(R.string.appversion) + version))
    }

    @Test
    fun withoutAStoreAppTheReviewOpensTheWebPageAndWithoutAMailAppTheFeedbackSaysSo() {
        val app = RuntimeEnvironment.getApplication()
        // With checkActivities on, Robolectric fails any start whose intent no registered activity
        // resolves, so only the browser entry added below can open.
        shadowOf(app).checkActivities(true)   // no store or mail app; a browser only
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obnedor.flattummy"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "browser.Main" } })

        val review = Robolectric.buildActivity(WriteReviewActivity::class.java).setup().get()
        review.findViewById<android.view.View>(R.id.btnWriteReview).performClick()
        // The store intent cannot resolve, so the review is expected to fall back to the web page
        // for the same package.
        assertEquals(web.data, shadowOf(review).nextStartedActivity.data)

        val improve = Robolectric.buildActivity(ImproveLetUsKnowActivity::class.java).setup().get()
        improve.findViewById<android.view.View>(R.id.btnLetUsKnow).performClick()
        // The mail intent cannot resolve either, and a toast is expected instead.
        assertEquals("No App Available", ShadowToast.getTextOfLatestToast())
    }
}
