// Stand-in for the Spotify App Remote SDK's error callback (see SpotifyAppRemote).
package com.spotify.protocol.client;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
