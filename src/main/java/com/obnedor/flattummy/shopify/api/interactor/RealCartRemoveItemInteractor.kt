/*
 * Forwards each call one-to-one to a RealCartRepository created in init. execute goes to
 * removeCartItem, update goes to updateCartItem and clear goes to clear, with nothing checked or
 * changed on the way.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.api.repository.CartRepository
import com.obnedor.flattummy.shopify.api.repository.RealCartRepository
import com.obnedor.flattummy.shopify.model.CartItem

class RealCartRemoveItemInteractor : CartRemoveItemInteractor {
    private val cartRepository: CartRepository

    init { cartRepository = RealCartRepository() }

    override fun execute(cartItem: CartItem) {
        cartRepository.removeCartItem(cartItem)
    }

    override fun update(cartItem: CartItem) {
        cartRepository.updateCartItem(cartItem)
    }

    override fun clear() {
        cartRepository.clear()
    }
}
