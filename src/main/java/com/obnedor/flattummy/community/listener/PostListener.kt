/*
 * Delivers three lists in one callback: User, PrimaryGroup and Post objects. The default body is
 * empty, so implementers override it to use them.
 */
package com.obnedor.flattummy.community.listener

import com.obnedor.flattummy.community.model.Post
import com.obnedor.flattummy.community.model.PrimaryGroup
import com.obnedor.flattummy.community.model.User

import java.util.ArrayList

interface PostListener {

    fun getPostResponse(arrayUser: ArrayList<User>, arrayPrimaryGroup: ArrayList<PrimaryGroup>, arrayPost: ArrayList<Post>) {}
}
