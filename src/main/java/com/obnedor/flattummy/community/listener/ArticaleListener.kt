/*
 * Receives a list of Article objects with a blog_pos; the default does nothing.
 */
package com.obnedor.flattummy.community.listener

import com.obnedor.flattummy.community.model.Article

import java.util.ArrayList

interface ArticaleListener {
    fun getArticleResponse(arrayArticle: ArrayList<Article>, blog_pos: Int) {}
}
