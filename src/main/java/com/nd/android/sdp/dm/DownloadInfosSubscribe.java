/*
 * Batch form of the single-info lookup. On each subscription it fetches info for all stored keys
 * through the manager during the subscribe call, emits the resulting ArrayMap once as a Map, and
 * then completes. On reflection failure it prints the exception and signals onError, skipping
 * onNext and onCompleted.
 */
package com.nd.android.sdp.dm;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.nd.android.sdp.dm.pojo.IDownloadInfo;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

class DownloadInfosSubscribe implements Observable.OnSubscribe {
    final DownloadManager manager;

    final Context context;
    final Class infoClass;
    final String[] keys;

    DownloadInfosSubscribe(DownloadManager manager, Context context, Class infoClass, String[] keys) {
        this.manager = manager;
        this.context = context;
        this.infoClass = infoClass;
        this.keys = keys;
    }

    @Override
    public void call(Object subscriber) {
        emitDownloadInfos((Subscriber) subscriber);
    }

    public void emitDownloadInfos(Subscriber<? super Map<String, IDownloadInfo>> subscriber) {
        try {
            // The whole map goes out as one item, not one item per key.
            ArrayMap<String, IDownloadInfo> pair = manager.getDownloadInfos(context, infoClass, keys);
            subscriber.onNext(pair);
            subscriber.onCompleted();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // onError ends the stream, so the subscriber gets no map at all when any lookup fails.
            subscriber.onError(e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
