/*
 * Fetches a list of blogs from a remote JSON endpoint with an authenticated GET sent through a
 * shared Volley queue, and shows a progress dialog while the call runs. BlogList builds the
 * dialog, the success and error callbacks, and a StringRequest whose headers carry Basic
 * authorization, then queues the request. On success the "blogs" array is turned into Blog objects
 * and passed to the listener. The dialog is kept in a field, so a second call replaces the
 * reference that both calls' callbacks check.
 */
package com.obnedor.flattummy.community.webservice

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.error.AuthFailureError
import com.android.volley.request.StringRequest
import com.obnedor.flattummy.SingletonRequestQueue
import com.obnedor.flattummy.community.listener.BlogListener
import com.obnedor.flattummy.community.model.Blog
import com.obnedor.flattummy.utility.ConvertBase64
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import java.io.UnsupportedEncodingException

import org.json.JSONObject

class GetBlogListWS {

    var pref: Prefs? = null
    /**
     * Written on every BlogList call and read later by the asynchronous callbacks.
     */
    var progressDialogHelper: ProgressDialogHelper? = null

    fun BlogList(context: Context, listener: BlogListener) {
        val requestQueue: RequestQueue
        val usernmpass = "<API_KEY>:<API_PASSWORD>"

        requestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        // The dialog is shown before the request is queued; only the callbacks below dismiss it.
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            val blogList = ArrayList<Blog>()
            try {
                // getJSONArray throws if "blogs" is missing or is not an array, so control jumps
                // to the catch, which logs the error and never calls the listener.
                val blogs = JSONObject(response).getJSONArray("blogs")
                // An empty array, as in {"blogs":[]}, shows a toast instead of calling the
                // listener, so the listener only ever receives a non-empty list.
                if (blogs != null && blogs.length() > 0) {
                    if (blogs.length() > 0) {
                        for (i in 0 until blogs.length()) {
                            val blog = blogs.getJSONObject(i)
                            // getString throws on any missing key, which drops the whole list
                            // rather than skipping that one entry.
                            blogList.add(
                                Blog(
                                    blog.getString("id"),
                                    blog.getString("handle"),
                                    blog.getString("title"),
                                    blog.getString("created_at")
                                )
                            )
                        }
                    }
                    listener.getBlogResponse(blogList)
                } else {
                    Toast.makeText(context, "Whoops. Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
                }

            } catch (e: Exception) {
                Log.e("error", e.toString())
                if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                    progressDialogHelper!!.dismiss()
            }

        }

        // Network and HTTP failures are only logged, and the listener is not notified.
        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        val getrequest = object : StringRequest(Request.Method.GET, "https://shop-app.example/admin/api/2019-04/blogs.json", success, error) {
            override fun getPriority(): Request.Priority {
                // Volley dispatches HIGH-priority requests ahead of NORMAL ones that are already
                // waiting in the queue.
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // Base64 of usernmpass after "Basic ", following the HTTP Basic authentication
                // format.
                headers["Authorization"] = "Basic " + ConvertBase64.encodeString(usernmpass)
                headers["Content-Type"] = "application/json"
                return headers
            }

            @Throws(AuthFailureError::class)
            override fun getBody(): ByteArray? {
                try {
                    if (false) throw UnsupportedEncodingException()
                    val requestBody = "".toByteArray(charset("utf-8"))
                    return requestBody
                } catch (uee: UnsupportedEncodingException) {
                    Log.e("catch", "catch")
                    return null
                }

            }


        }
        // Queuing starts the request asynchronously, so BlogList returns before either callback
        // runs.
        requestQueue.add(getrequest)

    }
}
