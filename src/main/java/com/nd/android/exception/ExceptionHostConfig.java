/*
 * Sets the report address through NetworkUtils and passes its boolean result back.
 */
package com.nd.android.exception;

/**
 * 异常上报地址的设置入口
 */
public class ExceptionHostConfig {

    public static boolean setHost(String host) {
        return NetworkUtils.setReportUrl(host);
    }
}
