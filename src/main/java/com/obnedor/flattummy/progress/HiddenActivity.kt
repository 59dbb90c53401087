package com.obnedor.flattummy.progress

/**
 * Holds the extra key that the photo pickers read to allow several images at once.
 */
class HiddenActivity {
    companion object {
        /**
         * Callers and pickers must share this exact string.
         */
        const val ALLOW_MULTIPLE_IMAGES = "allow_multiple_images"
    }
}
