/*
 * Adds an item to the cart by passing it straight to addCartItem. The call goes to a
 * RealCartRepository that each instance creates for itself at construction.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.api.repository.CartRepository
import com.obnedor.flattummy.shopify.api.repository.RealCartRepository
import com.obnedor.flattummy.shopify.model.CartItem

class RealCartAddItemInteractor : CartAddItemInteractor {
    private val cartRepository: CartRepository

    init {
        cartRepository = RealCartRepository()
    }

    override fun execute(cartItem: CartItem) {
        cartRepository.addCartItem(cartItem)
    }
}
