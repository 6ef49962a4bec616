/*
 * Immutable record of a server error body, except for the raw text, which is attached afterwards
 * through the package-private setJson. ClientResourceUtils.parseExtraErrorInfo builds it, and
 * toObject delegates to that parser. ResourceException.createJsonConvertException also builds one,
 * and ResourceException.getMessage prefers its message.
 */
package com.nd.smartcan.core.restful;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端返回的错误体：{"code","message","request_id","host_id","server_time",...}，
 * 其余字段放在扩展信息中
 */
public class ExtraErrorInfo {
    private final String mCode;
    private final String mMessage;
    private final String mID;
    private final String mHost;
    private final String mServerTime;
    private final Map<String, Object> mExInfo;
    private String mJson;

    public ExtraErrorInfo(String code, String message, String requestId, String hostId,
                          String serverTime, Map<String, Object> exInfo) {
        mCode = code;
        mMessage = message;
        mID = requestId;
        mHost = hostId;
        mServerTime = serverTime;
        // A null extension map is replaced by an empty one, so getExInfo never throws and simply
        // returns null for unknown keys.
        mExInfo = exInfo == null ? new HashMap<String, Object>() : exInfo;
    }

    /** 解析服务端错误体；不是 JSON 对象时整个错误体作为说明 */
    public static ExtraErrorInfo toObject(String body) {
        return ClientResourceUtils.parseExtraErrorInfo(body);
    }

    public String getCode() {
        // The code is turned into an empty string when missing so callers can compare it without a
        // null check; the other getters may return null.
        return mCode == null ? "" : mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getID() {
        return mID;
    }

    public String getHost() {
        return mHost;
    }

    public String getServerTime() {
        return mServerTime;
    }

    public Object getExInfo(String key) {
        return mExInfo.get(key);
    }

    /** 原始错误体 */
    public String getJson() {
        return mJson;
    }

    /**
     * Package-private, so only code in this package can attach the raw body.
     */
    void setJson(String json) {
        mJson = json;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so a missing code prints as null here even though getCode returns
        // an empty string.
        return "code=" + mCode + ", message=" + mMessage;
    }
}
