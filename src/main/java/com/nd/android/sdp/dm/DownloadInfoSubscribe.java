/*
 * Turns a single download-info lookup into an RxJava source. Each subscription runs the manager's
 * lookup for the stored class and key, emits one Pair whose first value says whether info was
 * found, and then completes. Reflection failures are printed and passed to onError instead.
 */
package com.nd.android.sdp.dm;

import android.content.Context;
import android.util.Pair;

import com.nd.android.sdp.dm.pojo.IDownloadInfo;

import rx.Observable;
import rx.Subscriber;

class DownloadInfoSubscribe implements Observable.OnSubscribe {
    final DownloadManager manager;

    final Context context;
    final Class infoClass;
    final String key;

    DownloadInfoSubscribe(DownloadManager manager, Context context, Class infoClass, String key) {
        this.manager = manager;
        this.context = context;
        this.infoClass = infoClass;
        this.key = key;
    }

    @Override
    public void call(Object subscriber) {
        // The raw OnSubscribe interface hands over an untyped subscriber, so it is cast before
        // emitting.
        emitDownloadInfo((Subscriber) subscriber);
    }

    public void emitDownloadInfo(Subscriber<? super Pair<Boolean, IDownloadInfo>> subscriber) {
        try {
            IDownloadInfo info = manager.getDownloadInfo(context, infoClass, key);
            // A missing record is still emitted, as (false, null), so subscribers can tell "not
            // found" apart from an error.
            subscriber.onNext(Pair.create(info != null, info));
            subscriber.onCompleted();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
