/*
 * Builds and submits a BusinessException for crash and exception reporting. The error code and
 * message are looked up from an integer through JsSdkError. The level, cause, trace id and extras
 * are set only when the caller supplies them. The method returns false without reporting when the
 * module is null or the code has no code text or message.
 */
package com.nd.smartcan.appfactory.utils;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ExceptionReporter;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.JsSdkError;

import java.util.Map;

/**
 * 异常统计上报工具类<br>
 */
public final class ExceptionUtils {
    private static final String TAG = "ExceptionUtils";

    private ExceptionUtils() {
    }

    public static boolean uploadException(String module, int errorCode, Exception e,
                                          ExcLevel level, String traceId, Map<String,Object> extrasMap) {
        if (module == null) {
            Logger.w(TAG, "异常上报module为null");
            return false;
        }
        // Both the code text and the message must exist for errorCode, or the report is abandoned.
        String code = JsSdkError.getInstance().getCode(errorCode);
        if (code == null) {
            Logger.w(TAG, "异常上报code为null");
            return false;
        }
        String message = JsSdkError.getInstance().getMessage(errorCode);
        if (message == null) {
            Logger.w(TAG, "异常上报message为null");
            return false;
        }
        BusinessException exception = new BusinessException(module, code, message);
        if (level != null) {
            exception.setLevel(level);
        }
        if (e != null) {
            exception.setErrorStack(e);
        }
        if (traceId != null) {
            exception.setTraceId(traceId);
        }
        if (extrasMap != null) {
            exception.setExtras(extrasMap);
        }
        // The return value of ExceptionReporter.report decides success. The log treats it as whether the exception
        // was stored.
        if (ExceptionReporter.report(exception)) {
            Logger.i(TAG, "异常储存成功");
            return true;
        } else {
            Logger.i(TAG, "异常储存失败");
            return false;
        }
    }
}
