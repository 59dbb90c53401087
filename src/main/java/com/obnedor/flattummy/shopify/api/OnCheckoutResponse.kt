package com.obnedor.flattummy.shopify.api

import com.shopify.buy3.GraphError
import com.shopify.buy3.Storefront

/**
 * Answer to ApiManager.checkout, on the main thread: the created checkout, or why it failed.
 */
interface OnCheckoutResponse {
    /**
     * Gets only a checkout that came back with no user errors.
     */
    fun onResponse(checkout: Storefront.Checkout)

    /**
     * Holds either a transport error or the shop's messages joined by newlines.
     */
    fun onFailure(error: GraphError)
}
