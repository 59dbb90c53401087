/*
 * Sends a like for a forum post as a form POST through the app's shared Volley queue, with a
 * progress dialog open while it runs. like() sets up Prefs and the dialog, then queues a
 * StringRequest whose headers carry the stored username and whose body is the caller's params map
 * as given. Success closes the dialog and reports true to the LikePostListener without reading the
 * response. An error closes it and only logs, so the listener never hears of a failure.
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
import com.obnedor.flattummy.community.listener.LikePostListener
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

class LikePostWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Likes a post (params id and post_action_type_id) as this user.
     */
    fun like(context: Context, listener: LikePostListener, params: HashMap<String, String>) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        // getHeaders() reads pref only when Volley sends the request, which is later than this
        // call, so pref must be set before the request is queued.
        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            // true marks a like; UnLikePostWS reports false through this same method.
            listener.getLikePostResponse(true)
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        val postrequest = object : StringRequest(Request.Method.POST, "https://forum-app.example/post_actions.json", success, error) {
            override fun getPriority(): Request.Priority {
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Api-Key"] = "<FORUM_API_KEY>"
                headers["Api-Username"] = pref!!.username
                return headers
            }

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return params
            }
        }
        requestQueue.add(postrequest)
    }
}
