// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): hands out loggers.
package com.criteo.publisher.logging;

public class LoggerFactory {
    public static g getLogger(Class<?> type) {
        return new g(type.getSimpleName());
    }
}
