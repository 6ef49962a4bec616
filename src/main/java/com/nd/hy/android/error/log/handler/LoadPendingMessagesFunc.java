/*
 * Wraps the reporter's loadPendingMessages as an RxJava Func1 for the flatMap in uploadAll. It
 * turns the placeholder item into a stream of stored messages, using the captured activity.
 */
package com.nd.hy.android.error.log.handler;

import android.app.Activity;

import rx.functions.Func1;

final class LoadPendingMessagesFunc implements Func1 {

    private final ErrorReporter reporter;
    private final Activity activity;

    private LoadPendingMessagesFunc(ErrorReporter reporter, Activity activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    public static Func1 create(ErrorReporter reporter, Activity activity) {
        return new LoadPendingMessagesFunc(reporter, activity);
    }

    @Override
    public Object call(Object o) {
        return reporter.loadPendingMessages(activity, (String) o);
    }
}
