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
        val usernmpass = "<API_KEY>:<API_PASSWORD>"

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            val articlelst = ArrayList<Article>()
            try {
                val allarticle = JSONObject(response).getJSONArray("articles")
                for (i in 0 until allarticle.length()) {
                    val articleid = allarticle.getJSONObject(i)
                    val article = Article(
                        articleid.getString("id"),
                        articleid.getString("title"),
                        articleid.getString("updated_at"),
                        articleid.getString("body_html"),
                        articleid.getString("blog_id"),
                        articleid.getString("author"),
                        articleid.getString("user_id"),
                        articleid.getString("published_at"),
                        articleid.getString("summary_html"),
                        articleid.getString("template_suffix"),
                        articleid.getString("handle"),
                        articleid.getString("tags"),
                        articleid.getString("admin_graphql_api_id"),
                        articleid.optJSONObject("image")?.getString("src") ?: ""
                    )
                    article.created_at = articleid.getString("created_at")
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
        val getrequest = object : StringRequest(Request.Method.GET, "https://shop-app.example/admin/api/2019-04/blogs/$blogId/articles.json", success, error) {
            override fun getPriority(): Request.Priority {
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Authorization"] = "Basic " + ConvertBase64.encodeString(usernmpass)
                headers["Content-Type"] = "application/json"
                return headers
            }
        }
        requestQueue.add(getrequest)
    }
}
