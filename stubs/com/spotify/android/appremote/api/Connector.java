// Stand-in for the Spotify App Remote SDK's connection callbacks (see SpotifyAppRemote).
package com.spotify.android.appremote.api;

public interface Connector {
    interface ConnectionListener {
        void onConnected(SpotifyAppRemote spotifyAppRemote);

        void onFailure(Throwable throwable);
    }
}
