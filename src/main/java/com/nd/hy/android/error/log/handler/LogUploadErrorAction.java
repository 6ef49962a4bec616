/*
 * Shared, stateless Action1 that handleError uses as its error handler; it forwards the Throwable
 * to logUploadException.
 */
package com.nd.hy.android.error.log.handler;

import rx.functions.Action1;

final class LogUploadErrorAction implements Action1 {

    private static final LogUploadErrorAction INSTANCE = new LogUploadErrorAction();

    private LogUploadErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ErrorReporter.logUploadException((Throwable) o);
    }
}
