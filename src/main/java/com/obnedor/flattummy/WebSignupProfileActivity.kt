package com.obnedor.flattummy

import android.os.Bundle
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SFRegularEdittext
import com.obnedor.flattummy.utility.SwipeBackGesture

/**
 * Completes the profile that Firestore.getSubscriberOnceInFirestore checks: height (cm), weight
 * (kg) and diet type; the BMI level picks the workout times.
 */
class WebSignupProfileActivity : AppCompatActivity() {
    lateinit var pref: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_signup_profile)
        supportActionBar!!.hide()
        pref = Prefs(this)
        SwipeBackGesture(this, false)

        findViewById<FuturaBoldButton>(R.id.btnContinue).setOnClickListener {
            if (isValid()) {
                saveProfile()
            }
        }
    }

    fun saveProfile() {
        val height = findViewById<SFRegularEdittext>(R.id.etHeight).text.toString().trim()
        val weight = findViewById<SFRegularEdittext>(R.id.etWeight).text.toString().trim()
        val dietType = findViewById<Spinner>(R.id.spinnerDiet).selectedItem.toString()

        // Height is in centimetres, so it is divided by 100: 170 cm and 65 kg give 65 / (1.7 ×
        // 1.7) ≈ 22.5, which lands in Normal_weight.
        val meter = height.toDouble() / 100
        val bmi = weight.toDouble() / (meter * meter)
        // Bands are tested in rising order with strict less-than, so a BMI of exactly 25 is
        // Over_weight and 40 or more is Obesity_3.
        pref.bMILevel = when {
            bmi < 18.5 -> "Under_weight"
            bmi < 25 -> "Normal_weight"
            bmi < 30 -> "Over_weight"
            bmi < 35 -> "Obesity_1"
            bmi < 40 -> "Obesity_2"
            else -> "Obesity_3"
        }
        // The unit is always kilograms here, matching the formula above.
        pref.weightType = "Kg"

        val signup: MutableMap<String, Any> = HashMap()
        // Height and weight are stored as the trimmed text typed, not as numbers.
        signup["Height"] = height
        signup["Weight"] = weight
        signup["DietType_SignUp"] = dietType
        val userObject: MutableMap<String, Any> = HashMap()
        userObject["SignUp"] = signup
        val progBarObj = ProgressDialogHelper(this)
        progBarObj.show()
        // currentUser!! throws when no Firebase user is signed in.
        FirebaseFirestore.getInstance().collection("UserData").document(FirebaseAuth.getInstance().currentUser!!.uid)
            .set(userObject, SetOptions.merge())
            .addOnCompleteListener {
                progBarObj.dismiss()
                // The profile is now complete, so this logs in and opens the main screen
                Firestore().getSubscriberOnceInFirestore(this)
            }
    }

    private fun isValid(): Boolean {
        val etHeight = findViewById<SFRegularEdittext>(R.id.etHeight)
        val etWeight = findViewById<SFRegularEdittext>(R.id.etWeight)
        // Blank or non-numeric text becomes 0.0 and fails, as does zero or a negative value.
        if ((etHeight.text.toString().trim().toDoubleOrNull() ?: 0.0) <= 0) {
            etHeight.error = "Please fill in Height."
            etHeight.requestFocus()
            return false
        }
        if ((etWeight.text.toString().trim().toDoubleOrNull() ?: 0.0) <= 0) {
            etWeight.error = "Please fill in Weight."
            etWeight.requestFocus()
            return false
        }
        return true
    }
}
