/*
 * Maps an HTTP method name to the integer code passed to MAC calculation: GET is 0 through TRACE
 * at 6, and DEPRECATED_GET_OR_POST is -1. Any other name, PATCH included, falls back to GET's 0,
 * and matching is case-sensitive.
 */
package com.nd.hy.android.http.log.support;

/**
 * 根据请求方法类型获取该类型代码.
 */
public class HttpMethodCode {

    public static int methodCode(String method) {

        switch (method) {
            case "DEPRECATED_GET_OR_POST":
                return -1;
            case "GET":
                return 0x0;
            case "POST":
                return 0x1;
            case "PUT":
                return 0x2;
            case "DELETE":
                return 0x3;
            case "HEAD":
                return 0x4;
            case "OPTIONS":
                return 0x5;
            case "TRACE":
                return 0x6;
            default:
                return 0x0;
        }
    }
}
