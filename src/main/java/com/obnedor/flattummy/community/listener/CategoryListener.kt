/*
 * Receives a list of Category objects; the default body is empty, so implementers override it.
 */
package com.obnedor.flattummy.community.listener

import com.obnedor.flattummy.community.model.Category

import java.util.ArrayList

interface CategoryListener {

    fun getCategoryResponse(arrayCategory: ArrayList<Category>) {}
}
