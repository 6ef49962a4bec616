/*
 * Shared Func1 that posts a serialized JSON string through sendManualReport and returns the server
 * response for reportErrorAsync.
 */
package com.nd.hy.android.error.log.handler;

import rx.functions.Func1;

final class ManualReportFunc implements Func1 {

    private static final ManualReportFunc INSTANCE = new ManualReportFunc();

    private ManualReportFunc() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object o) {
        return ErrorReporter.sendManualReport((String) o);
    }
}
