/*
 * Contract for adding one cart item to the stored cart.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.model.CartItem

interface CartAddItemInteractor {
    fun execute(cartItem: CartItem)
}
