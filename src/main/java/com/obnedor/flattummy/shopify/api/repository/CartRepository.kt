/*
 * Storage boundary for the cart: a synchronous read, then add, remove, update and clear of items,
 * and watch, which returns an Observable of Cart.
 */
package com.obnedor.flattummy.shopify.api.repository

import com.obnedor.flattummy.shopify.model.Cart
import com.obnedor.flattummy.shopify.model.CartItem
import io.reactivex.Observable

interface CartRepository {
    fun cart(): Cart

    fun addCartItem(cartItem: CartItem)

    fun removeCartItem(cartItem: CartItem)

    fun updateCartItem(cartItem: CartItem)

    fun clear()

    fun watch(): Observable<Cart>
}
