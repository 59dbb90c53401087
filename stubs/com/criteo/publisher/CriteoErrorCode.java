// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): why an ad did not load.
package com.criteo.publisher;

public enum CriteoErrorCode {
    ERROR_CODE_NO_FILL,
    ERROR_CODE_NETWORK_ERROR
}
