/*
 * Posts a new forum user named by username, with the saved email, through the shared Volley queue.
 * The request authenticates with a fixed key as the system user and asks for the account to be
 * active and approved at once. A reply with success true stores the new id and name, copies both
 * to Firestore and then calls the listener; success false shows the reply's message. Network and
 * parse errors only close the dialog and log.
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
import com.obnedor.flattummy.community.listener.GoToJoinCommunityListener
import com.obnedor.flattummy.utility.Firestore
import com.obnedor.flattummy.utility.Prefs
import com.obnedor.flattummy.utility.ProgressDialogHelper

import org.json.JSONObject

class CreateUserWS {

    var pref: Prefs? = null
    var progressDialogHelper: ProgressDialogHelper? = null

    /**
     * Creates the forum user. On success the forum name and id are kept in Prefs and in the
     * user's Firestore document before the listener opens the community; a refusal shows the
     * forum's message.
     */
    fun createUser(context: Context, username: String, listener: GoToJoinCommunityListener) {
        val requestQueue: RequestQueue = SingletonRequestQueue.getInstance(context).requestQueue

        pref = Prefs(context)

        progressDialogHelper = ProgressDialogHelper(context)
        progressDialogHelper!!.show()

        val success = Response.Listener<String> { response ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            try {
                val result = JSONObject(response)
                // getBoolean throws when success is missing, so such a reply is only logged and
                // neither branch runs.
                if (result.getBoolean("success")) {
                    // user_id arrives as a number and is kept as text, the form Prefs and
                    // Firestore take here.
                    val userId = result.getInt("user_id").toString()
                    pref!!.username = username
                    pref!!.userId = userId
                    // Set only after the forum accepted the name.
                    pref!!.ISUserNmEnterForCommunity = "YES"
                    Firestore().updateUnameAndUIdInFirestore(context, userId, username)
                    listener.goToJoinCommunity()
                } else {
                    Toast.makeText(context, result.getString("message"), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e("error", e.toString())
            }
        }

        val error = Response.ErrorListener { error ->
            if (progressDialogHelper != null && progressDialogHelper!!.isShowing)
                progressDialogHelper!!.dismiss()
            Log.e("error", error.toString())
        }
        val postrequest = object : StringRequest(Request.Method.POST, "https://forum-app.example/users.json", success, error) {
            override fun getPriority(): Request.Priority {
                return Request.Priority.HIGH
            }

            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Api-Key"] = "<FORUM_API_KEY>"
                headers["Api-Username"] = "system"
                return headers
            }

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // The same value is sent as both the display name and the login name.
                params["name"] = username
                params["username"] = username
                // pref is assigned before the request is queued, so it is non-null by the time
                // Volley calls getParams.
                params["email"] = pref!!.email
                params["active"] = "true"
                params["approved"] = "true"
                return params
            }
        }
        requestQueue.add(postrequest)
    }
}
