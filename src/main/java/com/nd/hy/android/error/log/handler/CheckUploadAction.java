/*
 * Adapts the reporter's uploadIfDue to an RxJava Action1. The handleError pipeline passes each
 * saved UploadErrorMessage to it, together with the activity captured at creation.
 */
package com.nd.hy.android.error.log.handler;

import android.app.Activity;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

import rx.functions.Action1;

final class CheckUploadAction implements Action1 {

    private final ErrorReporter reporter;
    private final Activity activity;

    private CheckUploadAction(ErrorReporter reporter, Activity activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    public static Action1 create(ErrorReporter reporter, Activity activity) {
        return new CheckUploadAction(reporter, activity);
    }

    @Override
    public void call(Object o) {
        reporter.uploadIfDue(activity, (UploadErrorMessage) o);
    }
}
