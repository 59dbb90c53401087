/*
 * A serializable article record whose fields are all strings defaulting to empty. It can be built
 * empty and filled field by field, or through the full constructor. That constructor sets every
 * field except created_at, which stays empty unless assigned afterward.
 */
package com.obnedor.flattummy.community.model

import java.io.Serializable

class Article : Serializable
{
    var id = ""
    var title = ""
    var created_at = ""
    var updated_at = ""
    var body_html = ""
    var blog_id = ""
    var author = ""
    var user_id = ""
    var published_at = ""
    var summary_html = ""
    var template_suffix = ""
    var handle = ""
    var tags = ""
    var admin_graphql_api_id = ""
    var image = ""

    // Leaves every field at its empty-string default.
    constructor()
    {

    }

    // The parameter order differs from the field order, and created_at is absent. Positional
    // callers must follow this list, not the declarations.
    constructor(
        id: String, title: String, updated_at: String,
        body_html: String, blog_id: String, author: String,
        user_id: String, published_at: String, summary_html: String,
        template_suffix: String, handle: String, tags: String,
        admin_graphql_api_id: String, image: String
    ) {
        this.id = id
        this.title = title
        this.updated_at = updated_at
        this.body_html = body_html
        this.blog_id = blog_id
        this.author = author
        this.user_id = user_id
        this.published_at = published_at
        this.summary_html = summary_html
        this.template_suffix = template_suffix
        this.handle = handle
        this.tags = tags
        this.admin_graphql_api_id = admin_graphql_api_id
        this.image = image

    }
}
