/*
 * Receives a list of Blog objects; implementers override it, as the default is empty.
 */
package com.obnedor.flattummy.community.listener

import com.obnedor.flattummy.community.model.Blog

import java.util.ArrayList

interface BlogListener {

    fun getBlogResponse(arrayBlog: ArrayList<Blog>) {}
}
