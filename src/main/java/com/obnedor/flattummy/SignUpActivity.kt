/*
 * Validates the sign-up form, creates the Firebase Auth account, then merges the profile into the
 * user's Firestore document. onCreate builds arrCountry from two parallel string arrays, and
 * signUp picks the entry at the spinner's position, so the list and the adapter must stay in the
 * same order. The progress dialog stays up through both the account creation and the Firestore
 * write. It is dismissed when creation fails or when the write completes. After the write the
 * timestamp is updated and the next screen is chosen elsewhere.
 */
package com.obnedor.flattummy

import android.os.Bundle
import android.util.Patterns
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.adpter.CountryAdapter
import com.obnedor.flattummy.adpter.CountryDetail
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SFRegularEdittext
import com.obnedor.flattummy.utility.SwipeBackGesture
import java.util.regex.Pattern

/**
 * Creates the account from name, email, password and country code, stores it under
 * UserData/{uid}.SignUp, then goes on as after log in.
 */
class SignUpActivity : AppCompatActivity() {
    lateinit var pref: Prefs
    lateinit var spinnerCountry: Spinner
    /**
     * Filled once in onCreate; entry i backs spinner position i, which signUp relies on.
     */
    val arrCountry = ArrayList<CountryDetail>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        supportActionBar!!.hide()
        pref = Prefs(this)
        SwipeBackGesture(this, false)

        val codes = resources.getStringArray(R.array.country_code)
        val names = resources.getStringArray(R.array.country_name)
        // The loop runs over codes' indices and reads names at the same index, so names needs at
        // least as many entries as codes, in matching order.
        for (i in codes.indices) {
            arrCountry.add(CountryDetail(codes[i], names[i]))
        }
        spinnerCountry = findViewById(R.id.spinnerCountry)
        spinnerCountry.adapter = CountryAdapter(this, arrCountry)

        findViewById<ImageButton>(R.id.imbtnBack).setOnClickListener {
            finish()
        }
        findViewById<FuturaBoldButton>(R.id.btnSignUp).setOnClickListener {
            if (isValid()) {
                signUp()
            }
        }
    }

    fun signUp() {
        val name = findViewById<SFRegularEdittext>(R.id.etName).text.toString().trim()
        val email = findViewById<SFRegularEdittext>(R.id.etEmail).text.toString().trim()
        val password = findViewById<SFRegularEdittext>(R.id.etPassword).text.toString()
        // selectedItemPosition indexes arrCountry directly, which works only because the adapter
        // was built from this same list.
        val country = arrCountry[spinnerCountry.selectedItemPosition]
        val progBarObj = ProgressDialogHelper(this)
        progBarObj.show()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Prefs are set as soon as the account exists, before the profile write
                    // starts.
                    pref.email = email
                    pref.password = password
                    pref.isLoggedIn = true
                    // Only these keys are sent under SignUp; SetOptions.merge keeps the document's
                    // other fields and merges nested map fields, so later writes to SignUp, such
                    // as height and weight, sit beside these.
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["Name"] = name
                    signup["Email"] = email
                    signup["CountryCode"] = country.countrycode
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    // Once creation succeeded the result and its user are expected to be present;
                    // the uid names the document, giving each account one UserData entry.
                    FirebaseFirestore.getInstance().collection("UserData").document(task.result!!.user!!.uid)
                        .set(userObject, SetOptions.merge())
                        .addOnCompleteListener {
                            // The complete listener runs whether the write succeeded or failed, so
                            // the flow moves on in both cases.
                            progBarObj.dismiss()
                            Firestore().updateTimeStampFirestore(this)
                            // The new profile lacks height, diet and weight, so this opens their form
                            Firestore().getSubscriberOnceInFirestore(this)
                        }
                } else {
                    progBarObj.dismiss()
                    Toast.makeText(this, task.exception?.message, Toast.LENGTH_LONG).show()
                }
            }
    }

    private fun isValid(): Boolean {
        val etName = findViewById<SFRegularEdittext>(R.id.etName)
        val etEmail = findViewById<SFRegularEdittext>(R.id.etEmail)
        val etPassword = findViewById<SFRegularEdittext>(R.id.etPassword)
        if (etName.text.toString().trim().length == 0) {
            etName.error = "Please fill in Name."
            etName.requestFocus()
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString().trim()).matches()) {
            etEmail.error = "Please fill in a valid Email."
            etEmail.requestFocus()
            return false
        }
        // The same rule as a changed password: 8 or more characters with a digit
        if (etPassword.text.toString().length <= 7 || !Pattern.compile("([0-9])").matcher(etPassword.text.toString()).find()) {
            etPassword.error = "Password must be 8 or more characters long and include a number."
            etPassword.requestFocus()
            return false
        }
        return true
    }
}
