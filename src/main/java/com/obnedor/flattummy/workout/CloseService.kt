/*
 * When the app's task is removed, this service connects to the Spotify app through App Remote,
 * reads the player state and sends a pause if music is playing, then stops itself. onTaskRemoved
 * starts the connection, and all further work happens in the connection listener's callbacks.
 * mSpotifyAppRemote is set only inside onConnected, which is why the later callbacks can
 * dereference it with !!. Each path ends in stopSelf: after the player state arrives, on
 * connection failure, or when starting the connection throws.
 */
package com.obnedor.flattummy.workout

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.spotify.android.appremote.api.ConnectionParams
import com.spotify.android.appremote.api.Connector
import com.spotify.android.appremote.api.SpotifyAppRemote

import okhttp3.Call
import okhttp3.OkHttpClient

class CloseService : Service() {

    private var mSpotifyAppRemote: SpotifyAppRemote? = null
    private val errorCallback: (Throwable) -> Unit = {
    }
    private val CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID"
    private val REDIRECT_URI = "flattummyapp://spotify-login-callback"
    private val mOkHttpClient = OkHttpClient()
    private var mAccessToken: String? = null
    private var mCall: Call? = null

    override fun onBind(intent: Intent): IBinder {
        TODO("not implemented")
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        Log.e("onTaskRemoved", "onTaskRemoved")
        // The connect call returns at once and its listener fires later, so the listener stops
        // the service once the pause is sent or the connection fails.
        spotifyOrientationConnection()
    }

    fun spotifyOrientationConnection() {

        try {
            Log.e("GET CONNECTION", "GET CONNECTION")
            // showAuthView(true) lets the Spotify app show its authorization screen if the user
            // has not yet approved this client.
            val connectionParams = ConnectionParams.Builder(CLIENT_ID)
                .setRedirectUri(REDIRECT_URI)
                .showAuthView(true)
                .build()
            SpotifyAppRemote.connect(this, connectionParams, object : Connector.ConnectionListener {
                override fun onConnected(spotifyAppRemote: SpotifyAppRemote) {
                    mSpotifyAppRemote = spotifyAppRemote
                    Log.e("MainActivity", "Connected! Yay!")
                    // The player state arrives asynchronously. stopSelf runs inside this callback
                    // whether or not a pause was sent, and it does not wait for the pause
                    // request's own result.
                    mSpotifyAppRemote!!.playerApi.playerState.setResultCallback { state ->

                        if (!state.isPaused) {
                            mSpotifyAppRemote!!.playerApi.pause()
                                    .setResultCallback {
                                    }
                                    .setErrorCallback(errorCallback)
                        }
                        stopSelf()
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    Log.e("MyActivity", throwable.message, throwable)
                    // Something went wrong when attempting to connect! Handle errors here
                    stopSelf()
                }
            })
        } catch (e: Exception) {
            // This catch only covers exceptions thrown while building the params or starting
            // connect. Errors that come later reach onFailure instead.
            stopSelf()
        }
    }
}
