package com.obnedor.flattummy.shopify.model

import java.math.BigDecimal

/**
 * What the app sends to the shop's checkout.
 */
class Checkout {

    /**
     * One cart line: the variant, its title, how many and the unit price.
     */
    class LineItem(val variantId: String, val title: String, val quantity: Int, val price: BigDecimal)
}
