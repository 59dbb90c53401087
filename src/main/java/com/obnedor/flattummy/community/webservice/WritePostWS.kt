/*
 * Opens a forum topic with a form POST through the shared Volley queue, showing a progress dialog
 * until either callback runs. On success the body is parsed as one JSON object. Its id, username,
 * name and avatar_template go to the WritePostListener as a single WritePost in a one-element
 * list. A body that isn't JSON or lacks any of those keys is only logged, as is a network error,
 * and in those cases the listener is not called.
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
import com.obnedor.flattummy.community.listener.WritePostListener
import com.obnedor.flattummy.community.model.WritePost
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import org.json.JSONObject

class WritePostWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Opens a new topic (params title, raw, category, created_at) as this user; the listener gets
     * the topic's first post.
     */
    fun writePost(context: Context, listener: WritePostListener, params: HashMap<String, String>) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            try {
                // getString throws on a missing key and turns any other value into text, so a
                // numeric id 42 arrives as "42".
                val post = JSONObject(response)
                listener.getWritePostResponse(
                    arrayListOf(WritePost(post.getString("id"), post.getString("username"), post.getString("name"), post.getString("avatar_template")))
                )
            } catch (e: Exception) {
                // The dialog is already closed by this point, so a bad body leaves the screen with
                // no sign of the failure.
                Log.e("error", e.toString())
            }
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        // ReplyOnPostWS posts to this same path; the params are what make this a new topic.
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
