/*
 * Turns DaoException, ResourceException and AccountException into a WARN-level BusinessException
 * under the "uc-sdk" name and hands it to ExceptionReporter, returning whether the report was
 * accepted. Each public overload only pulls an error code out of its exception's error info, using
 * an empty string when that info is missing, and delegates to the private method that fills in and
 * sends the report.
 */
package com.nd.smartcan.accountclient.utils;

import android.text.TextUtils;

import com.nd.android.exception.BusinessException;
import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.ExceptionReporter;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * Uc异常上报Helper
 */
public class UcExceptionReporterHelper {

    private static final String TAG = "UcExceptionReporterHelper";
    private static final String UC_SDK_LOGGER_NAME = "uc-sdk";

    private UcExceptionReporterHelper(){}

    public static boolean reportException(String traceId, DaoException daoException){
        String errCode = daoException.getExtraErrorInfo() == null ? "" : daoException.getExtraErrorInfo().getCode();
        return reportException(traceId, errCode, daoException);
    }

    public static boolean reportException(String traceId, ResourceException resourceException){
        String errCode = resourceException.getExtraErrorInfo() == null ? "" : resourceException.getExtraErrorInfo().getCode();
        return reportException(traceId, errCode, resourceException);
    }

    public static boolean reportException(String traceId, AccountException accountException){
        String errCode = accountException.getErrorInfo() == null ? "" : accountException.getErrorInfo().getCode();
        return reportException(traceId, errCode, accountException);
    }

    private static boolean reportException(String traceId, String errCode, Throwable throwable) {
        // A null or empty code, from missing error info or info without a code, is replaced by the
        // exception's simple class name, e.g. "DaoException", so the report still carries an
        // identifier.
        if (TextUtils.isEmpty(errCode)) {
            errCode = throwable.getClass().getSimpleName();
        }
        String errMessage = throwable.getMessage();
        // The message gets the same class-name fallback when the throwable has none.
        if (TextUtils.isEmpty(errMessage)) {
            errMessage = throwable.getClass().getSimpleName();
        }
        BusinessException businessException = new BusinessException(UC_SDK_LOGGER_NAME, errCode, errMessage);
        businessException.setLevel(ExcLevel.WARN);
        businessException.setErrorStack(throwable);
        // The caller's trace id is passed through unchanged so the report can be matched with the
        // request that failed.
        businessException.setTraceId(traceId);
        // The result is logged and also returned so callers can tell whether reporting succeeded.
        boolean result = ExceptionReporter.report(businessException);
        Logger.i(TAG, "提交异常，result=" + result);
        return result;
    }
}
