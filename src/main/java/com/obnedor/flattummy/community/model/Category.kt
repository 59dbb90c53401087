/*
 * A serializable category with an id, a name and an isSelected flag, all set by the single
 * constructor.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class Category : Serializable
{
    var id = ""
    var name = ""
    var isSelected = false

    constructor(id: String, name: String, isSelected: Boolean)
    {
        this.id = id
        this.name = name
        this.isSelected = isSelected
    }
}
