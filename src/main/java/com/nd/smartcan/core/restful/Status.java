/*
 * Pairs a numeric code with an optional description. Codes from 1000 up mark failures decided on
 * the client, such as no network or a cancel by an interceptor. Lower codes carry HTTP status
 * codes taken from responses. Equality and hashing use the code alone.
 */
package com.nd.smartcan.core.restful;

/**
 * 请求状态：HTTP 状态码，或 1000 以上的连接器错误、客户自定义错误
 */
public final class Status {

    /** 网络连接失败（未连上服务端，或没有网络） */
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(1000,
            "Network connection failed");
    /** 与服务端通信中断（读写超时、连接被关闭） */
    public static final Status CONNECTOR_ERROR_COMMUNICATION = new Status(1001, "Communication error");
    /** 客户端内部错误（如 JSON 转换失败） */
    public static final Status CONNECTOR_ERROR_INTERNAL = new Status(1002, "Internal connector error");
    /** 请求被发送拦截器取消 */
    public static final Status CUSTOMIZE_CANCLE_BY_INTERCEPTOR = new Status(1100, "Request cancelled by interceptor");

    private final int mCode;
    private final String mDescription;

    public Status(int code) {
        this(code, null);
    }

    public Status(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Returns an empty string instead of null for a missing description, while toString tests the
     * raw null.
     */
    public String getDescription() {
        return mDescription == null ? "" : mDescription;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores the description, so new Status(1000) equals
        // CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED and can be used to test for it.
        return o instanceof Status && ((Status) o).mCode == mCode;
    }

    @Override
    public int hashCode() {
        // Hashing uses only the code, matching equals.
        return mCode;
    }

    @Override
    public String toString() {
        // 404 with Not Found gives 404 Not Found, while new Status(500) gives just 500.
        return mCode + (mDescription == null ? "" : " " + mDescription);
    }
}
