/*
 * Sends a reply to a forum topic as a form POST through the shared Volley queue, with a progress
 * dialog open until either callback runs. postReply() builds Prefs for the username header, shows
 * the dialog, and queues a StringRequest whose form fields are the caller's params map unchanged.
 * The response body is never read. Success only closes the dialog and calls ReplyOnPostListener
 * with no data, and an error closes it and writes a log line.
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
import com.obnedor.flattummy.community.listener.ReplyOnPostListener
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

class ReplyOnPostWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Posts a reply (params topic_id, raw, created_at) as this user; the listener hears only of a
     * reply the forum accepted.
     */
    fun postReply(context: Context, listener: ReplyOnPostListener, params: HashMap<String, String>) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            // The listener gets no content, so a caller cannot learn the new post's id from here.
            listener.getReplyOnPostResponse()
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        // WritePostWS posts to this same path with the same headers; only the params (topic_id
        // here, title and category there) tell a reply from a new topic.
        val postrequest = object : StringRequest(Request.Method.POST, "https://forum-app.example/posts.json", success, error) {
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
