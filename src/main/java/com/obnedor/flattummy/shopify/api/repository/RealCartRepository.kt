package com.obnedor.flattummy.shopify.api.repository

import com.obnedor.flattummy.shopify.model.Cart
import com.obnedor.flattummy.shopify.model.CartItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The cart in the database, through one Cart shared by every repository (each interactor builds its
 * own), so its lock orders all changes; watchers get the cart again after each change. Building one
 * touches no database, as SampleApplication builds an interactor before the database exists.
 */
class RealCartRepository : CartRepository {

    companion object {
        /**
         * Kept in the companion, so every instance shares one cart and one subject.
         */
        private val cart = Cart()
        /**
         * A BehaviorSubject replays its latest value, so a new watcher gets the cart at once. The
         * same Cart object is emitted every time, so watchers see its current state, not a
         * snapshot.
         */
        private val changes = BehaviorSubject.createDefault(cart)
    }

    override fun cart(): Cart {
        return cart
    }

    override fun addCartItem(cartItem: CartItem) {
        cart.add(cartItem)
        // Watchers are notified only after the change is done.
        changes.onNext(cart)
    }

    override fun removeCartItem(cartItem: CartItem) {
        cart.remove(cartItem)
        changes.onNext(cart)
    }

    override fun updateCartItem(cartItem: CartItem) {
        cart.update(cartItem)
        changes.onNext(cart)
    }

    override fun clear() {
        cart.clear()
        changes.onNext(cart)
    }

    override fun watch(): Observable<Cart> {
        return changes
    }
}
