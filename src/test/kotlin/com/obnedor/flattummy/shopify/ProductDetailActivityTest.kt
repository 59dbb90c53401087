/*
 * Opens the product screen with a Product taken from the collections ApiManager returns, sometimes
 * with variants filtered out. The tests choose a flavor and a program through bottom-sheet
 * pickers. They then check the shown texts and what Add to Cart stores in the persistent Cart. One
 * test may open several screens. Because the cart is cleared only before each test, lines from an
 * earlier screen in the same test remain and are asserted in the order they were added.
 */
package com.obnedor.flattummy.shopify

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.api.ApiManager
import com.obnedor.flattummy.shopify.model.Cart
import com.obnedor.flattummy.shopify.model.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.Duration

/** A product's variants, price and add to cart. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    // The app's database outlives one test's application
    @Before
    fun emptyCart() = Cart().clear()

    // The product as the Shop tab hands it on, with the variants whose titles pass [keep]
    private fun open(title: String, keep: (String) -> Boolean = { true }): ProductDetailActivity {
        // The success callback fills product only once idle() runs. The failure callback rethrows,
        // so a failed load fails the test.
        var product: Product? = null
        ApiManager.getInstance().collections({ product = it[0].products.first { p -> p.title == title } }, { throw it })
        idle()
        // Filtering the variant list before building the intent decides which flavor and program
        // pairs exist. The product travels as the "product" extra.
        product!!.variantEdgeList = product!!.variantEdgeList.filter { keep(it.node.title) }
        val intent = Intent(app, ProductDetailActivity::class.java).putExtra("product", product)
        return Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
    }

    // Turns the bottom sheet's picker to the given row and taps Done
    private fun pick(row: Int) {
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<NumberPicker>(R.id.np_string).value = row
        sheet.findViewById<View>(R.id.tv_done).performClick()
    }

    /**
     * Returns "" for a hidden view, so an absent old price compares equal to an empty string.
     */
    private fun shown(detail: ProductDetailActivity, id: Int) =
        detail.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun pickedVariantGoesIntoTheCart() {
        val detail = open("Protein Shake")
        // The first selection is Chocolate and 14 Day, priced $49.95 with an old price of $59.95.
        assertEquals(listOf("Chocolate", "14 Day", "$49.95", "$59.95"),
            listOf(R.id.tv_pro_flavor, R.id.tv_pro_program, R.id.tv_pro_price, R.id.tv_pro_oldprice).map { shown(detail, it) })

        detail.findViewById<View>(R.id.view_program).performClick()
        pick(1)
        // Program row 1 is 28 Day. Its variant has no old price, so that view is hidden.
        assertEquals(listOf("28 Day", "$89.95", ""), listOf(R.id.tv_pro_program, R.id.tv_pro_price, R.id.tv_pro_oldprice).map { shown(detail, it) })

        detail.findViewById<View>(R.id.bt_addcart).performClick()
        val item = Cart().cartItems().single()
        assertEquals(listOf("gid://shopify/ProductVariant/1012", "Chocolate/28 Day", "FT-SHAKE-CHOC-28"), listOf(item.productVariantId, item.variantTitle, item.sku))
        assertEquals(BigDecimal("89.95"), item.price)
        assertEquals(1, item.quantity)
        // The positive button of the confirmation alert is expected to open the cart screen.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(CartActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun soldOutVariantIsRefusedAndASingleVariantProductAddsItsOnlyOne() {
        val shake = open("Protein Shake")
        shake.findViewById<View>(R.id.view_flavor).performClick()
        // Flavor row 2 is Strawberry, a sold-out variant. Adding it shows an alert whose positive
        // button finishes the screen, and nothing reaches the cart.
        pick(2)
        assertEquals("Strawberry", shown(shake, R.id.tv_pro_flavor))
        shake.findViewById<View>(R.id.bt_addcart).performClick()
        val soldOut = latestAlert()
        assertEquals("Sorry girl, this is out of stock!", soldOut.findViewById<TextView>(android.R.id.message)!!.text.toString())
        soldOut.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shake.isFinishing)
        assertTrue(Cart().cartItems().isEmpty())

        val band = open("Resistance Band")
        // A product with one variant hides the flavor row and adds that variant, titled Default
        // Title.
        assertEquals(View.GONE, band.findViewById<View>(R.id.view_flavor).visibility)
        band.findViewById<View>(R.id.bt_addcart).performClick()
        assertEquals(listOf("Default Title"), Cart().cartItems().map { it.variantTitle })
    }

    @Test
    fun aSingleFlavorOrAFlavorWithoutTheShownProgramFindsItsVariant() {
        // With only Chocolate variants the flavor row is hidden, yet the program picker still
        // switches to 28 Day at $89.95.
        val chocolate = open("Protein Shake") { it.startsWith("Chocolate/") }
        assertEquals(View.GONE, chocolate.findViewById<View>(R.id.view_flavor).visibility)
        chocolate.findViewById<View>(R.id.view_program).performClick()
        pick(1)
        assertEquals(listOf("28 Day", "$89.95"), listOf(R.id.tv_pro_program, R.id.tv_pro_price).map { shown(chocolate, it) })
        chocolate.findViewById<View>(R.id.bt_addcart).performClick()
        assertEquals(listOf("Chocolate/28 Day"), Cart().cartItems().map { it.variantTitle })

        // Vanilla Pod/28 Day is removed here. Choosing 28 Day and then Vanilla Pod must land on
        // the Vanilla Pod variant that exists: 14 Day at $49.95.
        val shake = open("Protein Shake") { it != "Vanilla Pod/28 Day" }
        shake.findViewById<View>(R.id.view_program).performClick()
        pick(1)
        shake.findViewById<View>(R.id.view_flavor).performClick()
        pick(1)
        assertEquals(listOf("Vanilla Pod", "14 Day", "$49.95"), listOf(R.id.tv_pro_flavor, R.id.tv_pro_program, R.id.tv_pro_price).map { shown(shake, it) })
        shake.findViewById<View>(R.id.bt_addcart).performClick()
        // Both lines remain because the cart is cleared only before each test.
        assertEquals(listOf("Chocolate/28 Day", "Vanilla Pod/14 Day"), Cart().cartItems().map { it.variantTitle })
    }
}
