package com.obnedor.flattummy.shopify.model

import java.io.Serializable

/**
 * A collection of the shop with its products, as ApiManager loads them.
 */
class Collection(val id: String, val title: String, val products: List<Product>) : Serializable
