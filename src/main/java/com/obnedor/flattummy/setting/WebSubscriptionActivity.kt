/*
 * Shows the state of a subscription bought on the web and lets the user either cancel it or reopen
 * the purchase page. onCreate binds the views through init, which reads the saved status from
 * Prefs and picks one of two panels: the valid-until row for a canceled plan, or the tappable row
 * otherwise. The text of that row decides what a tap does. When it reads the update-subscription
 * string, the saved purchase link opens in PurchaseWebviewActivity; otherwise a confirm dialog
 * runs CancelWebPurchaseWS. The service reports back through getCancelResponse, which updates both
 * the screen and Prefs, so later visits show the canceled state.
 */
package com.obnedor.flattummy.setting

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.obnedor.flattummy.R
import com.obnedor.flattummy.community.webservice.CancelWebPurchaseWS
import com.obnedor.flattummy.subscription.CancelListener
import com.obnedor.flattummy.subscription.PurchaseWebviewActivity
import com.obnedor.flattummy.utility.ConnectionDetector
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.SwipeBackGesture

/**
 * Acts as its own click handler for the back button and the subscription row, and as the
 * CancelListener passed to CancelWebPurchaseWS.
 */
class WebSubscriptionActivity : AppCompatActivity(), View.OnClickListener,CancelListener {
    lateinit var imbtnBack: ImageButton
    lateinit var tv_subscription: TextView
    lateinit var tv_validDate: TextView
    lateinit var rel_plan: RelativeLayout
    lateinit var lin_canSub: LinearLayout
    lateinit var tv_cancel_sub: TextView
    var mFirebaseAnalytics: FirebaseAnalytics? = null
    lateinit var rel_validDate:RelativeLayout
    private lateinit var auth: FirebaseAuth

