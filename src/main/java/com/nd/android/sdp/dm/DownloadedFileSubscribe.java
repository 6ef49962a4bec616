/*
 * Emits the manager's downloaded file for one key as a single item and then completes, running the
 * lookup on each subscription.
 */
package com.nd.android.sdp.dm;

import android.content.Context;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

class DownloadedFileSubscribe implements Observable.OnSubscribe {
    final DownloadManager manager;

    final Context context;
    final String key;

    DownloadedFileSubscribe(DownloadManager manager, Context context, String key) {
        this.manager = manager;
        this.context = context;
        this.key = key;
    }

    @Override
    public void call(Object subscriber) {
        emitFile((Subscriber) subscriber);
    }

    public void emitFile(Subscriber<? super File> subscriber) {
        // The result may be null and is emitted unchanged, so subscribers must handle a null File
        // item.
        subscriber.onNext(manager.getDownloadedFile(context, key));
        subscriber.onCompleted();
    }
}
