// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): the log messages for an
// interstitial that failed to load (a) or loaded (b).
package com.criteo.publisher.i0;

import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.logging.LogMessage;

public class b {
    public static LogMessage a(CriteoInterstitial interstitial) {
        return new LogMessage("Interstitial(" + interstitial + ") failed to load");
    }

    public static LogMessage b(CriteoInterstitial interstitial) {
        return new LogMessage("Interstitial(" + interstitial + ") is loaded");
    }
}