    var pref: Prefs? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null assertion throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_websubscriptin)
        SwipeBackGesture(this, false)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // init must run after setContentView, because it looks up views in that layout.
        init()

    }

    /**
     * The message is used as the end date: it is shown in the valid-until row and saved. The
     * status is saved as canceled, so checkWebPurchaseStatus takes the canceled branch on the next
     * launch.
     */
    override fun getCancelResponse(str_msg: String) {
        super.getCancelResponse(str_msg)
        rel_validDate.visibility=View.VISIBLE
        lin_canSub.visibility=View.GONE
        tv_validDate.text=str_msg
        pref!!.web_purchase_payment_end_date=str_msg
        pref!!.web_purchase_sub_status="canceled"
    }

    private fun init() {
        pref = Prefs(this)
        imbtnBack = findViewById(R.id.imbtnBack)
        rel_plan = findViewById(R.id.rel_plan)
        lin_canSub = findViewById(R.id.lin_canSub)
        rel_validDate = findViewById(R.id.rel_validDate)
        tv_subscription = findViewById(R.id.tv_subscription)
        tv_validDate = findViewById(R.id.tv_validDate)
        tv_cancel_sub = findViewById(R.id.tv_cancel_sub)
        imbtnBack.setOnClickListener(this)
        lin_canSub.setOnClickListener(this)
        // Must run after every view is bound, because it changes their visibility and text, and
        // reading an unset lateinit view would throw.
        checkWebPurchaseStatus()
        tv_subscription.text=resources.getString(R.string.pro)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.imbtnBack -> finish()

            R.id.lin_canSub -> {
                Log.e("pref!!.web_purchase_link,", pref!!.web_purchase_link.toString())
                // The row's label is the only switch between the two actions.
                // checkWebPurchaseStatus sets it to the update-subscription string for any status
                // other than active, trialing or canceled; otherwise it keeps its layout text and
                // a tap asks to cancel.
                if(tv_cancel_sub.text.toString().equals(resources.getString(R.string.update_subscription)))
                {
                    val intent=Intent(this,PurchaseWebviewActivity::class.java)
                    intent.putExtra("url",pref!!.web_purchase_link)
                    startActivity(intent)
                }else
                {
                    cancelSubscription()
                }
            }

        }

    }
    private fun checkWebPurchaseStatus() {
        try {
            // Active and canceled are compared ignoring case, but trialing must match exactly, so
            // a saved TRIALING falls through to the last branch and the row offers an update.
            if (pref!!.web_purchase_sub_status.equals("active", ignoreCase = true) || pref!!.web_purchase_sub_status.equals("trialing")) {
                rel_validDate.visibility=View.GONE
                lin_canSub.visibility=View.VISIBLE
            } else if (pref!!.web_purchase_sub_status.equals("canceled", ignoreCase = true)) {
                rel_validDate.visibility=View.VISIBLE
                lin_canSub.visibility=View.GONE
                tv_validDate.setText(pref!!.web_purchase_payment_end_date)
            } else {
                rel_validDate.visibility=View.GONE
                lin_canSub.visibility=View.VISIBLE
                tv_cancel_sub.setText(resources.getString(R.string.update_subscription))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Reads the status straight from the signed-in user's UserData document in Firestore. It
     * applies the status to the views only when SignUp.IsAWebPurchase is YES (in any case) and
     * stripeSubscriptionStatus is present, and it writes nothing back to Prefs. If no user is
     * signed in, the assertion throws and the empty catch swallows it; a failed read is also
     * ignored.
     */
    private fun getWebPurchaseDataResume() {
        try {
            auth = FirebaseAuth.getInstance()
            val uid = auth.currentUser!!.uid
            val db = FirebaseFirestore.getInstance()
            val docRef = db.collection("UserData").document(uid)
            docRef.get()
                .addOnSuccessListener { document ->
                    if (document.exists()) {
                        if (document["SignUp"] != null) {
                            val hashMapSignUp =
                                document["SignUp"] as Map<String, Any>
                            if (hashMapSignUp.containsKey("IsAWebPurchase")) {
                                Log.e("IsAWebPurchase",hashMapSignUp["IsAWebPurchase"].toString())
                                if (hashMapSignUp["IsAWebPurchase"].toString().equals("YES", ignoreCase = true)) {
                                    if (hashMapSignUp.containsKey("stripeSubscriptionStatus")) {
                                        if (hashMapSignUp["stripeSubscriptionStatus"].toString()
                                                .equals("active", ignoreCase = true) ||
                                            hashMapSignUp["stripeSubscriptionStatus"].toString()
                                                .equals("trialing", ignoreCase = true)
                                        ) {
                                            Log.e("stripePaymentStatus",hashMapSignUp["stripePaymentStatus"].toString())
                                            rel_validDate.visibility=View.GONE
                                            lin_canSub.visibility=View.VISIBLE
                                        } else if (hashMapSignUp["stripeSubscriptionStatus"].toString()
                                                .equals("canceled", ignoreCase = true)
                                        ) {
                                            rel_validDate.visibility=View.VISIBLE
                                            lin_canSub.visibility=View.GONE
                                            // Reformats SubscriptionEndsOn from the UTC
                                            // millisecond timestamp pattern into day, short month
                                            // name and year.
                                            val date = DateUtils.formatDate(
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                                "dd MMM,yyyy",
                                                hashMapSignUp["SubscriptionEndsOn"].toString()
                                            )
                                            tv_validDate.setText(date)

                                        } else {
                                            rel_validDate.visibility=View.GONE
                                            lin_canSub.visibility=View.VISIBLE
                                            tv_cancel_sub.setText(resources.getString(R.string.update_subscription))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                .addOnFailureListener {

                }
        } catch (e: Exception) {

        }
    }
    fun cancelSubscription() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(resources.getString(R.string.cancel_subscription))
        dialogBuilder.setMessage(resources.getString(R.string.cancel_subscription_msg))
        dialogBuilder.setPositiveButton(
            resources.getString(R.string.reset_yes)
        ) { dialog, id ->
            try {
                // The cancel request is sent only when a connection is present. The activity is
                // passed both as the context and as the listener that receives getCancelResponse.
                if (ConnectionDetector.isConnectingToInternet(this)) {
                    val webWS = CancelWebPurchaseWS()
                    webWS.cancelWebPurchase(this, this)
                } else {
                    Toast.makeText(
                        this,
                        "Whoops. You need Wifi or cellular data to proceed. Make sure you have a connection, and give it another go!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The dialog is dismissed in every case, even when the request could not be sent.
            dialog.dismiss()
        }
        dialogBuilder.setNegativeButton(
            resources.getString(R.string.reset_no)
        ) { dialog, _ -> dialog.dismiss() }
        val alertDialog = dialogBuilder.create()
        alertDialog.show()
    }
}
