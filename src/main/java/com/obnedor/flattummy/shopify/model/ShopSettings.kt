/*
 * Holds the shop's name and country code, each passed through Util.checkNotNull on construction,
 * and prints both in toString.
 */
package com.obnedor.flattummy.shopify.model

import com.obnedor.flattummy.utility.Util

class ShopSettings(name: String, countryCode: String) {

    val name: String
    val countryCode: String

    init {
        this.name = Util.checkNotNull(name, "name can't be null")
        this.countryCode = Util.checkNotNull(countryCode, "countryCode can't be null")
    }

    override fun toString(): String {
        return "ShopSettings{name='$name', countryCode='$countryCode'}"
    }

}
