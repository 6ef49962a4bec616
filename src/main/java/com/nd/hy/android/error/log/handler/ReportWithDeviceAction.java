/*
 * Action1 for the doOnNext step of reportErrorAsync. It passes each UploadErrorMessage, with the
 * captured activity, to fillReportInfo, which attaches user, device-state, device and app info
 * before serialization.
 */
package com.nd.hy.android.error.log.handler;

import android.app.Activity;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

import rx.functions.Action1;

final class ReportWithDeviceAction implements Action1 {

    private final ErrorReporter reporter;
    private final Activity activity;

    private ReportWithDeviceAction(ErrorReporter reporter, Activity activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    public static Action1 create(ErrorReporter reporter, Activity activity) {
        return new ReportWithDeviceAction(reporter, activity);
    }

    @Override
    public void call(Object o) {
        reporter.fillReportInfo(activity, (UploadErrorMessage) o);
    }
}
