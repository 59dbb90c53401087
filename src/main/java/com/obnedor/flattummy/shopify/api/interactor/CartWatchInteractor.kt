/*
 * Contract for observing the cart as an RxJava Observable of Cart values.
 */
package com.obnedor.flattummy.shopify.api.interactor

import com.obnedor.flattummy.shopify.model.Cart
import io.reactivex.Observable

interface CartWatchInteractor {
    fun execute(): Observable<Cart>
}
