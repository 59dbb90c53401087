/*
 * Passes a message back; the default body ignores it, so overriding is optional.
 */
package com.obnedor.flattummy.subscription

interface CancelListener {
    fun getCancelResponse(str_msg: String) {}
}
