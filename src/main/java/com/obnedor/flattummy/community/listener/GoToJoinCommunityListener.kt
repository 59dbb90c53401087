/*
 * A single no-argument callback whose empty default lets implementers override it only when
 * needed.
 */
package com.obnedor.flattummy.community.listener

interface GoToJoinCommunityListener {
    fun goToJoinCommunity() {}
}
