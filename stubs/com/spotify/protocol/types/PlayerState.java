// Stand-in for the Spotify App Remote SDK's player state (see SpotifyAppRemote).
package com.spotify.protocol.types;

public class PlayerState {
    public final boolean isPaused;

    public PlayerState(boolean isPaused) {
        this.isPaused = isPaused;
    }
}
