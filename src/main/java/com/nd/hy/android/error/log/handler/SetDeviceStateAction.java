/*
 * Action1 for the doOnNext step of handleError. It passes each UploadErrorMessage, with the
 * captured activity, to setDeviceState, which fills the user fields, attaches device state and
 * saves the message before CheckUploadAction runs.
 */
package com.nd.hy.android.error.log.handler;

import android.app.Activity;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

import rx.functions.Action1;

final class SetDeviceStateAction implements Action1 {

    private final ErrorReporter reporter;
    private final Activity activity;

    private SetDeviceStateAction(ErrorReporter reporter, Activity activity) {
        this.reporter = reporter;
        this.activity = activity;
    }

    public static Action1 create(ErrorReporter reporter, Activity activity) {
        return new SetDeviceStateAction(reporter, activity);
    }

    @Override
    public void call(Object o) {
        reporter.setDeviceState(activity, (UploadErrorMessage) o);
    }
}
