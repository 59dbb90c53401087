/*
 * A screen that sends the user to this app's store listing to leave a review, or closes on "No
 * thanks". The review button first tries the store app's market URI. If no app handles it, the
 * button opens the store's https page instead. After either opens, a stored reminder flag held by
 * a Prefs object is turned off.
 */
package com.obnedor.flattummy.rateapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture

class WriteReviewActivity : AppCompatActivity() {
    /**
     * This id goes into both store URIs. It has to match the published application id, or both
     * links lead to the wrong listing.
     */
    private val APP_PNAME = "com.obnedor.flattummy"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        // Created once here and captured by the click lambda, so every tap writes through the same
        // Prefs instance.
        val prefs = Prefs(this)

        supportActionBar!!.hide()
        SwipeBackGesture(this, false)

        val btnWriteReview = findViewById<FuturaBoldButton>(R.id.btnWriteReview)
        val tvNoThanks = findViewById<FuturaTextview>(R.id.tv_NoThanks)

        // The market scheme needs a store app installed; without one the store's web page opens.
        btnWriteReview.setOnClickListener { view ->
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$APP_PNAME")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$APP_PNAME")))
            }
            // This line is only reached after one of the two startActivity calls returns without
            // throwing.
            prefs.remindlater = false

        }

        tvNoThanks.setOnClickListener { v -> finish() }

    }

    fun onBackClick(view: View) {
        finish()
    }
}
