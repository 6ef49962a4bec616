/*
 * Immutable pair of header name and header value for one extended platform.
 */
package com.nd.android.smartcan.network;

/**
 * 扩展平台信息：作为一个附加请求头（Key 为平台信息关键字，Value 为详细信息）随请求发送
 */
public class HttpExtendInfo {
    private final String mExtPlatformInfo;
    private final String mExtPlatformDetailInfo;

    public HttpExtendInfo(String extPlatformInfo, String extPlatformDetailInfo) {
        mExtPlatformInfo = extPlatformInfo;
        mExtPlatformDetailInfo = extPlatformDetailInfo;
    }

    public String getExtPlatformInfo() {
        return mExtPlatformInfo;
    }

    public String getExtPlatformDetailInfo() {
        return mExtPlatformDetailInfo;
    }

    /**
     * NetworkClientManager uses this as the identity for sharing clients. For example ("a", "b")
     * gives "a|b", and a null part appears as "null".
     */
    String key() {
        return mExtPlatformInfo + "|" + mExtPlatformDetailInfo;
    }
}
