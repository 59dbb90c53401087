// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): a logger writing to logcat.
package com.criteo.publisher.logging;

import android.util.Log;

public class g {
    private final String tag;

    g(String tag) {
        this.tag = tag;
    }

    public void a(LogMessage message) {
        Log.i(tag, message.message);
    }
}
