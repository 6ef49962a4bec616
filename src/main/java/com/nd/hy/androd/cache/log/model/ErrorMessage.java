package com.nd.hy.androd.cache.log.model;

/**
 * 请求的错误信息
 */
public class ErrorMessage {

    /** 错误码 */
    public String code;

    /** 错误消息 */
    public String message;

    /** 异常的堆栈 */
    public String strackMessage;
}
