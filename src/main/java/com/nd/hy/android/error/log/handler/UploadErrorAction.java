/*
 * Action1 subscribed in uploadAll. It hands each stored UploadErrorMessage from the flatMap to
 * autoUpload, which posts it and deletes it when the response is non-null.
 */
package com.nd.hy.android.error.log.handler;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

import rx.functions.Action1;

final class UploadErrorAction implements Action1 {

    private final ErrorReporter reporter;

    private UploadErrorAction(ErrorReporter reporter) {
        this.reporter = reporter;
    }

    public static Action1 create(ErrorReporter reporter) {
        return new UploadErrorAction(reporter);
    }

    @Override
    public void call(Object o) {
        reporter.autoUpload((UploadErrorMessage) o);
    }
}
