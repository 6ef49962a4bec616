/*
 * Shared, stateless Func1 in reportErrorAsync that turns the filled UploadErrorMessage into a JSON
 * string through serializeMessage, ready for ManualReportFunc to post.
 */
package com.nd.hy.android.error.log.handler;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

import rx.functions.Func1;

final class SerializeMessageFunc implements Func1 {

    private static final SerializeMessageFunc INSTANCE = new SerializeMessageFunc();

    private SerializeMessageFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return ErrorReporter.serializeMessage((UploadErrorMessage) o);
    }
}
