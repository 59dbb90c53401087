/*
 * Resolves a Firebase Dynamic Link each time the activity starts and routes the user. onCreate
 * builds pref and places the header below the status bar. onStart calls AppDynamicLink, whose
 * success listener maps keywords in the link to Prefs.dynamicLink, the SKU and the blog id, then
 * opens BottomNavigationActivity when logged in or WelcomeActivity otherwise. A null link or a
 * failed lookup clears dynamicLink and takes the same login branch, so every outcome of the lookup
 * leaves for one of those two screens.
 */
package com.obnedor.flattummy

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.TransparentStatusNavigation

class FirebaseUniversalLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamiclink)

        pref = Prefs(this)

        TransparentStatusNavigation(this).setBottomNavTransparent()
        // The status bar height becomes the header's top margin so the header starts below the
        // status bar.
        val statusBarHeight = TransparentStatusNavigation(this).getstatusBarHeight()

        (findViewById<FrameLayout>(R.id.header)
            .layoutParams as ConstraintLayout.LayoutParams)
            .setMargins(0, statusBarHeight, 0, 0)
        supportActionBar!!.hide()
    }

    var pref: Prefs? = null

    /**
     * Both listeners are registered with this activity, so they are removed when it stops.
     */
    fun AppDynamicLink() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                if (pendingDynamicLinkData != null) {
                    val deepLink: String = pendingDynamicLinkData.getLink().toString()
                    Log.e("deeplink", deepLink)

                    // Same keyword order as DeepLinkActivity: the first match wins and "shop-"
                    // precedes "shop"; for example, ".../shop-AB12" stores the SKU "AB12".
                    if (deepLink.contains("food")) {
                        pref!!.dynamicLink = "food"
                    } else if (deepLink.contains("progress")) {
                        pref!!.dynamicLink = "progress"
                    } else if (deepLink.contains("community")) {
                        pref!!.dynamicLink = "community"
                    } else if (deepLink.contains("shop-")) {
                        pref!!.dynamicLink = "shop"
                        val dataSku = deepLink.split("shop-");
                        pref!!.dynamicLinkShopSku = dataSku[1]
                    } else if (deepLink.contains("shop")) {
                        pref!!.dynamicLink = "shop"
                    } else if (deepLink.contains("workouts")) {
                        pref!!.dynamicLink = "workouts"
                    } else if (deepLink.contains("blog")) {
                        pref!!.dynamicLink = "community"
                        val dataBlogId = deepLink.split("blog-")
                        dataBlogId.getOrNull(1)?.let { pref!!.dynamicLinkBlogId = it }
                    }
                } else {
                    // Resets the section to empty so a value saved by an earlier link is not
                    // reused.
                    pref!!.dynamicLink = ""
                }
                if (pref!!.isLoggedIn) {
                    GotoOtherActivity().GoTo(
                        this@FirebaseUniversalLinkActivity,
                        BottomNavigationActivity::class.java
                    )
                } else {
                    GotoOtherActivity().GoTo(this@FirebaseUniversalLinkActivity, WelcomeActivity::class.java)
                }
            }
            .addOnFailureListener(this, object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.w("deeplink failure", "getDynamicLink:onFailure", e)
                    // The failure path mirrors the null-link path: clear the section, then route
                    // by login state.
                    pref!!.dynamicLink = ""
                    if (pref!!.isLoggedIn) {
                        GotoOtherActivity().GoTo(
                            this@FirebaseUniversalLinkActivity,
                            BottomNavigationActivity::class.java
                        )
                    } else {
                        GotoOtherActivity().GoTo(
                            this@FirebaseUniversalLinkActivity,
                            WelcomeActivity::class.java
                        )
                    }
                }
            })
    }

    /**
     * The lookup runs on every start, so returning to this activity resolves the intent and
     * navigates again.
     */
    override fun onStart() {
        super.onStart()
        AppDynamicLink()
        Log.e("Universal link", "universal link")
    }
}
