/*
 * Removes this user's like from a forum post with an HTTP DELETE through the shared Volley queue,
 * with a progress dialog open meanwhile. The URL is built from postId plus the params as query
 * parameters, and the headers match LikePostWS. Success reports false to the same LikePostListener
 * that LikePostWS reports true to, so one listener can handle both. An error only closes the
 * dialog and logs.
 */
package com.obnedor.flattummy.community.webservice

import android.content.Context
import android.net.Uri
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

class UnLikePostWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Takes back this user's like of a post. A DELETE carries no body, so the params go in the
     * query string.
     */
    fun unlike(context: Context, listener: LikePostListener, params: HashMap<String, String>, postId: String) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue
        // postId is placed in the path as given; Uri.parse does not encode it.
        val url = Uri.parse("https://forum-app.example/post_actions/$postId.json").buildUpon()
        // appendQueryParameter encodes each pair, e.g. key a with value b c becomes ?a=b%20c; the
        // HashMap's iteration order sets the order of the pairs.
        params.forEach { (key, value) -> url.appendQueryParameter(key, value) }

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            listener.getLikePostResponse(false)
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        // There is no getParams() override here, so the request carries no form body.
        val deleterequest = object : StringRequest(Request.Method.DELETE, url.build().toString(), success, error) {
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
        }
        requestQueue.add(deleterequest)
    }
}
