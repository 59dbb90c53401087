/*
 * Delivers a username string with a shortcodeNo integer; the default body does nothing.
 */
package com.obnedor.flattummy.community.listener

interface SocialUsernameListener {
    fun getSocialUsernameResponse(username: String, shortcodeNo : Int) {}
}
