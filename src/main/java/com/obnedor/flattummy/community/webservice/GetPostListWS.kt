/*
 * Fetches a forum topic list through the shared Volley queue and builds three lists from one
 * reply: users, primary groups and posts. Users are parsed first because each post takes its
 * author's username and avatar from that list. Primary groups are optional; users and topics are
 * required. A missing required key, or a topic whose first poster is not among the users, throws
 * and ends in a log entry. The listener therefore gets either the full result or nothing.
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
import com.obnedor.flattummy.community.listener.PostListener
import com.obnedor.flattummy.community.model.Post
import com.obnedor.flattummy.community.model.PrimaryGroup
import com.obnedor.flattummy.community.model.User
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import org.json.JSONObject

class GetPostListWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Reads the latest topics, of all categories when catId is "0" or empty, else of that category.
     * Each topic's author is its first poster, looked up in the users that come with the list.
     */
    fun PostList(context: Context, listener: PostListener, catId: String) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue
        // For example catId "7" gives /c/7.json, while "0" or "" gives latest.json.
        val url = if (catId == "0" || catId == "") "https://forum-app.example/latest.json"
        else "https://forum-app.example/c/$catId.json"

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            val userlst = ArrayList<User>()
            val grouplst = ArrayList<PrimaryGroup>()
            val postlst = ArrayList<Post>()
            try {
                val result = JSONObject(response)
                val users = result.getJSONArray("users")
                for (i in 0 until users.length()) {
                    val user = users.getJSONObject(i)
                    // name is read with optString, so a user without one gets an empty name; id,
                    // username and avatar_template are required.
                    userlst.add(User(user.getInt("id"), user.getString("username"), user.optString("name"), user.getString("avatar_template")))
                }
                val groups = result.optJSONArray("primary_groups")
                // A reply without primary_groups leaves grouplst empty instead of throwing.
                for (i in 0 until (groups?.length() ?: 0)) {
                    grouplst.add(PrimaryGroup(groups!!.getJSONObject(i).getInt("id"), groups.getJSONObject(i).getString("name")))
                }
                val topics = result.getJSONObject("topic_list").getJSONArray("topics")
                for (i in 0 until topics.length()) {
                    val topic = topics.getJSONObject(i)
                    // Only the first entry of posters is used; an empty posters array throws.
                    val posterId = topic.getJSONArray("posters").getJSONObject(0).getInt("user_id")
                    // first throws NoSuchElementException when no user has that id, which the
                    // catch logs, so the whole list is dropped.
                    val poster = userlst.first { it.id == posterId }
                    postlst.add(
                        Post(
                            topic.getInt("id"),
                            topic.getString("title"),
                            topic.getInt("posts_count"),
                            topic.getInt("like_count"),
                            topic.getString("created_at"),
                            topic.getString("category_id"),
                            topic.optString("excerpt"),
                            posterId.toString(),
                            "",
                            "https://forum-app.example" + poster.avatar_template.replace("{size}", "120"),
                            poster.username
                        )
                    )
                }
                listener.getPostResponse(userlst, grouplst, postlst)
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        val getrequest = object : StringRequest(Request.Method.GET, url, success, error) {
            override fun getPriority(): Request.Priority {
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Api-Key"] = "<FORUM_API_KEY>"
                // Requests act as the forum user saved in Prefs.
                headers["Api-Username"] = pref!!.username
                return headers
            }
        }
        requestQueue.add(getrequest)
    }
}
