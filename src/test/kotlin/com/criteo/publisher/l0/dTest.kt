/*
 * Each listener callback appends a label to events, so the tests compare whole callback sequences.
 * One test feeds every value of o to a relay, and the other gives it an empty listener reference.
 */
package com.criteo.publisher.l0

import com.criteo.publisher.CriteoErrorCode
import com.criteo.publisher.CriteoInterstitial
import com.criteo.publisher.CriteoInterstitialAdListener
import com.criteo.publisher.d0.c
import com.criteo.publisher.o
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class dTest {

    private val events = ArrayList<String>()
    private val interstitial = CriteoInterstitial()
    private val listener = object : CriteoInterstitialAdListener {
        override fun onAdReceived(interstitial: CriteoInterstitial) { events.add("received") }
        override fun onAdFailedToReceive(code: CriteoErrorCode) { events.add("failed $code") }
        override fun onAdOpened() { events.add("opened") }
        override fun onAdClosed() { events.add("closed") }
        override fun onAdClicked() { events.add("clicked") }
        override fun onAdLeftApplication() { events.add("left") }
    }

    @Test
    fun eachCodeReachesItsCallbacksOnTheUiThread() {
        val relay = d(interstitial, listener, c())
        // One call per value of o; the assertion below expects one event per call, in declaration
        // order.
        for (code in o.values()) relay.a(code)
        // Nothing arrives before the main looper runs, so the callbacks are expected to be posted
        // rather than called inline.
        assertEquals(emptyList<String>(), events)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("received", "failed ERROR_CODE_NO_FILL", "failed ERROR_CODE_NETWORK_ERROR",
            "opened", "closed", "clicked", "left"), events)
    }

    @Test
    fun aCollectedListenerGetsNothing() {
        // A WeakReference to null returns null from get(), just like one whose listener was
        // collected.
        val relay = d(interstitial, WeakReference<CriteoInterstitialAdListener>(null), c())
        relay.a(o.VALID)
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<String>(), events)
    }
}
