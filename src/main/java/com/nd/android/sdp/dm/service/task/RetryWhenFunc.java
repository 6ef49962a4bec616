/*
 * Builds the retryWhen handler for a download. Incoming errors are zipped with attempt numbers and
 * flat-mapped by RetryDelayFunc into either a delay or an error.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.Observable;
import rx.functions.Func1;

class RetryWhenFunc implements Func1 {

    final DownloadController owner;
    final DownloadOptions options;
    final String url;
    /**
     * One-element array that RetryDelayFunc fills with the latest attempt number.
     */
    final int[] retryCounter;

    RetryWhenFunc(DownloadController owner, DownloadOptions options, String url, int[] retryCounter) {
        this.owner = owner;
        this.options = options;
        this.url = url;
        this.retryCounter = retryCounter;
    }

    @Override
    public Object call(Object object) {
        return retryWhen((Observable<? extends Throwable>) object);
    }

    // 将错误与重试次数(1~6)配对后决定是否延迟重试
    public Observable<?> retryWhen(Observable<? extends Throwable> rxOb) {
        // The six-item range also bounds the zip: at most six errors can be paired before the
        // range runs out.
        return rxOb.zipWith(Observable.range(1, 6), new PairFunc(this)).flatMap(new RetryDelayFunc(this));
    }
}
