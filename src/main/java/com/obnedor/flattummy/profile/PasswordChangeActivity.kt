/*
 * Lets a signed-in user change their password. On a button press, isValid checks the three fields
 * and the "password" intent extra. Only then does updatePassword reauthenticate the current
 * Firebase user with the email and password held in Prefs and set the new password. On success,
 * updatePassOnFirestore merges the value ConvertBase64.Encryptmd5 returns for the new password
 * into the user's "UserData" document, then stores the new password in Prefs and closes the
 * screen. Each step starts only from the previous step's success callback, and any failure ends
 * the chain with a toast or a log line.
 */
package com.obnedor.flattummy.profile

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.ConvertBase64
import com.obnedor.flattummy.utility.FuturaBoldButton
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper
import com.obnedor.flattummy.utility.SFRegularEdittext
import com.obnedor.flattummy.utility.SwipeBackGesture
import java.util.regex.Matcher
import java.util.regex.Pattern

class PasswordChangeActivity :AppCompatActivity() {
    /**
     * Set in onCreate before any click can happen. It supplies the credential for reauthentication
     * and receives the new password once Firestore accepts it.
     */
    lateinit var pref: Prefs
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_change)
        supportActionBar!!.hide()
        pref= Prefs(this)
        SwipeBackGesture(this, false)
        // The activity needs a "password" extra, since the !! throws when it is absent.
        val passwordData:String = getIntent().getStringExtra("password")!!

        findViewById<FuturaBoldButton>(R.id.btnUpdate).setOnClickListener {
            // Nothing reaches Firebase unless every check in isValid passes.
            if(isValid()){
                updatePassword()
            }

        }
    }
    fun onBackClick(view: View){
        finish()
    }
    fun updatePassword() {

        val user = FirebaseAuth.getInstance().currentUser
        // Credential built from the stored email and password
        val credential = EmailAuthProvider
            .getCredential(pref.email, pref.password)

        // Re-authenticate before changing the password
        var progBarObj = ProgressDialogHelper(this)
        progBarObj.show()
        // Firebase can reject updatePassword when the sign-in isn't recent, so the user
        // reauthenticates first. The !! throws when no user is signed in.
        user!!.reauthenticate(credential)
            .addOnCompleteListener(OnCompleteListener<Void?> { task ->
                if (task.isSuccessful) {
                    // The field text goes to Firebase as typed, while updatePassOnFirestore trims
                    // it before encoding.
                    user.updatePassword(findViewById<SFRegularEdittext>(R.id.etNewPass).text.toString())
                        .addOnCompleteListener(OnCompleteListener<Void?> { task ->
                            if (task.isSuccessful) {
                                if (progBarObj.isShowing) {
                                    progBarObj.dismiss()
                                }

                                Toast.makeText(
                                    this,
                                    "Password Updated Successfully.",
                                    Toast.LENGTH_LONG
                                ).show()
                                // Runs only after Firebase Auth has accepted the new password, and
                                // the progress dialog is already gone by then.
                                updatePassOnFirestore()
                            } else {
                                progBarObj.dismiss()
                                // A failed task is expected to carry an exception here.
                                val message: String? = task.getException()!!.message
                                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                            }
                        })
                } else {
                    progBarObj.dismiss()
                    Toast.makeText(this, task.getException()!!.message, Toast.LENGTH_LONG).show()
                }
            })
    }

    fun updatePassOnFirestore() {
        val mAuth = FirebaseAuth.getInstance()
        val db = FirebaseFirestore.getInstance()
        val uid: String = mAuth.currentUser!!.uid
        val newPass = findViewById<SFRegularEdittext>(R.id.etNewPass).text.toString()
        val enc_pass = ConvertBase64.Encryptmd5(newPass.trim())
        val data = hashMapOf(
            "Password" to enc_pass
        )
        val dataFirestoreEntity = hashMapOf(
            "SignUp" to data

        )
        // With SetOptions.merge only SignUp.Password is written, and the document's other fields
        // stay as they are.
        val document = db.collection("UserData").document(uid)
        document
            .set(dataFirestoreEntity, SetOptions.merge())
            .addOnSuccessListener {
                // Prefs change only after the Firestore write succeeds. On failure, the stored
                // password stays old, the failure is only logged and the screen stays open.
                pref.password = findViewById<SFRegularEdittext>(R.id.etNewPass).text.toString()
                finish()
                Log.d("DATA", "Profile Updated Successfully")
            }
            .addOnFailureListener { exception ->
                Log.d("DATA", "get failed with ", exception)
            }


    }
    /**
     * Runs the checks in a fixed order, and the first failure sets an error on that field, focuses
     * it and returns false. For example, with old "abc" and new "password", the old field passes
     * the empty check but the new one fails the digit rule.
     */
    private fun isValid():Boolean{
        val password:String = getIntent().getStringExtra("password")!!

        if (findViewById<SFRegularEdittext>(R.id.etOldPass).text.toString().length == 0) {
            findViewById<SFRegularEdittext>(R.id.etOldPass).error = "Please fill in old Password."
            findViewById<SFRegularEdittext>(R.id.etOldPass).requestFocus()
            return false
        }
        if (findViewById<SFRegularEdittext>(R.id.etNewPass).text.toString().trim().length == 0) {
            findViewById<SFRegularEdittext>(R.id.etNewPass).error = "Please fill in new Password."
            findViewById<SFRegularEdittext>(R.id.etNewPass).requestFocus()
            return false
        }else if(findViewById<SFRegularEdittext>(R.id.etNewPass).text.toString().length <= 7 || !passContainDigit(
                findViewById<SFRegularEdittext>(R.id.etNewPass).text.toString()
            )) {
            // Lengths of 7 or less fail, so "abc1234" is rejected while "abc12345" passes. The
            // length count uses the untrimmed text.
            findViewById<SFRegularEdittext>(R.id.etNewPass).error = "Password must be 8 or more characters long and include a number."
            findViewById<SFRegularEdittext>(R.id.etNewPass).requestFocus()
            return false
        }

        if (findViewById<SFRegularEdittext>(R.id.etRepeatPass).text.toString().trim().length == 0) {
            findViewById<SFRegularEdittext>(R.id.etRepeatPass).error = "Please fill in repeat Password."
            findViewById<SFRegularEdittext>(R.id.etRepeatPass).requestFocus()
            return false
        }

        // The old password is checked against the intent extra, not against Firebase.
        if (findViewById<SFRegularEdittext>(R.id.etOldPass).text.toString()!=getIntent().getStringExtra("password")) {
            findViewById<SFRegularEdittext>(R.id.etOldPass).error = "Old password is not correct."
            findViewById<SFRegularEdittext>(R.id.etOldPass).requestFocus()
            return false
        }

        // An exact match, with spaces counting, so "pass1234 " differs from "pass1234".
        if (findViewById<SFRegularEdittext>(R.id.etNewPass).text.toString() != findViewById<SFRegularEdittext>(R.id.etRepeatPass).text.toString()) {
            findViewById<SFRegularEdittext>(R.id.etRepeatPass).error = "Repeat password does not match."
            findViewById<SFRegularEdittext>(R.id.etRepeatPass).requestFocus()
            return false
        }

        return true
    }

     /**
      * find succeeds on the first digit anywhere in the string, so "a1" gives true while "abc" and
      * "" give false.
      */
     fun passContainDigit(pass:String):Boolean{
        val digitPattern: Pattern = Pattern.compile("([0-9])")
        // Matches any digit
        val matcher: Matcher = digitPattern.matcher(pass)
        return matcher.find()
    }
}
