/*
 * Zip function for RetryWhenFunc: joins each error from the retry stream with its attempt number
 * into a support Pair, error first and count second, which RetryDelayFunc then reads.
 */
package com.nd.android.sdp.dm.service.task;

import android.support.v4.util.Pair;

import rx.functions.Func2;

class PairFunc implements Func2 {

    final RetryWhenFunc parent;

    PairFunc(RetryWhenFunc retryWhenFunc) {
        this.parent = retryWhenFunc;
    }

    @Override
    public Object call(Object object, Object object2) {
        return toPair((Throwable) object, (Integer) object2);
    }

    public Pair<Throwable, Integer> toPair(Throwable throwable, Integer retryCount) {
        return Pair.create(throwable, retryCount);
    }
}
