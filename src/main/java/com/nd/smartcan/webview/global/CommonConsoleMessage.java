/*
 * Holds one WebView console message, with its level, text, source id and line number. The
 * constructor sets all four values once and the accessors only read them, so a message from either
 * WebView engine can be passed on as the same type.
 */
package com.nd.smartcan.webview.global;

import android.webkit.ConsoleMessage;

/**
 * 系统 WebView 与 X5 WebView 共用的控制台消息
 */
public class CommonConsoleMessage {
    private final ConsoleMessage.MessageLevel mLevel;
    private final String mMessage;
    private final String mSourceId;
    private final int mLineNumber;

    public CommonConsoleMessage(ConsoleMessage.MessageLevel level, String message, String sourceId, int lineNumber) {
        mLevel = level;
        mMessage = message;
        mSourceId = sourceId;
        mLineNumber = lineNumber;
    }

    public ConsoleMessage.MessageLevel messageLevel() {
        return mLevel;
    }

    public String message() {
        return mMessage;
    }

    public String sourceId() {
        return mSourceId;
    }

    public int lineNumber() {
        return mLineNumber;
    }
}
