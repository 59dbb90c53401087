package com.obnedor.flattummy.subscription

import android.content.Context
import android.util.Log

/**
 * The payment state (pending, paid, free trial) of a verified Play subscription. Google Play keeps
 * it on its servers, behind the developer account's own credentials, which the app doesn't hold:
 * this reports the purchase it was asked about and changes nothing, and never grants premium.
 */
class PaymentState(val context: Context, val sku: String, val purchaseToken: String) {

    /**
     * Logs only the sku. The purchase token is held but never sent or logged here.
     */
    fun execute() {
        Log.i("PaymentState", "Payment state of $sku is kept by Google Play; nothing recorded")
    }
}
