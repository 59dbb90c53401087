/*
 * Holds one process-wide, mutable Category list shared through the companion.
 */
package com.obnedor.flattummy.community.model

class PostCategoryList {
    companion object{
        var arrPostCategory=ArrayList<Category>()

    }

}
