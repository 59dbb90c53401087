/*
 * Writes subscription, signup and tracking fields into the Firestore document UserData/{uid} of
 * the signed-in FirebaseAuth user, and reads that document once to decide which screen a user
 * lands on after login. Every writer follows one path: check connectivity with ConnectionDetector,
 * build a flat map of fields, wrap it under the single key SignUp, and call set with
 * SetOptions.merge so that only the named fields inside SignUp change. Writes complete
 * asynchronously, and their listeners only log, except in two writers that also copy a flag into
 * Prefs once the server accepts the write. The reader shows a progress dialog, inspects SignUp,
 * updates Prefs and routes to WebSignupProfileActivity or BottomNavigationActivity. Nothing is
 * kept between calls, because each method fetches the FirebaseAuth and FirebaseFirestore instances
 * itself.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.WebSignupProfileActivity

/**
 * Has no fields, so a fresh instance can be created for every call without losing anything, and
 * two calls never share state beyond the Firestore document itself.
 */
class Firestore {

    /**
     * Stores the forum user id and name, and marks the community username as entered. The Prefs
     * flag ISUserNmEnterForCommunity becomes YES only in the success listener, so after a failed
     * write or an offline call the local flag keeps its previous value.
     */
    fun updateUnameAndUIdInFirestore(mcontext: Context, userId: String, username: String) {
        // Connectivity is checked before anything else, so set is never issued while offline; the
        // user gets a short toast instead, and nothing is written or queued.
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                // With no signed-in user the method writes nothing and shows no message, because
                // the uid that names the document is unavailable.
                if (firebaseAuth.currentUser != null) {
                    // The document id is the auth uid, so each account maps to exactly one
                    // UserData document, and every writer in this class targets that same
                    // document.
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["ForumUserId"] = userId
                    signup["ForumUserName"] = username
                    // Flags are stored as the strings YES and NO, not as booleans. The reader
                    // compares them with equals("YES"), which is case-sensitive, so a flag stored
                    // as yes counts as not set.
                    signup["ISUserNmEnterForCommunity"] = "YES"
                    val userObject: MutableMap<String, Any> = HashMap()
                    // Wrapping the fields under SignUp matters together with merge: Firestore
                    // merges nested maps field by field. This write touches only ForumUserId,
                    // ForumUserName and ISUserNmEnterForCommunity and leaves fields such as Weight
                    // or Height in SignUp unchanged.
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    // set with merge creates the document if it does not exist yet. The listeners
                    // run later, after the method has returned, so the try/catch around this call
                    // covers building and issuing the request but not failures reported to
                    // onFailure.
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Prefs(mcontext).ISUserNmEnterForCommunity = "YES"
                        Log.d("DATA", "Detail Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                // Only synchronous exceptions reach this point, for example from getInstance. They
                // are printed and the method returns without telling the user.
                e.printStackTrace()
            }
        } else {
            // This toast is the only feedback a caller gets; the method returns Unit, so the
            // caller cannot tell an offline skip from an issued write.
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Besides the subscription and plan, it sets subscribed_once to YES and IsAWebPurchase to NO,
     * so every call also marks the account as subscribed once. Unlike
     * updateSubscribedOnceInFirestore, it does not set Prefs.subscriptionOnce; the local flag
     * catches up when getSubscriberOnceInFirestore next reads the document.
     */
    fun updateSubscriptionInFirestore(mcontext: Context, subscription: String, plan: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["Subscription"] = subscription
                    signup["SelectedPlan"] = plan
                    signup["subscribed_once"] = "YES"
                    signup["IsAWebPurchase"] = "NO"
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    // Success is only logged, and no local state depends on this write.
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "Detail Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Sets only subscribed_once. It is the only subscription writer that also updates Prefs, and
     * it does so after the server has confirmed the write.
     */
    fun updateSubscribedOnceInFirestore(mcontext: Context) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["subscribed_once"] = "YES"
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                        // Because the local flag is set inside the success listener, Prefs never
                        // shows subscriptionOnce as true while the server write is still pending
                        // or has failed.
                        Prefs(mcontext).subscriptionOnce = true

                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Stores the event id string under cjevent_id exactly as passed. An empty string is stored as
     * an empty value and is not skipped.
     */
    fun updateCjeventIDInFirestore(mcontext: Context, str_cjEventId: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["cjevent_id"] = str_cjEventId
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Writes both order identifiers and sets CJEvent_tracked to YES in a single merge, so the
     * tracked flag and the ids are stored together or not at all.
     */
    fun updateCjSignupDataInFirestore(mcontext: Context, order_id: String,oid: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["trasncation_id "] = order_id
                    signup["OID"] = oid
                    // Setting the flag in the same request as the ids keeps the flag from reading
                    // YES without the ids that go with it.
                    signup["CJEvent_tracked"] = "YES"
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Stores the customer status string verbatim under CUST_STATUS. No value is checked or
     * normalised here.
     */
    fun updateCustomerStatusInFirestore(mcontext: Context, cust_status: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["CUST_STATUS"] = cust_status
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * The three String parameters map in order to CJ_FreeTrial, CJ_Free_To_Paid and CJ_user.
     * Because they share one type, swapped arguments still compile and would store each value
     * under the wrong key, so callers must keep this order.
     */
    fun updateCjUserStatusInFirestore(
        mcontext: Context,
        cj_status_freeTrail: String,
        cj_status_freeToPaid: String,
        cust_status_purchase: String
    ) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    // Each of the three keys is overwritten on every call, even when the caller
                    // passes the same value as before.
                    signup["CJ_FreeTrial"] = cj_status_freeTrail
                    signup["CJ_Free_To_Paid"] = cj_status_freeToPaid
                    signup["CJ_user"] = cust_status_purchase
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * The trial start date is stored as the caller's string without parsing, so its format is
     * whatever the caller passes, and readers must parse it the same way.
     */
    fun updateSubscriptionTrialStatusInFirestore(mcontext: Context, trailStartDate: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["TrialStartDate"] = trailStartDate
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Writes only SubscriptionStartDate, again as an unparsed string. The combined writers further
     * down set this same key together with the paid flags.
     */
    fun updateSubscriptionStatusInFirestore(
        mcontext: Context,
        subscriptionStartDate: String
    ) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["SubscriptionStartDate"] = subscriptionStartDate
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Writes only FirstSubscription. updateFreeTrialStatusInFirestore, updatePaidStatusInFirestore
     * and updateFreeToPaidStatusInFirestore also set this key in their own writes.
     */
    fun updateFristSubscriptionStatusInFirestore(
        mcontext: Context,
        firstSubscription: String
    ) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["FirstSubscription"] = firstSubscription
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Reads the user document once after login and routes the user. Traced cases: offline goes
     * straight to BottomNavigationActivity. No signed-in user throws inside the try, sets
     * subscriptionOnce to false and goes to BottomNavigationActivity. A failed read goes to
     * BottomNavigationActivity with Prefs unchanged. A missing Height, DietType_SignUp or Weight
     * goes to WebSignupProfileActivity. A complete profile goes to BottomNavigationActivity with
     * subscriptionOnce taken from the server. A missing document or missing SignUp only closes the
     * dialog.
     */
    fun getSubscriberOnceInFirestore(mcontext: Context) {
        // Prefs is created before the connectivity check so that the catch block can also reset
        // subscriptionOnce.
        val prefs = Prefs(mcontext)
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            val p = ProgressDialogHelper(mcontext)
            // The dialog appears before the request starts, and each completion path below
            // dismisses it before it routes anywhere.
            p.show()

            try {
                val firestore = FirebaseFirestore.getInstance()
                val firebaseAuth = FirebaseAuth.getInstance()
                val user = firebaseAuth.currentUser
                // When nobody is signed in, the !! throws a NullPointerException here,
                // synchronously, and the catch block below turns it into the fallback route.
                val uid = user!!.uid
                val reference = firestore.collection("UserData").document(uid)
                // The result arrives asynchronously, so the routing below happens after this
                // method has already returned to its caller.
                reference.get()
                    .addOnSuccessListener { document ->
                        if (p.isShowing) {
                            p.dismiss()
                        }
                        if (document.exists()) {
                            // When the document does not exist, this branch is skipped, and the
                            // dialog has already been dismissed above.
                            val data = document.data
                            // SignUp is read as a map; if the key is absent the cast yields null,
                            // and the routing block is skipped without navigation.
                            val signUpMap = data?.get("SignUp") as HashMap<String, Object>?
                            if (signUpMap != null) {
                                // These debug logs print the string null for any key that is
                                // absent from SignUp.
                                Log.e("robin 111111", "" + signUpMap["UltimateFitnessGoal"])
                                Log.e("robin 22222", "" + signUpMap["DietType_SignUp"])
                                Log.e("robin 3333", "" + signUpMap["Weight"])

                                // An incomplete profile sends the user back to finish signup
                                if (signUpMap["Height"].toString() == null || signUpMap["Height"].toString()
                                        .equals("null") || signUpMap["DietType_SignUp"].toString() == null || signUpMap["DietType_SignUp"].toString()
                                        .equals("null") || signUpMap["Weight"].toString() == null || signUpMap["Weight"].toString()
                                        .equals("null")
                                ) {
                                    // Reached when Height, DietType_SignUp or Weight is absent or
                                    // null, because Kotlin's toString on null returns the text
                                    // "null". Example: a SignUp with Height 170 and a diet type
                                    // but no Weight key lands here, and so does a field that
                                    // literally stores the string null.
                                    prefs.isLoggedIn = false
                                    // isLoggedIn is cleared before the profile screen opens, so
                                    // Prefs already reflects the unfinished signup when that
                                    // screen starts.
                                    GotoOtherActivity().GoTo(mcontext, WebSignupProfileActivity::class.java)
                                } else {
                                    // The progress screens read the weight from the preferences
                                    prefs.weight = signUpMap["Weight"].toString()
                                    // subscribed_once must be present and equal exactly YES. A
                                    // value of NO, any other text or no key at all falls to the
                                    // else branch.
                                    if (signUpMap["subscribed_once"] != null && signUpMap["subscribed_once"].toString()
                                            .equals("YES")
                                    ) {
                                        prefs.isLoggedIn = true
                                        // Both login flags are set before navigation, so the main
                                        // screen can read them as soon as it starts.
                                        prefs.subscriptionOnce = true

                                        GotoOtherActivity().GoTo(mcontext, BottomNavigationActivity::class.java)
                                    } else {
                                        Log.d("DATA", "No such document")
                                        // Writing false here replaces any earlier true in Prefs,
                                        // so on each successful read the server's subscribed_once
                                        // decides the local flag. Both branches set isLoggedIn to
                                        // true and open the same activity; only subscriptionOnce
                                        // differs between them.
                                        prefs.subscriptionOnce = false

                                        prefs.isLoggedIn = true
                                        GotoOtherActivity().GoTo(mcontext, BottomNavigationActivity::class.java)
                                    }
                                }
                            }
                        }
                    }.addOnFailureListener { e ->
                        Log.d("DATA", "get failed with ", e)
                        // On a failed read the dialog is closed and the user still reaches the
                        // main screen. Prefs is not touched, so flags cached from an earlier
                        // session stay in effect.
                        if (p.isShowing) {
                            p.dismiss()
                        }
                        GotoOtherActivity().GoTo(mcontext, BottomNavigationActivity::class.java)
                    }
            } catch (ex: Exception) {
                // Only synchronous failures land here, most directly the missing user at the !!
                // above; the local subscription flag is reset to false before falling back.
                ex.printStackTrace()
                prefs.subscriptionOnce = false

                // The dialog was shown before the exception, so it is closed here as well, guarded
                // the same way as in the listeners.
                if (p.isShowing) {
                    p.dismiss()
                }
                GotoOtherActivity().GoTo(mcontext, BottomNavigationActivity::class.java)
            }
        } else {
            // Offline, no dialog is shown and Prefs is left alone, so the main screen works from
            // whatever flags were stored before.
            GotoOtherActivity().GoTo(mcontext, BottomNavigationActivity::class.java)
        }
    }

    /**
     * Writes only free_trial. The combined writers updateFreeTrialStatusInFirestore,
     * updatePaidStatusInFirestore, updateFreeToPaidStatusInFirestore and
     * updateCancelStatusInFirestore also set this key, each from a parameter named status.
     */
    fun updateFreeTrialInFirestore(mcontext: Context, status: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["free_trial"] = status
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "Detail Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Writes only paid_user. updatePaidStatusInFirestore and updateFreeToPaidStatusInFirestore set
     * the same key from their paid_status parameter.
     */
    fun updatePaidUserInFirestore(mcontext: Context, status: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["paid_user"] = status
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "Detail Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Stores the given string under the Password key inside SignUp exactly as passed; this method
     * applies no transformation to the value.
     */
    fun updateEncryptedPasswordInFirestore(mcontext: Context, status: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["Password"] = status
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "Detail Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Each call replaces Device_Token for this uid, so the document holds only the most recently
     * written token.
     */
    fun updateFCMTokenFirestore(mcontext: Context, fcmToken: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["Device_Token"] = fcmToken
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "Detail Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    fun updateTimeStampFirestore(mcontext: Context) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    // serverTimestamp is a placeholder that Firestore replaces with the server's
                    // commit time, not the device clock. Each call replaces createdOn with the
                    // time of that write.
                    signup["createdOn"] = FieldValue.serverTimestamp()
                    // The log shows the placeholder object, not an actual time, because the server
                    // fills in the value only when the write is committed.
                    Log.e("Update TimeStamp", signup.toString())


                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "Detail Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Unlike the other writers, this one returns silently when offline and shows no toast, so
     * callers get no feedback in that case.
     */
    fun updateUserCancellationDateInFirestore(mcontext: Context, date: String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val db = FirebaseFirestore.getInstance()
                    if (firebaseAuth.currentUser != null) {
                        val uid = firebaseAuth.currentUser!!.uid
                        val signup: MutableMap<String, Any> = HashMap()
                        // The date is stored as the caller's string; updatePaidStatusInFirestore
                        // later overwrites this same key with an empty string.
                        signup["Subscription_Cancellation_Date"] = date
                        val userObject: MutableMap<String, Any> = HashMap()
                        userObject["SignUp"] = signup
                        val docRef = db.collection("UserData").document(uid)
                        docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                            Log.d("DATA", "Detail Updated Successfully")
                        }.addOnFailureListener { e ->
                               Log.d("DATA", "get failed with ", e)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes in one request the keys that updateFreeTrialInFirestore,
     * updateFristSubscriptionStatusInFirestore, updateSubscriptionTrialStatusInFirestore and
     * updateSubscriptionInFirestore write separately, so all of them succeed or fail together.
     * Note the parameter order: firstSubscription comes before status.
     */
    fun updateFreeTrialStatusInFirestore(mcontext: Context,firstSubscription:String, status: String, trailStartDate: String,subscription:String,plan:String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    // status goes to free_trial and firstSubscription to FirstSubscription; both
                    // are Strings, so swapped arguments would compile and store the values under
                    // each other's keys.
                    signup["free_trial"] = status
                    signup["FirstSubscription"] = firstSubscription
                    signup["TrialStartDate"] = trailStartDate
                    signup["Subscription"] = subscription
                    signup["SelectedPlan"] = plan
                    signup["subscribed_once"] = "YES"
                    signup["IsAWebPurchase"] = "NO"
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Records a paid subscription in one write: trial status, first subscription, start date, paid
     * flag, plan details and the YES/NO flags. The parameter status maps to free_trial and
     * paid_status maps to paid_user.
     */
    fun updatePaidStatusInFirestore(mcontext: Context, firstSubscription:String, status: String, subscriptionStartDate: String, paid_status:String,subscription:String,plan:String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["free_trial"] = status
                    signup["FirstSubscription"] = firstSubscription
                    signup["SubscriptionStartDate"] = subscriptionStartDate
                    // The cancellation date is overwritten with an empty string, so a date left
                    // over from an earlier cancellation no longer appears once this write
                    // succeeds.
                    signup["Subscription_Cancellation_Date"] = ""
                    signup["paid_user"] = paid_status
                    signup["Subscription"] = subscription
                    signup["SelectedPlan"] = plan
                    signup["subscribed_once"] = "YES"
                    signup["IsAWebPurchase"] = "NO"
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Writes the same trial, first-subscription, start-date and paid keys as
     * updatePaidStatusInFirestore, but not Subscription, SelectedPlan, subscribed_once,
     * IsAWebPurchase or the cancellation date. Any stored cancellation date and plan therefore
     * stay as they were.
     */
    fun updateFreeToPaidStatusInFirestore(mcontext: Context,firstSubscription:String, status: String, subscriptionStartDate: String, paid_status:String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["free_trial"] = status
                    signup["FirstSubscription"] = firstSubscription
                    signup["SubscriptionStartDate"] = subscriptionStartDate
                    signup["paid_user"] = paid_status
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * Records a cancellation together with the current plan details. It also writes
     * subscribed_once YES and IsAWebPurchase NO again, so the login routing in
     * getSubscriberOnceInFirestore still sees the account as subscribed once after a cancellation.
     */
    fun updateCancelStatusInFirestore(mcontext: Context, status: String,sub_cancel_date:String,subscription:String,plan:String) {
        if (ConnectionDetector.isConnectingToInternet(mcontext)) {
            try {
                val firebaseAuth = FirebaseAuth.getInstance()
                val db = FirebaseFirestore.getInstance()
                if (firebaseAuth.currentUser != null) {
                    val uid = firebaseAuth.currentUser!!.uid
                    val signup: MutableMap<String, Any> = HashMap()
                    signup["free_trial"] = status
                    // The cancellation date is stored as the caller's string. A later
                    // updatePaidStatusInFirestore clears it back to an empty string.
                    signup["Subscription_Cancellation_Date"] = sub_cancel_date
                    signup["Subscription"] = subscription
                    signup["SelectedPlan"] = plan
                    signup["subscribed_once"] = "YES"
                    signup["IsAWebPurchase"] = "NO"
                    val userObject: MutableMap<String, Any> = HashMap()
                    userObject["SignUp"] = signup
                    val docRef = db.collection("UserData").document(uid)
                    docRef.set(userObject, SetOptions.merge()).addOnSuccessListener {
                        Log.d("DATA", "subscribed_once Updated Successfully")
                    }.addOnFailureListener { e ->
                           Log.d("DATA", "get failed with ", e)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(
                mcontext, "Whoops. You need Wifi or cellular data to proceed. " +
                        "Make sure you have a connection, and give it another go!", Toast.LENGTH_SHORT
            ).show()
        }

    }

}
