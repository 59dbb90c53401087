/*
 * Passes a list of Social objects to implementers; the default body is empty.
 */
package com.obnedor.flattummy.community.listener

import com.obnedor.flattummy.community.model.Social

import java.util.ArrayList

interface SocialShortCodeListener {

    fun getSocialShortCodeResponse(arrSocial: ArrayList<Social>) {}
}
