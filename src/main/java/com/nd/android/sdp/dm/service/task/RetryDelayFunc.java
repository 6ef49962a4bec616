/*
 * Decides, for each error paired with its attempt number, whether the retry stream waits and
 * resubscribes or fails. It also records the attempt number in the counter array of its
 * RetryWhenFunc.
 */
package com.nd.android.sdp.dm.service.task;

import android.support.v4.util.Pair;

import com.nd.android.sdp.dm.log.DownloaderLogger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class RetryDelayFunc implements Func1 {

    final RetryWhenFunc parent;

    RetryDelayFunc(RetryWhenFunc retryWhenFunc) {
        this.parent = retryWhenFunc;
    }

    @Override
    public Object call(Object object) {
        return delayRetry((Pair<Throwable, Integer>) object);
    }

    // 超过5次则抛出错误, 否则记录日志并在2秒后重试
    public Observable<Long> delayRetry(Pair<Throwable, Integer> pair) {
        Observable<Long> rxOb;
        // Example: attempts 1 to 5 each log, wait 2000 ms and retry; the sixth error is re-emitted
        // through Observable.error, which ends the retries.
        if (pair.second.intValue() > 5) {
            rxOb = Observable.error(pair.first);
        } else {
            DownloaderLogger logger =   parent.options.getDownloaderLogger();
            if (logger != null) {
                logger.logRetry(DownloadController.getDownloadUrl(parent.url, parent.options), parent.options.getExtraForDownloader(), pair.first, pair.second.intValue());
            }
            // Kept so that a later success step reading this array can report how many retries
            // were needed.
            parent.retryCounter[0] = pair.second.intValue();
            // The timer's single emission is what makes retryWhen resubscribe to the source.
            rxOb = Observable.timer(2000L, TimeUnit.MILLISECONDS);
        }
        return rxOb;
    }
}
