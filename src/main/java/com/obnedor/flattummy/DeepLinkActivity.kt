/*
 * Routes an incoming link. onStart scans the intent's data URI for keywords, records the target
 * section in Prefs.dynamicLink (plus a shop SKU or blog id when present), then opens
 * BottomNavigationActivity if the user is logged in, else WelcomeActivity. pref is created in
 * onCreate, which runs before onStart, so the non-null assertions there hold. AppDynamicLink
 * separately resolves the intent through Firebase Dynamic Links and stores only a cjevent value.
 */
package com.obnedor.flattummy

import android.net.Uri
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

class DeepLinkActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamiclink)
        pref = Prefs(this)

        TransparentStatusNavigation(this).setBottomNavTransparent()
        val statusBarHeight = TransparentStatusNavigation(this).getstatusBarHeight()

        (findViewById<FrameLayout>(R.id.header)
            .layoutParams as ConstraintLayout.LayoutParams)
            .setMargins(0, statusBarHeight, 0, 0)
        // Throws if the activity's theme provides no action bar.
        supportActionBar!!.hide()
    }

    override fun onStart() {
        super.onStart()
        val data: Uri? = this.intent?.data
        Log.e("data", "${data}data")
        // A null URI becomes the text "null", which matches no keyword, so only the login check
        // below applies.
        val link = data.toString()
        // The first match wins, so order matters: "shop-" must be tested before "shop", which
        // would otherwise catch it, and a link containing both "food" and "shop-" stores no SKU.
        if (link.contains("food")) {
            pref!!.dynamicLink = "food"
        } else if (link.contains("progress")) {
            pref!!.dynamicLink = "progress"
        } else if (link.contains("community")) {
            pref!!.dynamicLink = "community"
        } else if (link.contains("shop-")) {
            pref!!.dynamicLink = "shop"
            // For ".../shop-AB12" the split gives ["...", "AB12"], so the SKU stored is "AB12"; a
            // second "shop-" would cut it short.
            val dataSku = link.split("shop-");
            pref!!.dynamicLinkShopSku = dataSku[1]
        } else if (link.contains("shop")) {
            pref!!.dynamicLink = "shop"
        } else if (link.contains("workouts")) {
            pref!!.dynamicLink = "workouts"
        } else if (link.contains("blog")) {
            // Blog links open the community section; the id is stored only when "blog-" occurs,
            // since getOrNull(1) is null otherwise.
            pref!!.dynamicLink = "community"
            val dataBlogId = link.split("blog-")
            dataBlogId.getOrNull(1)?.let { pref!!.dynamicLinkBlogId = it }
        }

        if (pref!!.isLoggedIn) {
            GotoOtherActivity().GoTo(this@DeepLinkActivity, BottomNavigationActivity::class.java)
        } else {
            GotoOtherActivity().GoTo(this@DeepLinkActivity, WelcomeActivity::class.java)
        }
    }

    var pref: Prefs? = null

    fun AppDynamicLink() {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                if (pendingDynamicLinkData != null) {
                    val deepLink: String = pendingDynamicLinkData.getLink().toString()
                    Log.e("deepLink", deepLink)
                    deepLink?.let {
                        val uri = Uri.parse(deepLink)
                        if (deepLink.contains("cjevent")) {
                            // getQueryParameter gives null when the parameter is absent, and
                            // toString stores that as the text "null".
                            val cjid = uri.getQueryParameter("cjevent").toString()
                            pref!!.cjStringId = cjid
                        }
                    } ?: Log.e("", "deep link is null")
                } else {
                    Log.e("", "pendingDynamicLinkData  is null")
                }
            }
            .addOnFailureListener(this, object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.e("deeplink failure", "getDynamicLink:onFailure", e)
                }
            })
    }
}
