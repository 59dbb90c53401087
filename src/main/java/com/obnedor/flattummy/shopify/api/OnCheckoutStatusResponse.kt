package com.obnedor.flattummy.shopify.api

/**
 * Answer to ApiManager.checkoutStatus, on the main thread: the id of the order the checkout became,
 * or why there is none.
 */
interface OnCheckoutStatusResponse {
    /**
     * The order's id as text.
     */
    fun onResponse(orderId: String)

    /**
     * Also called at once, not posted, when the checkout id is null.
     */
    fun onFailure(error: String)
}
