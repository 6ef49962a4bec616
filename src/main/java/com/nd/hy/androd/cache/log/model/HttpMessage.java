/*
 * Record of one HTTP request kept entirely as strings, including status, duration and timestamp.
 * errorMessage carries the failure details.
 */
package com.nd.hy.androd.cache.log.model;

/**
 * 一次 HTTP 请求的记录
 */
public class HttpMessage {

    public String url;

    public String method;

    public String requestHeader;

    public String requestBody;

    /** 状态码 */
    public String stateCode;

    /** 耗时，如 "120ms" */
    public String responseTime;

    /** 记录时刻（毫秒） */
    public String time;

    public String responseBody;

    /** 错误信息，成功时为 null */
    public ErrorMessage errorMessage;
}
