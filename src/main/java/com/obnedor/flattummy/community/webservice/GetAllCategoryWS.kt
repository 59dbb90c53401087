/*
 * Fetches the forum's category list with a GET through the shared Volley queue, acting as the
 * saved forum username. The listener receives one Category per entry, in reply order, each with
 * false as its third value. The progress dialog closes before parsing. A reply without
 * category_list or categories, or a failed request, is only logged, and the listener is not
 * called.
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
import com.obnedor.flattummy.community.listener.CategoryListener
import com.obnedor.flattummy.community.model.Category
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import org.json.JSONObject

class GetAllCategoryWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Reads the forum's categories; each id is kept as text, the form the posts' category ids take.
     */
    fun CategoryList(context: Context, listener: CategoryListener) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            // A new list per reply, so a second call never adds to the first call's result.
            val categorylst = ArrayList<Category>()
            try {
                // Any missing key or field throws into the catch, so no partial list reaches the
                // listener.
                val categories = JSONObject(response).getJSONObject("category_list").getJSONArray("categories")
                for (i in 0 until categories.length()) {
                    val category = categories.getJSONObject(i)
                    categorylst.add(Category(category.getString("id"), category.getString("name"), false))
                }
                listener.getCategoryResponse(categorylst)
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        val getrequest = object : StringRequest(Request.Method.GET, "https://forum-app.example/categories.json", success, error) {
            override fun getPriority(): Request.Priority {
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Api-Key"] = "<FORUM_API_KEY>"
                // Requests act as the forum user saved in Prefs, which CreateUserWS stores on
                // account creation.
                headers["Api-Username"] = pref!!.username
                return headers
            }
        }
        requestQueue.add(getrequest)
    }
}
