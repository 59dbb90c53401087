/*
 * Turns an o status code into calls on an interstitial's CriteoInterstitialAdListener. a() logs
 * the code first, then passes runOnUiThreadExecutor.a a w whose a() reads the listener from
 * listenerRef and dispatches on the code. The secondary constructor wraps the listener in a
 * WeakReference, so once it is cleared no later code reaches a listener.
 */
package com.criteo.publisher.l0

import com.criteo.publisher.CriteoErrorCode
import com.criteo.publisher.CriteoInterstitial
import com.criteo.publisher.CriteoInterstitialAdListener
import com.criteo.publisher.d0.c
import com.criteo.publisher.i0.b
import com.criteo.publisher.logging.LoggerFactory
import com.criteo.publisher.logging.g
import com.criteo.publisher.o
import com.criteo.publisher.w
import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class d(
        private val interstitial: CriteoInterstitial,
        private val listenerRef: Reference<CriteoInterstitialAdListener>,
        private val runOnUiThreadExecutor: c
) {

    private val logger: g = LoggerFactory.getLogger(javaClass)

    /**
     * A null listener still yields a WeakReference, whose get() then returns null, so every
     * notification is dropped.
     */
    constructor(interstitial: CriteoInterstitial,
                listener: CriteoInterstitialAdListener?,
                runOnUiThreadExecutor: c
    ) : this(interstitial, WeakReference<CriteoInterstitialAdListener>(listener), runOnUiThreadExecutor)

    open fun a(code: o) {
        log(logger, code)
        runOnUiThreadExecutor.a(object : w() {
            override fun a() {
                // The reference is read when the w's a() runs, not when a() is called.
                listenerRef.get()?.let { notifyListener(it, code) }
            }
        })
    }

    private fun notifyListener(listener: CriteoInterstitialAdListener, code: o) {
        when (code) {
            o.VALID -> listener.onAdReceived(interstitial)
            o.INVALID -> listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL)
            o.INVALID_CREATIVE -> listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NETWORK_ERROR)
            o.OPEN -> listener.onAdOpened()
            o.CLOSE -> listener.onAdClosed()
            // A click yields two callbacks in this order; codes not listed here yield none.
            o.CLICK -> {
                listener.onAdClicked()
                listener.onAdLeftApplication()
            }
            else -> {
            }
        }
    }

    private fun log(logger: g, code: o) {
        if (code == o.VALID) {
            logger.a(b.b(interstitial))
        } else if (code == o.INVALID || code == o.INVALID_CREATIVE) {
            logger.a(b.a(interstitial))
        }
    }
}
