/*
 * Delivers a Boolean like result through a callback whose default body does nothing.
 */
package com.obnedor.flattummy.community.listener

interface LikePostListener {
    fun getLikePostResponse(like : Boolean) {}
}
