// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): the interstitial ad that
// com.criteo.publisher.l0.d reports events for. It only identifies the ad.
package com.criteo.publisher;

public class CriteoInterstitial {
}
