/*
 * Signals a failed request. The message-and-cause constructor leaves the response null, while the
 * response constructor keeps the response and uses its status line as the message.
 */
package com.nd.android.smartcan.network.exception;

import org.apache.http.HttpResponse;

/**
 * 请求执行失败：连接失败时没有响应；服务端返回非 2xx 时带上完整响应
 */
public class PerformException extends Exception {
    private static final long serialVersionUID = 1L;

    private final HttpResponse mResponse;

    public PerformException(String message, Throwable cause) {
        super(message, cause);
        mResponse = null;
    }

    public PerformException(HttpResponse response) {
        // A null response gives a null message rather than the text "null".
        super(response == null ? null : String.valueOf(response.getStatusLine()));
        mResponse = response;
    }

    public HttpResponse getResponse() {
        return mResponse;
    }
}
