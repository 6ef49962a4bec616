/*
 * Thrown by data sources when fetching fails. It carries a numeric code along with the message and
 * an optional cause. The one-argument constructor uses CODE_UNKNOWN with no cause.
 */
package com.nd.smartcan.datalayer.exception;

/**
 * 数据层异常：数据源取数失败的原因（可带网络层的原始异常）。
 * 错误码 {@link #CODE_REQUEST_FAILED}（21）表示请求服务端失败，调用方应把异常交给业务层
 */
public class SdkException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int CODE_UNKNOWN = 0;
    public static final int CODE_REQUEST_FAILED = 21;

    private final int mCode;

    public SdkException(String message) {
        this(CODE_UNKNOWN, message, null);
    }

    public SdkException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
