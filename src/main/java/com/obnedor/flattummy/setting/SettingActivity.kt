/*
 * Shows the settings screen, a list of rows that open detail screens, start a support email, or
 * confirm logout or account deletion. init registers this activity as click listener for every
 * row, and onClick routes on the view id. Most branches only build an intent, which the shared
 * tail of onClick starts; the rest clear execute and handle the tap themselves. Logout and
 * deletion both end in userDelete, which signs out, finishes the activity, wipes local user tables
 * and resets the purchase and subscription flags in Prefs. The subscription row appears only when
 * Prefs records a web purchase.
 */
package com.obnedor.flattummy.setting

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.AccessToken
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.obnedor.flattummy.DatabaseHelper
import com.obnedor.flattummy.LoginActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.WelcomeActivity
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture
import java.util.Calendar

/**
 * One listener serves all rows, so a new row needs both a registration in init and a branch in
 * onClick.
 */
class SettingActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var imbtnBack: ImageButton
    lateinit var tvMyProfile: TextView
    lateinit var tvNotifications: TextView
    lateinit var tvHealthSupport: TextView
    lateinit var tvBillingTerms: TextView
    lateinit var tvPrivacyPolicy: TextView
    lateinit var tvTermsCondition: TextView
    lateinit var tv_subscription1: TextView
    lateinit var divider_subscription: View
    lateinit var tvDeleteAccount: TextView
    lateinit var tvLogout: TextView
    lateinit var tvCopyRightBy: TextView
    /**
     * Created in init and read by the subscription check and userDelete, so init must run before
     * either.
     */
    var pref: Prefs? = null

    /**
     * Set in onCreate and used only by sharesupportFirebase.
     */
    var mFirebaseAnalytics: FirebaseAnalytics?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has its own back button, so the action bar is hidden; the !! assumes the
        // theme supplies one.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_setting)
        SwipeBackGesture(this, false)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        init()
    }

    private fun init() {
        pref= Prefs(this)
        imbtnBack = findViewById(R.id.imbtnBack)
        tvMyProfile = findViewById(R.id.tv_my_profile)
        tvNotifications = findViewById(R.id.tv_notifications)
        tvHealthSupport = findViewById(R.id.tv_health)
        tvBillingTerms = findViewById(R.id.tv_billing_terms)
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy)
        tvTermsCondition = findViewById(R.id.tv_terms_conditions)
        tvCopyRightBy = findViewById(R.id.tv_copyrightby)
        tvDeleteAccount = findViewById(R.id.tv_delete_account)
        tvLogout = findViewById(R.id.tv_logout)
        tv_subscription1 = findViewById(R.id.tv_subscription1)
        divider_subscription = findViewById(R.id.divider_subscription)
        imbtnBack.setOnClickListener(this)
        tvMyProfile.setOnClickListener(this)
        tvNotifications.setOnClickListener(this)
        tvHealthSupport.setOnClickListener(this)
        tvBillingTerms.setOnClickListener(this)
        tvPrivacyPolicy.setOnClickListener(this)
        tvTermsCondition.setOnClickListener(this)
        tv_subscription1.setOnClickListener(this)
        tvDeleteAccount.setOnClickListener(this)
        tvLogout.setOnClickListener(this)
        // Footer is the two brand strings with the current calendar year between them, space
        // separated, so it stays current without edits.
        tvCopyRightBy.text = String.format(
            "%s %s %s",
            resources.getString(R.string.str_flat_tummy_co),
            Calendar.getInstance().get(Calendar.YEAR),
            resources.getString(R.string.str_flat_tumy_lifestyle)
        )

        // Row and divider are toggled together so no separator is left on its own.
        if (pref!!.web_purchase) {
            tv_subscription1.visibility = View.VISIBLE
            divider_subscription.visibility = View.VISIBLE
        } else {
            tv_subscription1.visibility = View.GONE
            divider_subscription.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Branches that open nothing leave intent null; those that launch their own dialog or
        // intent clear execute so the shared start below is skipped.
        var intent: Intent? = null
        var execute = true
        when (v!!.id) {
            R.id.tv_subscription1 -> {
                intent = Intent(this, WebSubscriptionActivity::class.java)
            }
            R.id.imbtnBack ->
                finish()
            R.id.tv_my_profile -> intent = Intent(this, MyProfileActivity::class.java)
            R.id.tv_notifications -> intent = Intent(this, NotificationActivity::class.java)
            // The three legal rows share one screen and differ only in the title extra.
            R.id.tv_billing_terms -> {
                intent = Intent(this, BillingTermsActivity::class.java)
                intent.putExtra("title", "Billing Terms")
            }
            R.id.tv_privacy_policy -> {
                intent =  Intent(this, BillingTermsActivity::class.java)
                intent.putExtra("title", "Privacy Policy")

            }
            R.id.tv_terms_conditions ->{
                intent =  Intent(this, BillingTermsActivity::class.java)
                intent.putExtra("title", "Terms & Conditions")
            }
                R.id.tv_delete_account -> {
                val builder = AlertDialog.Builder(this)
               builder.setTitle(R.string.app_name)
                builder.setMessage(resources.getString(R.string.setting_alert_deleteacc))
                builder.setPositiveButton(resources.getString(R.string.ok)) { dialog, which ->
                    val firebaseAuth = FirebaseAuth.getInstance()
                    val firebaseUser = firebaseAuth.currentUser
                    // A fresh Prefs read here picks the reauthentication provider from whether a
                    // password was stored.
                    val pref = Prefs(this)

                    // Facebook users have no stored password, so reauthenticate with their access token
                    val authCredential: AuthCredential = if (pref.password == "") {
                        FacebookAuthProvider.getCredential(
                            AccessToken.getCurrentAccessToken().toString()
                        )
                    } else {
                        EmailAuthProvider.getCredential(
                            firebaseUser!!.email!!, pref.password
                        )
                    }

                    // Firebase needs a recent sign-in before delete; delete is attempted once the
                    // reauthentication task completes, and only the delete result chooses the
                    // toast.
                    firebaseUser!!.reauthenticate(authCredential).addOnCompleteListener {
                        firebaseUser.delete().addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                Toast.makeText(
                                    this, task.exception?.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this, "User Deleted Successfully",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // Local cleanup and the move to the welcome screen follow either
                            // toast, so the device is signed out whatever the remote result.
                            userDelete()
                            startActivity(
                                Intent(
                                    this,
                                    WelcomeActivity::class.java
                                )
                            )
                        }
                    }
                    dialog.dismiss()
                }
                builder.setNegativeButton(resources.getString(R.string.cancel)) { dialog, which ->
                    dialog.dismiss()
                }
                val dialog = builder.create()
                dialog.show()
            }
            R.id.tv_health -> {
                execute = false
                sharesupportFirebase()
                // Leading blank lines and a rule leave room for the user's message above the
                // device details.
                var detail: String = "\n\n_________________________________\n" + resources.getString(R.string.feedback_msg_mail) + "\n\n" + resources.getString(
                    R.string.devicetype
                )
                detail += "\n" + resources.getString(R.string.deviceversion) + Build.VERSION.SDK_INT

                Log.e("detail", detail)

                val pManager = this.packageManager
                var pInfo: PackageInfo? = null
                try {
                    pInfo = pManager.getPackageInfo(this.packageName, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                detail += "\n" + resources.getString(R.string.appversion) + pInfo!!.versionName

                // SENDTO with a mailto: URI keeps the chooser to email apps; recipients, subject
                // and body go as extras.
                val mailIntent = Intent(Intent.ACTION_SENDTO)
                val sendTo = arrayOf("support@feedback.example")  //send to listed email using array...
                mailIntent.data = Uri.parse("mailto:")
                mailIntent.putExtra(Intent.EXTRA_EMAIL, sendTo)
                mailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Flat Tummy " + resources.getString(R.string.feedback)
                )
                mailIntent.putExtra(Intent.EXTRA_TEXT, detail)
                // Without a mail app to handle the intent, a toast says so.
                try {
                    startActivity(mailIntent) //start activity for the intent ... device will suggest mailing apps..
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show()
                }

            }
            R.id.tv_logout -> {
                execute = false
                logout()
            }
            else ->
                print("x is neither 1 nor 2")
        }
        // Branches that left execute true arrive here, including back and delete account with a
        // null intent; the catch-all keeps a failed start from crashing the screen.
        if (execute) {
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Confirms first, then clears the session through userDelete and opens login with the extra
     * comingFrom set to Setting.
     */
    fun logout(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.logout_text))
        builder.setPositiveButton(resources.getString(R.string.reset_yes)) { dialog, which ->
            userDelete()

            val intent =  Intent(this, LoginActivity::class.java)
            intent.putExtra("comingFrom","Setting")
            startActivity(intent)


        }
        builder.setNegativeButton(resources.getString(R.string.reset_no)) { dialog, which ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shared by logout and account deletion. finish only queues the close, so the database and
     * Prefs resets below still run in this call.
     */
    fun userDelete() {
        FirebaseAuth.getInstance().signOut()
        pref!!.isLoggedIn = false
        finish()
        val databaseHelper = DatabaseHelper(this)
        databaseHelper.deleteAllUserData()
        databaseHelper.updateAllWorkoutLevel()
        pref!!.purchase = false;
        pref!!.subscriptionOnce = false;
        pref!!.web_purchase = false;
        pref!!.web_purchase_payment_status = ""
        pref!!.web_purchase_sub_status = ""
        pref!!.web_purchase_payment_end_date = ""
        pref!!.web_purchase_link = ""
        pref!!.web_purchase_SubId = ""
        pref!!.cjStringId = ""
        pref!!.free_to_trial = false
        pref!!.inAppType = ""
        // These two are set to fixed values rather than cleared, so they keep a marker after
        // sign-out.
        pref!!.customer_staus = "Return"
        pref!!.subscriptiontype = ""
        pref!!.kochava_sub_cancel = true
        pref!!.fcmToken = ""
    }


    /**
     * Logs contact_click with an empty bundle; depends on onCreate having set mFirebaseAnalytics.
     */
    fun sharesupportFirebase() {
        val params = Bundle()
        mFirebaseAnalytics!!.logEvent("contact_click", params)
    }
}
