/*
 * Sends one POST with the saved email to the web cancel endpoint through the shared Volley queue.
 * The reply's current_period_end is turned into a display date for the listener. A progress dialog
 * is shown before the request and dismissed first in both the success and error callbacks. Only a
 * reply that parses reaches the listener. Parse errors and network errors are only logged, and the
 * listener is not called in those cases.
 */
package com.obnedor.flattummy.community.webservice

import android.content.Context
import android.util.Log

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.error.AuthFailureError
import com.android.volley.request.StringRequest
import com.obnedor.flattummy.SingletonRequestQueue
import com.obnedor.flattummy.subscription.CancelListener
import com.obnedor.flattummy.utility.DateUtils
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import org.json.JSONObject

class CancelWebPurchaseWS {

    /**
     * Set on each call; getParams reads it when Volley builds the body, so it is set before the
     * request is queued.
     */
    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Cancels the web subscription of the signed-in email at the end of its paid period; the
     * listener gets that end date as "dd MMM,yyyy".
     */
    fun cancelWebPurchase(context: Context, listener: CancelListener) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            try {
                // The reply must be a JSON object with current_period_end; a non-JSON reply or a
                // missing field throws into the catch and is only logged.
                val endDate = JSONObject(response).getString("current_period_end")
                listener.getCancelResponse(DateUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM,yyyy", endDate))
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        // With POST, the map from getParams goes out as the form body; HIGH priority puts it ahead
        // of normal-priority requests waiting in the shared queue.
        val postrequest = object : StringRequest(Request.Method.POST, "https://web-app.example/cancel-subscription", success, error) {
            override fun getPriority(): Request.Priority {
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["email"] = pref!!.email
                return params
            }
        }
        requestQueue.add(postrequest)
    }
}
