/*
 * Fetches all articles of one blog from the shop's admin REST API with HTTP basic authentication
 * and passes them to the listener with the caller's blogPos. Each JSON article is copied field by
 * field into an Article. The image source comes from the optional image object, and created_at is
 * set after construction. A missing required field throws and stops the whole list, which is then
 * only logged. Network errors are logged too, and the dialog is closed on both paths.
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
import com.obnedor.flattummy.community.listener.ArticaleListener
import com.obnedor.flattummy.community.model.Article
import com.obnedor.flattummy.utility.ConvertBase64
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import org.json.JSONObject

class GetArticalListFromBlogListWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Reads one blog's articles; blogPos is handed back with them. An empty list is handed on too,
     * so the caller can tell the user.
     */
    fun ArticleList(context: Context, listener: ArticaleListener, blogId: String, blogPos: Int) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue
        // Key and password joined by a colon; getHeaders Base64-encodes this for the Basic
        // Authorization value, as HTTP basic authentication expects.
        val usernmpass = "<API_KEY>:<API_PASSWORD>"

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            // A fresh list per reply; it is handed on only after every article parsed.
            val articlelst = ArrayList<Article>()
            try {
                val articles = JSONObject(response).getJSONArray("articles")
                for (i in 0 until articles.length()) {
                    val articleJson = articles.getJSONObject(i)
                    val article = Article(
                        articleJson.getString("id"),
                        articleJson.getString("title"),
                        articleJson.getString("updated_at"),
                        articleJson.getString("body_html"),
                        articleJson.getString("blog_id"),
                        articleJson.getString("author"),
                        articleJson.getString("user_id"),
                        articleJson.getString("published_at"),
                        articleJson.getString("summary_html"),
                        articleJson.getString("template_suffix"),
                        articleJson.getString("handle"),
                        articleJson.getString("tags"),
                        articleJson.getString("admin_graphql_api_id"),
                        articleJson.optJSONObject("image")?.getString("src") ?: ""
                    )
                    // created_at is not a constructor argument, so it is set on the built object.
                    article.created_at = articleJson.getString("created_at")
                    articlelst.add(article)
                }
                listener.getArticleResponse(articlelst, blogPos)
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        // blogId is put into the path as given, without encoding.
        val getrequest = object : StringRequest(Request.Method.GET, "https://shop-app.example/admin/api/2019-04/blogs/$blogId/articles.json", success, error) {
            override fun getPriority(): Request.Priority {
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                // The header value is "Basic " followed by the Base64 form of the key:password
                // text.
                headers["Authorization"] = "Basic " + ConvertBase64.encodeString(usernmpass)
                headers["Content-Type"] = "application/json"
                return headers
            }
        }
        requestQueue.add(getrequest)
    }
}
