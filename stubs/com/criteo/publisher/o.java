// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): the ad event codes that
// com.criteo.publisher.l0.d relays.
package com.criteo.publisher;

public enum o {
    VALID,
    INVALID,
    INVALID_CREATIVE,
    OPEN,
    CLOSE,
    CLICK
}
