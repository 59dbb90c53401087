/*
 * Delivers a list of WritePost objects; implementers override it, as the default is empty.
 */
package com.obnedor.flattummy.community.listener

import com.obnedor.flattummy.community.model.WritePost

import java.util.ArrayList

interface WritePostListener {

    fun getWritePostResponse(arrayWritePost: ArrayList<WritePost>) {}
}
