/*
 * Stateless RxJava error action that passes every Throwable it receives to AppLogger.logException;
 * with no fields, its one shared instance from getInstance() can be reused anywhere.
 */
package com.nd.hy.android.video.core;

import com.hy.nd.android.video.common.log.AppLogger;

import rx.functions.Action1;

final class ErrorConsumer implements Action1<Throwable> {

    private static final ErrorConsumer instance = new ErrorConsumer();

    private ErrorConsumer() {

    }

    public static Action1<Throwable> getInstance() {
        return instance;
    }

    @Override
    public void call(Throwable error) {
        AppLogger.logException(error);
    }
}
