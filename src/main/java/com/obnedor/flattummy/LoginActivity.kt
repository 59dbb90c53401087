/*
 * Signs the user in with Firebase Auth after a local form check, then leaves the choice of next
 * screen to Firestore().getSubscriberOnceInFirestore. The log-in button runs isValid first and
 * calls login only when it passes, so login can rely on a well-formed email and a non-empty
 * password. On success the credentials and the logged-in flag go into Prefs before the workout
 * data is read back from Firestore. A failure only shows the Firebase message in a toast. A
 * progress dialog covers the sign-in call and is dismissed before either branch runs.
 */
package com.obnedor.flattummy

import android.os.Bundle
import android.util.Patterns
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.GotoOtherActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SFRegularEdittext
import com.obnedor.flattummy.utility.SwipeBackGesture
import com.obnedor.flattummy.utility.UpdateFirebaseField

/**
 * Email and password log in. Settings' log out opens it with "comingFrom" = "Setting".
 */
class LoginActivity : AppCompatActivity() {
    lateinit var pref: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // supportActionBar!! throws if the activity's theme gives it no action bar.
        supportActionBar!!.hide()
        pref = Prefs(this)
        SwipeBackGesture(this, false)

        findViewById<ImageButton>(R.id.imbtnBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<FuturaBoldButton>(R.id.btnLogin).setOnClickListener {
            if (isValid()) {
                login()
            }
        }
    }

    // After a log out the main screen behind is signed out, so back leads to the welcome screen
    override fun onBackPressed() {
        if (intent.getStringExtra("comingFrom") == "Setting") {
            GotoOtherActivity().GoTo(this, WelcomeActivity::class.java)
        }
        // finish runs in every case, so without the extra, or with any other value, back only
        // closes this screen.
        finish()
    }

    fun login() {
        // The email is trimmed, the same form isValid checked; the password is taken exactly as
        // typed, so spaces count.
        val email = findViewById<SFRegularEdittext>(R.id.etEmail).text.toString().trim()
        val password = findViewById<SFRegularEdittext>(R.id.etPassword).text.toString()
        val progBarObj = ProgressDialogHelper(this)
        progBarObj.show()
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
            .addOnCompleteListener { task ->
                progBarObj.dismiss()
                if (task.isSuccessful) {
                    // These three Prefs values are written only on success, so a failed attempt
                    // leaves any earlier saved login as it was.
                    pref.email = email
                    pref.password = password
                    pref.isLoggedIn = true
                    // Brings back the workout progress backed up from another install
                    val updateFirebaseField = UpdateFirebaseField(this)
                    updateFirebaseField.readWorkoutInfoFromFireStore()
                    updateFirebaseField.readWorkoutDetailFromFireStore()
                    // Opens the profile form when it is incomplete, else the main screen
                    Firestore().getSubscriberOnceInFirestore(this)
                } else {
                    Toast.makeText(this, task.exception?.message, Toast.LENGTH_LONG).show()
                }
            }
    }

    private fun isValid(): Boolean {
        val etEmail = findViewById<SFRegularEdittext>(R.id.etEmail)
        val etPassword = findViewById<SFRegularEdittext>(R.id.etPassword)
        // Fields are checked in order and the first failing one gets the error and focus; later
        // fields are not checked on that press.
        if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString().trim()).matches()) {
            etEmail.error = "Please fill in a valid Email."
            etEmail.requestFocus()
            return false
        }
        // Any non-empty password passes here, with no length or digit rule as in sign-up; Firebase
        // decides whether it is right.
        if (etPassword.text.toString().length == 0) {
            etPassword.error = "Please fill in Password."
            etPassword.requestFocus()
            return false
        }
        return true
    }
}
