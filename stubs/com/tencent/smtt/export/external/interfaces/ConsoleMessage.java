package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.ConsoleMessage.
 */
public interface ConsoleMessage {

    enum MessageLevel {
        TIP, LOG, WARNING, ERROR, DEBUG
    }

    MessageLevel messageLevel();

    String message();

    String sourceId();

    int lineNumber();
}
