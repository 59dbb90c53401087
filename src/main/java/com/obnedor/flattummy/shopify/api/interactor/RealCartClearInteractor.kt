/*
 * Empties the cart by delegating to clear on a RealCartRepository that each instance creates
 * privately in its init block.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.api.repository.CartRepository
import com.obnedor.flattummy.shopify.api.repository.RealCartRepository

class RealCartClearInteractor : CartClearInteractor {
    private val cartRepository: CartRepository

    init {
        cartRepository = RealCartRepository()
    }

    override fun execute() {
        cartRepository.clear()
    }
}
