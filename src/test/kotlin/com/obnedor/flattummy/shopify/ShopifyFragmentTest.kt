/*
 * Exercises the Shop tab inside BottomNavigationActivity. The tests cover the product list of the
 * current collection, switching collection through CollectionActivity, opening a product, and a
 * stored shop dynamic link. The picker's result is carried back by hand: its result code and
 * intent are delivered to the main activity. A separate test binds one ProductAdapter view holder
 * twice, checking that a row keeps no price from the product it showed before.
 */
package com.obnedor.flattummy.shopify

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obnedor.flattummy.BottomNavigationActivity
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.adapter.ProductAdapter
import com.obnedor.flattummy.shopify.model.Product
import com.obnedor.flattummy.utility.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Shop tab of the main screen. */
@RunWith(RobolectricTestRunner::class)
class ShopifyFragmentTest {
    private val prefs = Prefs(ApplicationProvider.getApplicationContext<Context>())

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Reads one text view from every row, using "" when it is hidden, so hidden old prices still
     * line up with row positions.
     */
    private fun rows(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).map {
        row(list, it).findViewById<TextView>(id).let { view -> if (view.visibility == View.VISIBLE) view.text.toString() else "" }
    }

    @Test
    fun shopTabListsACollectionThePickerSwitchesItAndARowOpensItsProduct() {
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        // Selecting the nav item puts the fragment in R.id.container. The idle lets products load
        // and rows bind.
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_shop
        idle()
        val shop = main.supportFragmentManager.findFragmentById(R.id.container) as ShopifyFragment
        assertEquals("All Products", shop.tvCollection.text.toString())
        assertEquals(listOf("Protein Shake", "Detox Tea", "Gift Card", "Resistance Band"), rows(shop.rvProduct, R.id.tv_pro_name))
        assertEquals(listOf("$49.95", "$34.95", "$25.00", "$19.95"), rows(shop.rvProduct, R.id.tv_pro_price))
        // Only products with a compare-at price show an old price, so the tea and the gift card
        // show none.
        assertEquals(listOf("$59.95", "", "", "$24.95"), rows(shop.rvProduct, R.id.tv_pro_oldprice))

        shop.tvCollection.performClick()
        // Tapping the collection name starts CollectionActivity for a result, and the test builds
        // the picker from that same intent.
        val pick = shadowOf(main).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(CollectionActivity::class.java, pick.intent).setup().get()
        idle()
        val collections = picker.findViewById<RecyclerView>(R.id.rv_collectionlist)
        assertEquals(listOf("All Products", "Shakes & Teas", "Gifts & Gear"), rows(collections, R.id.tv_collection_title))
        row(collections, 2).performClick()
        // The picker's own result code and intent become the answer to the main activity's
        // request.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        assertEquals("Gifts & Gear", shop.tvCollection.text.toString())
        assertEquals(listOf("Gift Card", "Resistance Band"), rows(shop.rvProduct, R.id.tv_pro_name))

        row(shop.rvProduct, 1).performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("Resistance Band", (detail.getSerializableExtra("product") as Product).title)
    }

    @Test
    fun shopLinkOpensTheProductOfItsSkuOnce() {
        // With a "shop" link and a SKU stored, opening the main screen starts the detail of that
        // SKU's product, Detox Tea, and clears the SKU to "".
        prefs.dynamicLink = "shop"
        prefs.dynamicLinkShopSku = "FT-TEA-28"
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        idle()
        assertEquals("Detox Tea", (shadowOf(main).nextStartedActivity.getSerializableExtra("product") as Product).title)
        assertEquals("", prefs.dynamicLinkShopSku)

        // Because the SKU was cleared, showing the Shop tab afterwards starts no further activity.
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_shop
        idle()
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aProductWithoutVariantsKeepsNoPriceOfTheRowsLastProduct() {
        val main = Robolectric.buildActivity(BottomNavigationActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.nav_shop
        idle()
        // collectiontList is read only after the Shop tab has loaded. The second product has empty
        // lists, so it has no variant and no price.
        val adapter = ProductAdapter(listOf(ShopifyFragment.collectiontList!![0].products[0],
            Product("gid://shopify/Product/9", "Sample", "", listOf(), "", listOf(), listOf(), "")))
        val holder = adapter.createViewHolder(FrameLayout(main), 0)
        adapter.bindViewHolder(holder, 0)
        // Rebinding the same holder from the priced product to the variant-less one must leave the
        // price empty and hide the old price.
        adapter.bindViewHolder(holder, 1)
        assertEquals(listOf("Sample", "", View.GONE), listOf(holder.name.text.toString(), holder.price.text.toString(), holder.oldPrice.visibility))
    }
}
