/*
 * Shows a two-column grid of one collection's products, with the collections fetched through
 * ApiManager each time the view is created. The fetched list is kept in the companion so
 * CollectionActivity can show it. showCollection() copies one collection's products into
 * productList and refreshes the grid, and a position returned by CollectionActivity picks another
 * collection. After each load, a sku saved in Prefs is looked up across all products, and the
 * first product with a matching variant opens in ProductDetailActivity, just as a tapped product
 * does.
 */
package com.obnedor.flattummy.shopify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnedor.flattummy.R
import com.obnedor.flattummy.shopify.adapter.ProductAdapter
import com.obnedor.flattummy.shopify.api.ApiManager
import com.obnedor.flattummy.shopify.model.Collection
import com.obnedor.flattummy.shopify.model.Product
import com.obnedor.flattummy.utility.Prefs

/**
 * The shop: the products of one collection (the first at start), the collection picker, the cart,
 * and the product whose sku a shop link stored.
 */
class ShopifyFragment : Fragment() {

    companion object {
        // The collections last loaded; CollectionActivity lists them and answers a position in it
        var collectiontList: List<Collection>? = null
        /**
         * Ties the CollectionActivity result back to onActivityResult().
         */
        private const val REQUEST_COLLECTION = 124
    }

    lateinit var tvCollection: TextView
    lateinit var rvProduct: RecyclerView
    /**
     * Refilled in place by showCollection(), which then notifies the adapter built on it.
     */
    private val productList = ArrayList<Product>()
    var pref: Prefs? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_shopify, container, false)
        pref = Prefs(activity!!)
        tvCollection = view.findViewById(R.id.tv_collection)
        rvProduct = view.findViewById(R.id.rv_productlist)
        rvProduct.layoutManager = GridLayoutManager(activity, 2)
        val adapter = ProductAdapter(productList)
        adapter.setOnItemClickListner(object : ProductAdapter.OnItemClickListner {
            override fun onItemClick(position: Int, product: Product) {
                openProduct(product)
            }
        })
        rvProduct.adapter = adapter

        tvCollection.setOnClickListener {
            startActivityForResult(Intent(activity, CollectionActivity::class.java), REQUEST_COLLECTION)
        }
        view.findViewById<FrameLayout>(R.id.view_cart).setOnClickListener {
            startActivity(Intent(activity, CartActivity::class.java))
        }

        // The callbacks run after the request ends. isAdded skips the screen work once the
        // fragment has left its activity, but the list is still stored.
        ApiManager.getInstance().collections({ list ->
            collectiontList = list
            if (isAdded) {
                showCollection(0)
                openLinkedProduct()
            }
        }, { error ->
            if (isAdded) Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
        })
        return view
    }

    private fun showCollection(position: Int) {
        // If there is no list yet or the position is out of range, the grid stays as it was.
        val collection = collectiontList?.getOrNull(position) ?: return
        tvCollection.text = collection.title
        productList.clear()
        productList.addAll(collection.products)
        rvProduct.adapter!!.notifyDataSetChanged()
    }

    // A shop link with a sku opens that product once; the sku is cleared when found
    private fun openLinkedProduct() {
        val sku = pref!!.dynamicLinkShopSku
        if (sku == "") return
        for (collection in collectiontList!!) {
            for (product in collection.products) {
                // A product matches if any of its variants carries the sku; collection order, then
                // product order, decides which match wins.
                if (product.variantEdgeList.any { it.node.sku == sku }) {
                    // The sku is cleared before opening, so a later load does not open the product
                    // again.
                    pref!!.dynamicLinkShopSku = ""
                    openProduct(product)
                    return
                }
            }
        }
    }

    private fun openProduct(product: Product) {
        val intent = Intent(activity, ProductDetailActivity::class.java)
        intent.putExtra("product", product)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COLLECTION && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra gives position 0, the first collection; a cancelled pick changes
            // nothing.
            showCollection(data.getIntExtra("position", 0))
        }
    }
}
