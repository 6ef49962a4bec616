/*
 * Queues a BusinessException: the exception needs an app context and NetworkUtils.throttleAndCache
 * approval, and is then saved asynchronously.
 */
package com.nd.android.exception;

import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * 异常上报入口：经节流后把异常存入本地表，等待 ExceptionUploader 上传
 */
public class ExceptionReporter {

    /**
     * @return 是否已存储（未设置上报地址、被节流或取不到 context 时为 false）
     */
    public static boolean report(BusinessException exception) {
        Context context = AppContextUtils.getContext();
        if (context == null || !NetworkUtils.throttleAndCache(exception)) {
            return false;
        }
        // Returns true once the save has started, before it completes.
        NetworkUtils.saveExceptionAsync(context, exception);
        return true;
    }
}
