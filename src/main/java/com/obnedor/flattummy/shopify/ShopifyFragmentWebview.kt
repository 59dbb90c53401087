package com.obnedor.flattummy.shopify

/**
 * The Shop tab the main screen opens: the shop that ShopifyFragment shows.
 */
typealias ShopifyFragmentWebview = ShopifyFragment
