/*
 * Holds one storefront product: its text fields, its Storefront image and variant edges, and a
 * pagination cursor. The init block runs most constructor arguments through Util.checkNotNull, but
 * stores the two edge lists as given. There are two kinds of equality. equalsById compares id
 * alone. equals and hashCode both use id, title, the two edge lists and cursor, so description,
 * descriptionHtml and variantName never affect them.
 */
package com.obnedor.flattummy.shopify.model

import com.shopify.buy3.Storefront
import com.obnedor.flattummy.utility.Util

import java.io.Serializable

class Product(

        id: String,
        title: String,
        description: String,
        variantName: List<Storefront.ProductOption>,
        descriptionHtml: String,
        imageEdgeList: List<Storefront.ImageEdge>,
        variantEdgeList: List<Storefront.ProductVariantEdge>,
        cursor: String
) : Serializable {

    val id: String
    val title: String
    val description: String
    val variantName: List<Storefront.ProductOption>
    val descriptionHtml: String
    val imageEdgeList: List<Storefront.ImageEdge>
    /**
     * This is the only reassignable field, and it feeds equals and hashCode. Reassigning it
     * changes the product's hash, so don't do so while the product is held in a hash-based set or
     * used as a map key.
     */
    var variantEdgeList: List<Storefront.ProductVariantEdge>
    val cursor: String

    init {
        this.id = Util.checkNotNull(id, "id == null")
        this.title = Util.checkNotNull(title, "title == null")
        this.description = Util.checkNotNull(description, "description == null")
        this.variantName = Util.checkNotNull(variantName, "description == null")
        this.descriptionHtml = Util.checkNotNull(descriptionHtml, "descriptionHtml == null")
        this.imageEdgeList = imageEdgeList
        this.variantEdgeList = variantEdgeList
        this.cursor = Util.checkNotNull(cursor, "cursor == null")
    }


    /**
     * The output labels imageEdgeList as image and variantEdgeList as price, and leaves out
     * variantName.
     */
    override fun toString(): String {
        return ("Product{"
                + "id='" + id + '\''
                + ", title='" + title + '\''
                + ", description='" + description + '\''
                + ", descriptionHtml='" + descriptionHtml + '\''
                + ", image='" + imageEdgeList + '\''
                + ", price='" + variantEdgeList + '\''
                + ", cursor='" + cursor + '\''
                + '}')
    }

    /**
     * Two products with the same id but a different title or cursor match here, though equals
     * would reject them.
     */
    fun equalsById(other: Product): Boolean {
        return id == other.id
    }


    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Product) return false

        if (id != o.id) return false
        if (title != o.title) return false
        if (imageEdgeList != o.imageEdgeList) return false
        return if (variantEdgeList != o.variantEdgeList) false else cursor == o.cursor
    }

    override fun hashCode(): Int {
        // Combines the same five fields that equals compares, so equal products always get equal
        // hash codes.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + imageEdgeList.hashCode()
        result = 31 * result + variantEdgeList.hashCode()
        result = 31 * result + cursor.hashCode()
        return result
    }
}
