/*
 * Returns the cart by delegating to cart() on a RealCartRepository built once per instance in
 * init, so no repository is injected.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.api.repository.CartRepository
import com.obnedor.flattummy.shopify.api.repository.RealCartRepository
import com.obnedor.flattummy.shopify.model.Cart

class RealCartFetchInteractor : CartFetchInteractor {
    private val cartRepository: CartRepository

    init {
        cartRepository = RealCartRepository()
    }

    override fun execute(): Cart {
        return cartRepository.cart()
    }
}
