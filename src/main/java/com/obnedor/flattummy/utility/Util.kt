package com.obnedor.flattummy.utility

/**
 * Small helpers for the shop's models.
 */
object Util {

    // The reference itself, or a NullPointerException with the message when it is null
    fun <T> checkNotNull(reference: T?, message: String): T {
        // A non-null value is returned unchanged.
        if (reference == null) {
            throw NullPointerException(message)
        }
        return reference
    }

    // A new list holding each item of source passed through transformer, in order
    fun <T, R> mapItems(source: kotlin.collections.Collection<T>, transformer: (T) -> R): List<R> {
        // Sized to the source up front. An empty source gives an empty list.
        val result = ArrayList<R>(source.size)
        for (item in source) {
            result.add(transformer(item))
        }
        return result
    }
}
