package com.obnedor.flattummy

/**
 * Build settings the app reads: the Shopify shop and its Storefront access token. Placeholders;
 * both must be non-empty, or SampleApplication stops at launch.
 */
object BuildConfig {
    /**
     * A bare host name, with no scheme and no trailing slash.
     */
    const val SHOP_DOMAIN = "shop-app.example"
    const val API_KEY = "<API_KEY>"
}
