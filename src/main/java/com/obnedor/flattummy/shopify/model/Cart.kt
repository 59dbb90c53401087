/*
 * Stores the shopping cart as database rows through the DatabaseHelper singleton, keyed by product
 * variant id, and recomputes totals from those rows on each call. A per-instance
 * ReentrantReadWriteLock lets reads overlap while each write runs alone; it coordinates only
 * callers that share one Cart. DatabaseHelper.getInstance() must return non-null before any call,
 * or `!!` throws NullPointerException.
 */
package com.obnedor.flattummy.shopify.model

import com.obnedor.flattummy.DatabaseHelper
import java.math.BigDecimal
import java.util.concurrent.locks.ReentrantReadWriteLock

open class Cart {
    private val lock = ReentrantReadWriteLock()

    /**
     * Returns the stored row for this variant id, or null when none exists.
     */
    fun findByProductVariantId(productVariantId: String): CartItem? {
        val dbHelper = DatabaseHelper.getInstance()!!
        return dbHelper.getCart(productVariantId)
    }

    fun cartItems(): List<CartItem> {
        lock.readLock().lock()
        try {
            val dbHelper = DatabaseHelper.getInstance()!!
            return dbHelper.getAllCart()
        } finally {
            lock.readLock().unlock()
        }

    }

    fun totalPrice(): BigDecimal {
        lock.readLock().lock()
        try {
            // Summed in BigDecimal, so three items at 0.10 give exactly 0.30.
            var totalPrice = BigDecimal.ZERO
            val dbHelper = DatabaseHelper.getInstance()!!
            val carts = dbHelper.getAllCart()
            for(item in carts) {
                // Example: rows of quantity 2 at 3.50 and quantity 1 at 1.25 give 7.00 + 1.25 =
                // 8.25.
                totalPrice += item.getPrice() * BigDecimal(item.getQuantity())
            }
            // An empty cart yields BigDecimal 0.
            return totalPrice
        } finally {
            lock.readLock().unlock()
        }

    }

    fun totalQuantity(): Int {
        lock.readLock().lock()
        try {
            var totalQuantity = 0
            val dbHelper = DatabaseHelper.getInstance()!!
            val carts = dbHelper.getAllCart()
            // Counts units, not rows: quantities 2 and 3 give 5, and an empty cart gives 0.
            for(item in carts) {
                totalQuantity += item.getQuantity()
            }
            return totalQuantity
        } finally {
            lock.readLock().unlock()
        }

    }

    open fun add(cartItem: CartItem) {
        // The write lock spans both the lookup and the write, so two adds of a new variant on this
        // instance cannot both insert.
        lock.writeLock().lock()
        try {
            var dbHelper = DatabaseHelper.getInstance()!!
            var storedItem = dbHelper.getCart(cartItem.getProductVariantId())
            // An unknown variant is inserted as given. A known one is passed through
            // incrementQuantity(1) and written back, so the passed item's own fields are not
            // stored.
            if (storedItem == null) {
                dbHelper = DatabaseHelper.getInstance()!!
                dbHelper.addCartItem(cartItem)
            } else {
                dbHelper = DatabaseHelper.getInstance()!!
                dbHelper.updateCart(storedItem.incrementQuantity(1))
            }
        } finally {
            lock.writeLock().unlock()
        }

    }

    open fun remove(cartItem: CartItem) {
        lock.writeLock().lock()
        try {
            var dbHelper = DatabaseHelper.getInstance()!!
            var storedItem = dbHelper.getCart(cartItem.getProductVariantId())
            // Removing a variant that has no stored row does nothing.
            if (storedItem != null) {
                dbHelper = DatabaseHelper.getInstance()!!
                dbHelper.deletCartItem(cartItem.getProductVariantId())
            }
        } finally {
            lock.writeLock().unlock()
        }

    }

    open fun update(cartItem: CartItem) {
        lock.writeLock().lock()
        try {
            var dbHelper = DatabaseHelper.getInstance()!!
            var storedItem = dbHelper.getCart(cartItem.getProductVariantId())
            // Only an existing row is overwritten; an item whose variant id is not stored is not
            // inserted.
            if (storedItem != null) {
                dbHelper = DatabaseHelper.getInstance()!!
                dbHelper.updateCart(cartItem)
            }
        } finally {
            lock.writeLock().unlock()
        }

    }

    open fun clear() {
        lock.writeLock().lock()
        try {

            var dbHelper = DatabaseHelper.getInstance()!!
            // Deletes every row, so totalQuantity reads 0 afterwards.
            dbHelper.deleteAllCart()
        } finally {
            lock.writeLock().unlock()
        }

    }


}
