/*
 * Contract for removing, updating or clearing cart items through one object.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.model.CartItem

interface CartRemoveItemInteractor {
    fun execute(cartItem: CartItem)

    fun update(cartItem: CartItem)

    fun clear()
}
