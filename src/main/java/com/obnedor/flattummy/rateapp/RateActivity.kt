/*
 * The rating prompt's entry screen asks one yes/no question and hands off to one of two follow-up
 * screens. Yes leads to the store-review screen, and No leads to the feedback-mail screen. Each
 * choice closes this prompt once the next screen is launched.
 */
package com.obnedor.flattummy.rateapp

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.SwipeBackGesture

class RateActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rateapp)
        SwipeBackGesture(this, false)

        //hide actionbar
        supportActionBar!!.hide()

        val btnYes = findViewById<FuturaBoldButton>(R.id.btnRateYes)
        val btnNo = findViewById<FuturaBoldButton>(R.id.btnRateNo)

        btnYes.setOnClickListener { v ->
            GotoOtherActivity().GoTo(this, WriteReviewActivity::class.java)
            // Finishing right after launching removes the prompt from the back stack, so pressing
            // back on the next screen does not return to the question.
            finish()
        }

        btnNo.setOnClickListener { v ->
            GotoOtherActivity().GoTo(this, ImproveLetUsKnowActivity::class.java)
            finish()
        }
    }

    fun onBackClick(view: View) {
        finish()
    }
}
