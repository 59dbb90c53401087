/*
 * Keeps the messaging token in step: each new token is saved to Prefs as fcmToken and then passed
 * to Firestore().updateFCMTokenFirestore; the class is open so MyFirebaseMessagingService inherits
 * this.
 */
package com.obnedor.flattummy

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.Prefs

open class FirebaseIDService : FirebaseMessagingService() {

    var pref: Prefs? = null

    override fun onNewToken(token: String) {
        Log.e("token", "Refreshed token: $token")
        // Saving the token to preferences
        pref = Prefs(this)
        pref!!.fcmToken = token
        // Sending the token to Firestore
        Firestore().updateFCMTokenFirestore(this, token)

    }
}
