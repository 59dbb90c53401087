/*
 * Opening a deep link stores its target in Prefs: a tab keyword, a shop sku, a blog id or a
 * tracking id. It then starts the main screen, or Welcome when logged out. The main screen picks
 * the tab from the stored keyword and empties dynamicLink once the link is handled. Welcome also
 * records each link it receives in the install tracks. Firestore is reset and the user signed out
 * before each test, so each one sets its own login state.
 */
package com.obnedor.flattummy

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.community.CommunityFragment
import com.obnedor.flattummy.food.FragmentDietRecipe
import com.obnedor.flattummy.progress.Fragment.ProgressFragment
import com.obnedor.flattummy.shopify.ProductDetailActivity
import com.obnedor.flattummy.shopify.ShopifyFragment
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.webserver.LocalWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.obnedor.flattummy.community.waitFor

/** Links store the target (tab, shop sku, blog id, tracking id) and open the main screen or Welcome. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTest {

    private val prefs = Prefs(ApplicationProvider.getApplicationContext<Context>())

    @Before
    fun emptyStore() {
        // Each test starts with an empty store and no signed-in user.
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().signOut()
    }

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun aShopLinkOpensTheShopTabOnItsProduct() {
        prefs.isLoggedIn = true
        Accounts.create()
        // The path "shop-FT-TEA-28" is expected to leave "shop" in dynamicLink. The sku is kept
        // separately.
        val link = Robolectric.buildActivity(DeepLinkActivity::class.java, view("flattummy://app/shop-FT-TEA-28")).setup().get()
        assertEquals("shop", prefs.dynamicLink)
        val next = shadowOf(link).nextStartedActivity
        assertEquals(BottomNavigationActivity::class.java.name, next.component!!.className)

        // The main screen is built from the exact intent the link screen started, as the system
        // would deliver it.
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java, next).setup().get()
        assertEquals(R.id.nav_shop, main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is ShopifyFragment)
        // The sku is cleared once the product page is opened. Waiting for that avoids reading
        // nextStartedActivity too early.
        waitFor { prefs.dynamicLinkShopSku == "" }
        val product = shadowOf(main).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, product.component!!.className)
        // After handling, dynamicLink is empty, so a later launch does not reopen the shop.
        assertEquals("", prefs.dynamicLink)
    }

    @Test
    fun eachLinkKeywordOpensItsTab() {
        prefs.isLoggedIn = true
        Accounts.create()
        LocalWebServer.start()
        prefs.weight = "65"   // as the log in leaves it
        // Each entry pairs a link keyword with the menu id that should be selected and the
        // fragment expected in the container.
        for ((keyword, tab, screen) in listOf(Triple("food", R.id.nav_food, FragmentDietRecipe::class.java),
                Triple("progress", R.id.nav_progress, ProgressFragment::class.java),
                Triple("community", R.id.nav_community, CommunityFragment::class.java))) {
            val link = Robolectric.buildActivity(DeepLinkActivity::class.java, view("flattummy://app/$keyword")).setup().get()
            val main = Robolectric.buildActivity(BottomNavigationActivity::class.java, shadowOf(link).nextStartedActivity).setup().get()
            assertEquals(tab, main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId)
            assertTrue(screen.isInstance(main.supportFragmentManager.findFragmentById(R.id.container)))
            // dynamicLink is emptied after each link, so the next keyword in the loop does not see
            // the previous one.
            assertEquals("", prefs.dynamicLink)
        }
    }

    @Test
    fun aBlogDynamicLinkKeepsTheBlogIdAndOpensWelcomeWhenLoggedOut() {
        // No login is set up here, so after the link the app should go to Welcome. From
        // "blog-50002", the id "50002" is kept and "community" is stored as the target.
        val link = Robolectric.buildActivity(FirebaseUniversalLinkActivity::class.java,
            view("https://link.app.example/blog-50002")).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("community", prefs.dynamicLink)
        assertEquals("50002", prefs.dynamicLinkBlogId)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(link).nextStartedActivity.component!!.className)
    }

    @Test
    fun welcomeKeepsTheTrackingIdOfEachLinkAndRecordsTheInstall() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, view("https://app.example/summer?cjevent=cj-1")).setup()
        ShadowLooper.idleMainLooper()
        // The cjevent query value is stored as cjStringId. The first path segment ("summer") is
        // recorded as the link, with that tracking id.
        assertEquals("cj-1", prefs.cjStringId)
        assertTrue(Accounts.installTracks().any { it["link"] == "summer" && it["track_id"] == "cj-1" })
        // leaving and coming back records the same link no more
        val recorded = Accounts.installTracks().size
        // Pausing, stopping and restarting Welcome must not record the same link a second time.
        welcome.pause().stop().restart().resume()
        ShadowLooper.idleMainLooper()
        assertEquals(recorded, Accounts.installTracks().size)

        // a link that arrives while Welcome is open
        welcome.newIntent(view("https://app.example/autumn?cjevent=cj-2"))
        ShadowLooper.idleMainLooper()
        // A new intent on the open Welcome replaces the stored tracking id and adds its own
        // install track.
        assertEquals("cj-2", prefs.cjStringId)
        assertTrue(Accounts.installTracks().any { it["link"] == "autumn" && it["track_id"] == "cj-2" })

        // a link without a tracking id keeps the stored one
        welcome.newIntent(view("https://app.example/winter"))
        ShadowLooper.idleMainLooper()
        assertEquals("cj-2", prefs.cjStringId)
        // Without cjevent, the stored id stays "cj-2", but this link's track gets an empty
        // track_id.
        assertTrue(Accounts.installTracks().any { it["link"] == "winter" && it["track_id"] == "" })

        // a link without a path segment
        welcome.newIntent(view("https://app.example?cjevent=cj-3"))
        ShadowLooper.idleMainLooper()
        assertEquals("cj-3", prefs.cjStringId)
        // With no path segment, the track's link is empty while the tracking id is still taken.
        assertTrue(Accounts.installTracks().any { it["link"] == "" && it["track_id"] == "cj-3" })
    }
}
