package com.obnedor.flattummy.utility

import java.util.Locale

/**
 * The device's settings the app adapts to.
 */
class Config {

    // The device's language code ("en", "es", "fr", ...).
    val systemLan: String
        get() = Locale.getDefault().language

    // The same value for callers that ask for it as a method.
    @JvmName("systemLanguage")
    fun getSystemLan(): String = systemLan
}
