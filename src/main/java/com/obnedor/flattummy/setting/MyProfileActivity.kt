/*
 * Shows a profile settings screen where two radio groups pick weight units and gender. Choosing kg
 * or lbs sets a flag, recolors both unit buttons and writes fixed age, weight and height text. The
 * gender group only sets its flag and recolors its buttons. onCreate hides the action bar,
 * inflates the layout, stores a Prefs in DatabaseHelper.pref, attaches a swipe-back gesture, then
 * calls init. init must run after setContentView because it looks views up by id.
 */
package com.obnedor.flattummy.setting

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture

class MyProfileActivity : AppCompatActivity() {
    lateinit var radioGrp: RadioGroup
    lateinit var rgGender: RadioGroup
    lateinit var radioKg: RadioButton
    lateinit var radioLbs: RadioButton
    lateinit var radioMale: RadioButton
    lateinit var radioFemale: RadioButton
    /**
     * Starts true before any listener fires and is set only by the radio_group listener in this
     * class.
     */
    var isRadioKgSelected: Boolean? = true
    var isRadioMaleSelected: Boolean? = true

    lateinit var tvAge: FuturaTextview
    lateinit var tvWeight: FuturaTextview

    lateinit var tvHeight: FuturaTextview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_my_profile)
        // The shared DatabaseHelper.pref is read again in init, so it must be assigned before init
        // runs or the !! there would throw on null.
        DatabaseHelper.pref = Prefs(this)
        SwipeBackGesture(this, false)
        init()
    }

    lateinit var imbtnBack: ImageButton

    private fun init() {
        imbtnBack = findViewById(R.id.imbtnBack)

        radioKg = findViewById(R.id.radio_kg)
        radioLbs = findViewById(R.id.radio_lbs)
        radioGrp = findViewById(R.id.radio_group)
        tvAge = findViewById(R.id.tv_age)
        tvWeight = findViewById(R.id.tv_weight)
        tvHeight = findViewById(R.id.tv_height)

        rgGender = findViewById(R.id.rg_gender)
        radioMale = findViewById(R.id.radio_male)
        radioFemale = findViewById(R.id.radio_female)


        var pref = DatabaseHelper.pref

         // Writes "Lbs" into weightType every time the screen is created, whichever unit button is
         // checked.
         pref!!.weightType = "Lbs"

        imbtnBack.setOnClickListener {
            finish()
        }

        // Check-change listeners fire only on later changes, so the text shown before the first
        // tap comes from the layout.
        radioGrp.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_kg -> {
                    isRadioKgSelected = true
                    radioKg.setTextColor(Color.WHITE)
                    radioLbs.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
                    tvAge.text= ""
                    // These are fixed strings, not values converted from stored data: kg shows
                    // "70.00 kg" and "164 cm", lbs shows "154.3 lbs" and "5'4".
                    tvWeight.text= "70.00 kg"
                    tvHeight.text= "164 cm"
                }
                R.id.radio_lbs -> {
                    isRadioKgSelected = false
                    radioKg.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
                    radioLbs.setTextColor(Color.WHITE)
                    tvAge.text= ""
                    tvWeight.text= "154.3 lbs"
                    tvHeight.text= "5'4"

                }
                else -> print("ELSE")
            }
        }


        rgGender.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_male -> {
                    isRadioMaleSelected = true
                    radioMale.setTextColor(Color.WHITE)
                    radioFemale.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
                }
                R.id.radio_female -> {
                    isRadioMaleSelected = false
                    radioMale.setTextColor(ContextCompat.getColor(this, R.color.textgrey))
                    radioFemale.setTextColor(Color.WHITE)
                }

                else -> print("ELSE")
            }
        }
    }

}
