/*
 * Delivers a list of PostReply objects plus a separate totalCount integer; the default does
 * nothing.
 */
package com.obnedor.flattummy.community.listener

import com.obnedor.flattummy.community.model.PostReply

import java.util.ArrayList

interface PostReplyListener {

    fun getPostReplyResponse(arrayPostReply: ArrayList<PostReply>, totalCount : Int) {}
}
