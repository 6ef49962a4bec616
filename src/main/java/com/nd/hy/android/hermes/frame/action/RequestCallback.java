/*
 * Callback contract for action requests: success gets the result, and failure gets a RequestError
 * that exposes only a message. ErrorTypeEnum is the stock implementation, with each constant
 * carrying fixed Chinese user-facing text for connection, data and generic failures.
 */
package com.nd.hy.android.hermes.frame.action;

/**
 * Action 请求的回调，在主线程调用
 */
public interface RequestCallback<Result> {

    void onSuccess(Result result);

    void onFail(RequestError error);

    /**
     * 请求错误
     */
    interface RequestError {
        String getMessage();
    }

    /**
     * 错误信息
     */
    interface ErrorInfo extends RequestError {
    }

    /**
     * 通用错误类型
     */
    enum ErrorTypeEnum implements ErrorInfo {
        CONNECTION("网络连接失败，请检查网络"),
        DATA_ERROR("数据错误"),
        CUSTOM("请求失败");

        private final String message;

        ErrorTypeEnum(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
