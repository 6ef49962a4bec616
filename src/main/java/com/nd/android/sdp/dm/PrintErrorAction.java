/*
 * Error callback for Rx subscriptions: casts the received value to Throwable and prints its stack
 * trace, without rethrowing it.
 */
package com.nd.android.sdp.dm;

import rx.functions.Action1;

class PrintErrorAction implements Action1 {
    final DownloadManager manager;


    PrintErrorAction(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void call(Object e) {
        printError((Throwable) e);
    }


    public void printError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
