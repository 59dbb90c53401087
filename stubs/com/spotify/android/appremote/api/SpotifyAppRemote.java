// Stand-in for the Spotify App Remote SDK (a link to the Spotify app on the device, not rebuilt):
// connect() fails when the Spotify app is not installed, else hands a remote whose player is
// kept in memory. Results arrive later on the main looper, as the SDK's do.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class SpotifyAppRemote {
    static final String SPOTIFY_PACKAGE = "com.spotify.music";
    private static final PlayerApi PLAYER = new PlayerApi();

    public PlayerApi getPlayerApi() {
        return PLAYER;
    }

    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener listener) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(SPOTIFY_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final boolean connected = installed;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (connected) listener.onConnected(new SpotifyAppRemote());
            else listener.onFailure(new Exception("Spotify app is not installed"));
        });
    }
}
