/*
 * Drives the cart screen against the app's persistent Cart. Lines are added with Cart().add before
 * the activity opens. The test then reads row names and the subtotal, changes a quantity through
 * the bottom-sheet picker, removes a row and taps checkout. Checkout is expected to open the
 * shop's cart URL in PurchaseWebviewActivity under request 123. The result that comes back for
 * that request empties the cart. idle() follows each step that posts work, because rows are only
 * bound after the main looper runs.
 */
package com.obnedor.flattummy.shopify

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.BuildConfig
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.model.Cart
import com.obnedor.flattummy.shopify.model.CartItem
import com.obnedor.flattummy.subscription.PurchaseWebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.time.Duration

/** The cart screen and checkout from it. */
@RunWith(RobolectricTestRunner::class)
class CartActivityTest {
    /**
     * Each fixture carries a price followed by a compare-at price. The subtotal sums the first, so
     * one tea and one band give 59.95 + 19.95 = $79.90.
     */
    private val tea = CartItem("gid://shopify/Product/102", "gid://shopify/ProductVariant/1022", "Detox Tea", "28 Day Program",
        BigDecimal("59.95"), BigDecimal("69.95"), "FT-TEA-28")
    private val band = CartItem("gid://shopify/Product/104", "gid://shopify/ProductVariant/1041", "Resistance Band", "Default Title",
        BigDecimal("19.95"), BigDecimal("24.95"), "FT-BAND-M")

    /**
     * Advances the main looper by one second so posted and delayed work, such as list layout, runs
     * before views are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    // The app's database outlives one test's application
    @Before
    fun emptyCart() = Cart().clear()

    private fun open(): CartActivity {
        val screen = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        idle()
        return screen
    }

    private fun subtotal(screen: CartActivity) = screen.findViewById<TextView>(R.id.tv_pro_subtotal).text.toString()

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers idle
     * first or the !! fails.
     */
    private fun row(screen: CartActivity, position: Int) =
        screen.findViewById<RecyclerView>(R.id.rv_cartlist).findViewHolderForAdapterPosition(position)!!.itemView

    private fun names(screen: CartActivity): List<String> {
        idle()
        val list = screen.findViewById<RecyclerView>(R.id.rv_cartlist)
        return (0 until list.adapter!!.itemCount).map { row(screen, it).findViewById<TextView>(R.id.tv_pro_name).text.toString() }
    }

    @Test
    fun quantityAndRemoveChangeTheSubtotal() {
        Cart().add(tea)
        Cart().add(band)
        val screen = open()
        assertEquals(listOf("Detox Tea", "Resistance Band"), names(screen))
        assertEquals("$79.90", subtotal(screen))

        // The quantity sheet's picker runs from 1 to 10. Choosing 3 for the tea gives 3 × 59.95 +
        // 19.95 = $199.80, and the subtotal changes before any idle.
        row(screen, 0).findViewById<View>(R.id.tv_qty).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val picker = sheet.findViewById<NumberPicker>(R.id.np_string)
        assertEquals(1 to 10, picker.minValue to picker.maxValue)
        picker.value = 3
        sheet.findViewById<View>(R.id.tv_done).performClick()
        assertEquals("$199.80", subtotal(screen))
        idle()
        assertEquals("3", row(screen, 0).findViewById<TextView>(R.id.tv_qty).text.toString())

        // Removing the band leaves 3 × 59.95 = $179.85.
        row(screen, 1).findViewById<View>(R.id.iv_remove).performClick()
        assertEquals(listOf("Detox Tea"), names(screen))
        assertEquals("$179.85", subtotal(screen))
    }

    @Test
    fun fractionalPricesAddUpExactly() {
        // BigDecimal sums three 0.10 prices to exactly 0.30. assertEquals uses BigDecimal.equals,
        // which also compares scale, so the total must keep two decimals.
        for (n in 1..3) Cart().add(CartItem("p$n", "v$n", "Sample $n", "Default Title", BigDecimal("0.10"), BigDecimal("0"), "S-$n"))
        assertEquals(BigDecimal("0.30"), Cart().totalPrice())
    }

    @Test
    fun checkoutShowsTheShopPageAndItsOrderEmptiesTheCart() {
        Cart().add(tea)
        // The same variant added twice is expected to form one line of quantity 2, which the URL
        // encodes as 1022:2.
        Cart().add(tea)
        val screen = open()
        screen.findViewById<View>(R.id.bt_checkout).performClick()
        idle()
        val web = shadowOf(screen).nextStartedActivityForResult
        assertEquals(123, web.requestCode)
        assertEquals("https://" + BuildConfig.SHOP_DOMAIN + "/cart/1022:2", web.intent.getStringExtra("url"))
        // The started intent builds the web page so the test can check that its WebView loads
        // exactly the url extra.
        val page = Robolectric.buildActivity(PurchaseWebviewActivity::class.java, web.intent).setup().get()
        assertEquals(web.intent.getStringExtra("url"), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Even a cancelled result for the checkout request clears the cart and the list.
        shadowOf(screen).receiveResult(web.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(emptyList<CartItem>(), Cart().cartItems())
        assertEquals(emptyList<String>(), names(screen))
    }

    @Test
    fun emptyCartUnsellableLineOrNoCheckoutKeepTheCart() {
        // With an empty cart, checkout shows this alert and starts nothing.
        open().findViewById<View>(R.id.bt_checkout).performClick()
        val empty = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Sorry girl, cart is currently empty.", empty.findViewById<TextView>(android.R.id.message)!!.text.toString())

        Cart().add(CartItem("gid://shopify/Product/101", "gid://shopify/ProductVariant/1015", "Protein Shake", "Strawberry/14 Day",
            BigDecimal("49.95"), BigDecimal("59.95"), "FT-SHAKE-STR-14"))
        val screen = open()
        screen.findViewById<View>(R.id.bt_checkout).performClick()
        idle()
        // A line the shop reports as out of stock yields a toast naming its variant title, and no
        // activity is started.
        assertEquals("Strawberry/14 Day is out of stock", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)

        // A result for request 123 that arrives with no checkout started leaves the line in the
        // cart.
        shadowOf(screen).callOnActivityResult(123, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(listOf("Protein Shake"), names(screen))
    }
}
