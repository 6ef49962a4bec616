/*
 * Shared, stateless Action1 that uploadAll uses as its error handler; it prints the stack trace of
 * the received Throwable.
 */
package com.nd.hy.android.error.log.handler;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {

    private static final PrintStackTraceAction INSTANCE = new PrintStackTraceAction();

    private PrintStackTraceAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
