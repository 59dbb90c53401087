/*
 * Unchecked exception whose only content is the message given to RuntimeException.
 */
package com.obnedor.flattummy.shopify.model

class UserMessageError(message: String) : RuntimeException(message)
