/*
 * Keeps one mutable list of Blog objects in a companion object, shared by all code that reads or
 * replaces arrBlog.
 */
package com.obnedor.flattummy.community.model

import java.util.ArrayList

class BlogList() {

    companion object {
        var arrBlog = ArrayList<Blog>()
    }
}
