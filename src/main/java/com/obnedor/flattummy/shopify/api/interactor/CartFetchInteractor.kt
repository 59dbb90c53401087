/*
 * Contract for reading the current cart synchronously as a Cart.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.model.Cart

interface CartFetchInteractor {
    fun execute(): Cart
}
