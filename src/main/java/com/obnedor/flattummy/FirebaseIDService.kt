package com.obnedor.flattummy

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.Prefs

open class FirebaseIDService : FirebaseMessagingService() {

    var pref: Prefs? = null

    /**
     * The token is saved locally before being sent to Firestore, so the local copy is kept even if
     * the upload fails.
     */
    override fun onNewToken(token: String) {
        Log.e("token", "Refreshed token: $token")
        var context: Context = this
        // Saving the token to preferences
        pref = Prefs(context)
        pref!!.fcmToken = token
        // Sending the token to Firestore
        Firestore().updateFCMTokenFirestore(context, token)

    }
}
