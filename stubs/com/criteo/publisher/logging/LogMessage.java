// Stand-in for the Criteo publisher SDK (an ad service, not rebuilt): one log line.
package com.criteo.publisher.logging;

public class LogMessage {
    public final String message;

    public LogMessage(String message) {
        this.message = message;
    }
}
