// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): the app's listener for
// interstitial ad events.
package com.criteo.publisher;

public interface CriteoInterstitialAdListener {
    void onAdReceived(CriteoInterstitial interstitial);

    void onAdFailedToReceive(CriteoErrorCode code);

    void onAdOpened();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();
}
