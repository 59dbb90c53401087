/*
 * Starts the app as a launcher would, reading the launcher activity from the package's launch
 * intent. It checks what application startup leaves behind: the database file, the nutrition data
 * and a billing client that is not ready. The second test sets the logged-in pref, takes the
 * activity the first screen starts, and builds it from that intent.
 */
package com.obnedor.flattummy

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app = ApplicationProvider.getApplicationContext<Context>()

    /** The launcher activity, started from the launch intent as the system does. */
    private fun launch(): Activity {
        // The launcher class comes from the manifest, so renaming it does not break the test.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() runs create, start and resume, so any activity started in those steps is
        // recorded.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The app creates its database, finds no Play billing (so no purchase) and shows Welcome to a new user. */
    @Test
    fun newUserSeesWelcomeWithSignUpAndLogIn() {
        assertTrue(app is SampleApplication)
        assertTrue(app.getDatabasePath("weightloss.db").exists())
        assertTrue(DatabaseHelper.getInstance()!!.nutritionList!!.isNotEmpty())
        assertFalse((app as SampleApplication).playStoreBillingClient!!.isReady)
        val welcome = launch()
        assertTrue(welcome is WelcomeActivity)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.btnSignUp).visibility)
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.btnLogin).visibility)
    }

    @Test
    fun loggedInUserLandsOnTheMainScreenWithFiveTabs() {
        // Set before launch, so the first screen sees the user as logged in.
        Prefs(app).isLoggedIn = true
        val welcome = launch()
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(BottomNavigationActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java, next).setup().get()
        val menu = main.findViewById<BottomNavigationView>(R.id.navigationView).menu
        // The tab order is asserted, not just the set of tabs.
        assertEquals(listOf(R.id.nav_workout, R.id.nav_food, R.id.nav_progress, R.id.nav_community, R.id.nav_shop),
            (0 until menu.size()).map { menu.getItem(it).itemId })
        // setup leaves a fragment in the container before any tab is picked.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) != null)
    }
}
