package com.obnedor.flattummy.subscription

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a Play purchase was signed with the app's Play licence key, so a purchase can't be
 * made up on the device.
 */
object Security {

    // The app's Base64 RSA public key from the Play Console; a placeholder here, so no purchase verifies
    const val BASE_64_ENCODED_PUBLIC_KEY = "<BASE_64_ENCODED_PUBLIC_KEY>"

    // True only when signature is the SHA1withRSA signature of signedData under the given key
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        // Any empty input fails here, before any key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w("Security", "Purchase verification failed: missing data")
            return false
        }
        return try {
            // The key is Base64 of an X.509 SubjectPublicKeyInfo encoding.
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(key)
            // The signed text is checked as its UTF-8 bytes, exactly as received, so any
            // reformatting breaks the signature.
            verifier.update(signedData.toByteArray())
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            Log.w("Security", "Purchase verification failed: $e")
            false
        }
    }
}
