/*
 * Immutable holder for the code and message parsed from an error body; handleResponse acts only on
 * a non-empty code.
 */
package com.nd.hy.android.http.log.modle;

/**
 * 封装 Api 错误信息.
 */
public class ApiError {
    private String code;
    private String message;

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
