package com.obnedor.flattummy.utility

import android.content.Context
import android.net.Uri
import android.util.Log

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.request.StringRequest
import com.obnedor.flattummy.SingletonRequestQueue

class CjEventApiCall {

    /**
     * Reports a trial or subscription to CJ Affiliate as the conversion of the CJ click the app was
     * opened with (Prefs.cjStringId), under a new order id; once CJ has taken it, Firestore records
     * the purchase's order id and that order id.
     */
    fun sendEventToCJ(context: Context, enterpriseId: String, actionId: String, accessToken: String, orderId: String, isTrial: Boolean, customerStatus: String) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue
        val pref = Prefs(context)
        // This order id goes in the request and, on success, to Firestore, which links the two
        // records.
        val oid = DateUtils.getCurruntDateCJ()
        // Uri.Builder percent-encodes each query value.
        val url = Uri.parse("https://cj-app.example/conversions").buildUpon()
            .appendQueryParameter("CID", enterpriseId)
            .appendQueryParameter("TYPE", actionId)
            .appendQueryParameter("SIGNATURE", accessToken)
            .appendQueryParameter("CJEVENT", pref.cjStringId)
            .appendQueryParameter("OID", oid)
            .appendQueryParameter("TRIAL", if (isTrial) "YES" else "NO")
            .appendQueryParameter("CUSTOMER_STATUS", customerStatus)

        val success = Response.Listener<String> {
            // Firestore is written only after a successful response. An error is just logged and
            // not retried.
            Firestore().updateCjSignupDataInFirestore(context, orderId, oid)
        }

        val error = Response.ErrorListener { error ->
            Log.e("error", error.toString())
        }
        // Volley sends the request off the main thread and calls the listeners on the main thread.
        requestQueue.add(StringRequest(Request.Method.GET, url.build().toString(), success, error))
    }
}
