/*
 * Exposes the cart by returning watch() from a RealCartRepository this instance creates in init.
 * No operators are added, so subscribers see exactly the repository's emissions.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.api.repository.CartRepository
import com.obnedor.flattummy.shopify.api.repository.RealCartRepository
import com.obnedor.flattummy.shopify.model.Cart
import io.reactivex.Observable

class RealCartWatchInteractor : CartWatchInteractor {
    private val cartRepository: CartRepository

    init {
        cartRepository = RealCartRepository()
    }

    override fun execute(): Observable<Cart> {
        return cartRepository.watch()
    }
}
