/*
 * A stateless RxJava callback that logs each emitted Throwable through AppLogger; it holds no
 * fields, so one shared instance serves every subscriber.
 */
package com.nd.hy.android.video.plugins.content;

import com.hy.nd.android.video.common.log.AppLogger;

import rx.functions.Action1;

final class ThrowableLogAction implements Action1 {
    private static final ThrowableLogAction INSTANCE = new ThrowableLogAction();

    private ThrowableLogAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object select_result) {
        AppLogger.logException((Throwable) select_result);
    }
}
