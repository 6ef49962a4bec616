/*
 * A stateless RxJava error callback that prints the stack trace of each emitted Throwable;
 * ContentPlugin uses it as the error handler of its track-state chain.
 */
package com.nd.hy.android.video.plugins.entry;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {
    private static final PrintStackTraceAction INSTANCE = new PrintStackTraceAction();

    private PrintStackTraceAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object select_result) {
        ((Throwable) select_result).printStackTrace();
    }
}
