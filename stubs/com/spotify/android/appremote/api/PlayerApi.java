// Stand-in for the Spotify App Remote SDK's player (see SpotifyAppRemote): plays until paused.
package com.spotify.android.appremote.api;

import com.spotify.protocol.client.CallResult;
import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.PlayerState;

public class PlayerApi {
    private boolean paused;

    public CallResult<PlayerState> getPlayerState() {
        return new CallResult<>(new PlayerState(paused));
    }

    public CallResult<Empty> pause() {
        // Never cleared, as this stub has no resume(), unlike the SDK's PlayerApi.
        paused = true;
        return new CallResult<>(new Empty());
    }
}
