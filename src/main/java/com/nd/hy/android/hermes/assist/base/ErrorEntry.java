/*
 * Describes the error body of a reply, with a string code, a message and the request url, and can
 * turn a non-success code into a BizException.
 */
package com.nd.hy.android.hermes.assist.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nd.hy.android.commons.bus.EventBus;

/**
 * 接口返回的错误内容 {"code":"...","message":"..."}，url 为出错的请求地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorEntry {

    private String code;

    private String message;

    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * code 为空或为 "200" 时不是错误；否则抛出 BizException（消息取 message，没有时取 code）。
     * code 为 "UC/AUTH_INVALID_TOKEN" 时先在总线上发出该事件。
     */
    public void throwExceptionIfError() throws BizException {
        // A missing code and the string "200" both count as success; any other value, including an
        // empty string, is treated as an error.
        if (code == null || "200".equals(code)) {
            return;
        }
        if (code.contains("UC/AUTH_INVALID_TOKEN")) {
            EventBus.post("UC/AUTH_INVALID_TOKEN");
        }
        // For example, code "E1" with a null message throws BizException("E1"), and the same code
        // with message "bad" throws BizException("bad").
        throw new BizException(message != null ? message : code);
    }
}
