package com.obnedor.flattummy.utility

import android.util.Base64
import java.security.MessageDigest

class ConvertBase64 {

    companion object {

        // Base64 of the UTF-8 text on one line, as an HTTP Basic header needs; DateUtils.decodeString
        // reverses it
        fun encodeString(str: String): String {
            // NO_WRAP leaves out line breaks, even for long input.
            return Base64.encodeToString(str.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }

        // MD5 digest of the UTF-8 text, as 32 lower-case hex digits
        fun Encryptmd5(str: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
            // %02x treats each byte as unsigned, so byte -1 becomes "ff".
            return digest.joinToString("") { String.format("%02x", it) }
        }
    }
}
