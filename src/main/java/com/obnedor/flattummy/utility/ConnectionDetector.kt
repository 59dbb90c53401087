/*
 * Answers whether the device's active network is connected, through ConnectivityManager. When
 * there is no active network, the answer is false.
 */
package com.obnedor.flattummy.utility

import android.content.Context
import android.net.ConnectivityManager

class ConnectionDetector {

    companion object {

        // True when a network (Wi-Fi or cellular) is connected
        fun isConnectingToInternet(context: Context): Boolean {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = connectivity.activeNetworkInfo
            return info != null && info.isConnected
        }
    }
}
