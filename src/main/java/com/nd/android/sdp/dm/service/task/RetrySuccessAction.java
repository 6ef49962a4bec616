/*
 * Map step on download infos that logs a retry success when the counter shows earlier retries,
 * then clears the counter. The info itself passes through unchanged.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.log.DownloaderLogger;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;

import rx.functions.Func1;

class RetrySuccessAction implements Func1 {

    final DownloadController owner;
    /**
     * One-element array used as a mutable retry count; a value above zero means retries happened
     * before this item.
     */
    final int[] retryCounter;
    final DownloadOptions options;
    final String url;

    RetrySuccessAction(DownloadController owner, int[] retryCounter, DownloadOptions options, String url) {
        this.owner = owner;
        this.retryCounter = retryCounter;
        this.options = options;
        this.url = url;
    }

    @Override
    public Object call(Object object) {
        return handleRetrySuccess((BaseDownloadInfo) object);
    }

    public BaseDownloadInfo handleRetrySuccess(BaseDownloadInfo downloadInfo) {
        if (retryCounter[0] > 0) {
            DownloaderLogger logger =  options.getDownloaderLogger();
            if (logger != null) {
                // The logged count is the attempt number last stored during retries, e.g. 2 after
                // two delayed retries.
                logger.logRetrySuccess(DownloadController.getDownloadUrl(url, options), options.getExtraForDownloader(), retryCounter[0]);
            }
            // Reset so that later items on the same stream do not log the success again.
            retryCounter[0] = 0;
        }
        return downloadInfo;
    }
}
