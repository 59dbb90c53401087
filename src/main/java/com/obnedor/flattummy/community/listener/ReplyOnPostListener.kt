/*
 * An argument-less callback with an empty default body, overridden by implementers that need it.
 */
package com.obnedor.flattummy.community.listener

interface ReplyOnPostListener {
    fun getReplyOnPostResponse() {}
}
