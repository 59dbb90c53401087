/*
 * Fills the account screen in two steps: the email comes from Prefs at once, then name and country
 * code arrive once the Firestore read of the signed-in user's UserData document succeeds. The
 * change-password screen receives the password stored in Prefs as an extra. Nothing here writes
 * back to Prefs or Firestore.
 */
package com.obnedor.flattummy.profile

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.R
import com.obnedor.flattummy.utility.FuturaTextview
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture

/**
 * The account: name and country code from UserData/{uid}.SignUp, the email, and the way to change
 * the password.
 */
class ProfileActivity : AppCompatActivity() {
    lateinit var pref: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must supply an action bar; the !! throws without one.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_profile)
        pref = Prefs(this)
        SwipeBackGesture(this, false)

        findViewById<ImageButton>(R.id.imbtnBack).setOnClickListener {
            finish()
        }
        findViewById<FuturaTextview>(R.id.tv_email).text = pref.email
        findViewById<TextView>(R.id.tv_change_password).setOnClickListener {
            val intent = Intent(this, PasswordChangeActivity::class.java)
            intent.putExtra("password", pref.password)
            startActivity(intent)
        }
        getProfile()
    }

    private fun getProfile() {
        // With nobody signed in, name and country keep their layout text.
        val user = FirebaseAuth.getInstance().currentUser ?: return
        FirebaseFirestore.getInstance().collection("UserData").document(user.uid).get()
            .addOnSuccessListener { document ->
                val signUp = document["SignUp"] as Map<*, *>?
                if (signUp != null) {
                    // A missing value shows empty and any other shows as text, e.g. a numeric code
                    // 44 as "44". No SignUp map, or a failed read, leaves both fields as they
                    // were.
                    findViewById<FuturaTextview>(R.id.tv_name).text = (signUp["Name"] ?: "").toString()
                    findViewById<FuturaTextview>(R.id.tv_country).text = (signUp["CountryCode"] ?: "").toString()
                }
            }
    }
}
