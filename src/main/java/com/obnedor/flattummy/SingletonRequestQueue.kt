package com.obnedor.flattummy

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import java.net.URL

/**
 * One Volley queue for the whole process. When the system property "flattummy.server" holds a base
 * URL (such as "http://127.0.0.1:8080"), each request goes there with its own path and query, so
 * the URLs written in the web services reach that server instead of their hosts.
 */
class SingletonRequestQueue private constructor(context: Context) {

    /**
     * With NoCache every request goes to the network. The queue is started here once and never
     * stopped.
     */
    val requestQueue: RequestQueue = RequestQueue(NoCache(), BasicNetwork(HurlStack(HurlStack.UrlRewriter { url ->
        val server = System.getProperty("flattummy.server")
        if (server.isNullOrEmpty()) url else server + URL(url).file
    }))).apply { start() }

    companion object {
        @Volatile
        private var instance: SingletonRequestQueue? = null

        fun getInstance(context: Context): SingletonRequestQueue =
            instance ?: synchronized(this) {
                // Only the first caller's context reaches the constructor, and the instance does
                // not keep it.
                instance ?: SingletonRequestQueue(context).also { instance = it }
            }
    }
}
