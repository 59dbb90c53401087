// Stand-in for the Spotify App Remote SDK's call result (see SpotifyAppRemote): the in-memory
// player never fails, so only the result callback is called, on the main looper.
package com.spotify.protocol.client;

import android.os.Handler;
import android.os.Looper;

public class CallResult<T> {
    private final T result;

    public CallResult(T result) {
        this.result = result;
    }

    public CallResult<T> setResultCallback(ResultCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
        return this;
    }

    public CallResult<T> setErrorCallback(ErrorCallback callback) {
        return this;
    }

    public interface ResultCallback<T> {
        void onResult(T data);
    }
}
