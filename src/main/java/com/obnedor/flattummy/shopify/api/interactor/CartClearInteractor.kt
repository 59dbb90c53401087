/*
 * Contract for emptying the cart in one call, with no arguments.
 */
package com.obnedor.flattummy.shopify.api.interactor

interface CartClearInteractor {
    fun execute()
}
