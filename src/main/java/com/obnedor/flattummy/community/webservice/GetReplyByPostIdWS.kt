/*
 * Fetches one forum topic by id and turns each post of its post stream into a PostReply. It then
 * passes the list and the topic's like_count to the listener. For each post the last
 * actions_summary entry with id 2 supplies its like count and the flags for whether this user can
 * like, has liked and can undo. Posts without such an entry get 0 and false from the opt defaults
 * of an empty object. Parse and network errors are only logged once the dialog closes.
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
import com.obnedor.flattummy.community.listener.PostReplyListener
import com.obnedor.flattummy.community.model.PostReply
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import org.json.JSONObject

class GetReplyByPostIdWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Reads a topic's posts in order, the topic's own first post included, with this user's like
     * state for each (action type 2 is a like), and the topic's like count.
     */
    fun postReplyList(context: Context, listener: PostReplyListener, topicId: String) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            val replylst = ArrayList<PostReply>()
            try {
                val topic = JSONObject(response)
                val posts = topic.getJSONObject("post_stream").getJSONArray("posts")
                for (i in 0 until posts.length()) {
                    val post = posts.getJSONObject(i)
                    val actions = post.optJSONArray("actions_summary")
                    // Starts as an empty object so the opt calls below give 0 and false when no
                    // entry with id 2 exists.
                    var like = JSONObject()
                    for (j in 0 until (actions?.length() ?: 0)) {
                        // If id 2 appears more than once, the last one wins.
                        if (actions!!.getJSONObject(j).getInt("id") == 2) like = actions.getJSONObject(j)
                    }
                    replylst.add(
                        PostReply(
                            post.getInt("id"),
                            post.getString("name"),
                            post.getString("cooked"),
                            post.getInt("topic_id"),
                            post.getString("created_at"),
                            post.getString("username"),
                            "https://forum-app.example" + post.getString("avatar_template").replace("{size}", "120"),
                            false,
                            like.optInt("count"),
                            like.optBoolean("can_act"),
                            like.optBoolean("acted"),
                            like.optBoolean("can_undo")
                        )
                    )
                }
                // like_count is read from the topic, not summed from the posts; if it is missing
                // this throws after the loop, so nothing reaches the listener.
                listener.getPostReplyResponse(replylst, topic.getInt("like_count"))
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        // topicId is put into the path as given.
        val getrequest = object : StringRequest(Request.Method.GET, "https://forum-app.example/t/$topicId.json", success, error) {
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
        requestQueue.add(getrequest)
    }
}
