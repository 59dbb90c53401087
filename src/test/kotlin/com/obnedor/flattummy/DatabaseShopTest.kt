/*
 * The database-backed cart merges repeated adds of one variant, totals by price, and updates or
 * removes stored items found by variant id. Totals are checked with a tolerance after each change.
 */
package com.obnedor.flattummy

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.shopify.model.Cart
import com.obnedor.flattummy.shopify.model.CartItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** The cart kept in the database. */
@RunWith(RobolectricTestRunner::class)
class DatabaseShopTest {
    @Test
    fun cartAddUpdateRemove() {
        // DatabaseHelper is initialised before any Cart is made.
        DatabaseHelper.inIt(ApplicationProvider.getApplicationContext<Context>())
        val cart = Cart()
        // Clearing first makes the quantities and totals below start from zero.
        cart.clear()
        val tee = CartItem("p1", "v1", "Tee", "M", BigDecimal("12.50"), BigDecimal("15.00"), "TEE-M")
        cart.add(tee)
        // The same variant added twice is expected to merge into one row with quantity 2, giving 2
        // + 1 = 3 in total.
        cart.add(tee)
        cart.add(CartItem("p2", "v2", "Band", "Red", BigDecimal("5.00"), BigDecimal("0"), "BAND-R"))
        assertEquals(3, cart.totalQuantity())
        // The sum uses price, not the second amount: 2 × 12.50 + 5.00 = 30.00.
        assertEquals(30.0, cart.totalPrice().toDouble(), 0.001)
        assertEquals(BigDecimal("12.50"), cart.cartItems()[0].price)

        val stored = cart.findByProductVariantId("v1")!!
        stored.quantity = 5
        cart.update(stored)
        // Setting quantity 5 gives 5 × 12.50 + 5.00 = 67.50.
        assertEquals(67.5, cart.totalPrice().toDouble(), 0.001)

        cart.remove(stored)
        assertNull(cart.findByProductVariantId("v1"))
        assertEquals(listOf("Band"), cart.cartItems().map { it.productTitle })
    }
}
