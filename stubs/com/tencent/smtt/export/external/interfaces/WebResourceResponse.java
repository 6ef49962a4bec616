package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceResponse:
 * MIME type, encoding and data of an answer the app gives instead of the network.
 */
public class WebResourceResponse {

    private final String mimeType;
    private final String encoding;
    private final InputStream data;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
