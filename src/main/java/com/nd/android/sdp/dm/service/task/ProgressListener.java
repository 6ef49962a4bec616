/*
 * Bridges DataProcessor callbacks to the download's Rx subscriber. Each progress notice becomes a
 * DOWNLOADING info emitted downstream, and cancellation is read from the subscription state.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.dm.processor.DataProcessorListener;
import com.nd.android.sdp.dm.state.State;

import java.io.File;

import rx.Subscriber;

class ProgressListener implements DataProcessorListener {
    final DownloadTask2 parent;
    final File file;
    final Subscriber subscriber;

    ProgressListener(DownloadTask2 downloadTask2, File file, Subscriber subscriber) {
        this.parent = downloadTask2;
        this.file = file;
        this.subscriber = subscriber;
    }

    @Override
    public void onNotifyProgress(long processedSize, long totalSize) {
        // md5 stays null while downloading; processed and total sizes are passed through
        // unchanged.
        BaseDownloadInfo downloadInfo = new BaseDownloadInfo(parent.url, State.DOWNLOADING, null, file.getAbsolutePath(), processedSize, totalSize);
        subscriber.onNext(downloadInfo);
    }

    @Override
    public boolean isCanceled() {
        // Unsubscribing from the download observable is the only cancel signal the processor
        // receives here.
        return subscriber.isUnsubscribed();
    }
}
