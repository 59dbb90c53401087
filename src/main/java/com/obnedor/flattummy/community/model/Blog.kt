/*
 * A serializable blog record with string fields defaulting to empty and an isSelected flag
 * defaulting to false. Both constructors set id, handle and title. One also sets updated_at and
 * the other sets isSelected, while the remaining fields keep their defaults.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class Blog : Serializable
{
    var id = ""
    var handle = ""
    var title = ""
    var updated_at = ""
    var commentable = ""
    var feedburner = ""
    var feedburner_location = ""
    var created_at = ""
    var template_suffix = ""
    var tags = ""
    var admin_graphql_api_id = ""
    var isSelected = false

    constructor(id: String, handle: String, title: String, updated_at: String)
    {
        this.id = id
        this.handle = handle
        this.title = title
        this.updated_at = updated_at

    }

    // Differs from the first constructor only in the fourth parameter's type, Boolean rather than
    // String, and that type decides which constructor a call picks.
    constructor(id: String, handle: String, title: String, isSelected : Boolean)
    {
        this.id = id
        this.handle = handle
        this.title = title
        this.isSelected = isSelected

    }
}
