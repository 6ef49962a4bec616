/*
 * Rx step that switches from an etag string to the download observable returned by
 * DownloadController.startDownload for the captured URL and options.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;

import rx.Observable;
import rx.functions.Func1;

class StartDownloadFunc implements Func1 {
    final DownloadController owner;
    final String url;
    final DownloadOptions options;

    StartDownloadFunc(DownloadController owner, String url, DownloadOptions options) {
        this.owner = owner;
        this.url = url;
        this.options = options;
    }

    @Override
    public Object call(Object object) {
        return download((String) object);
    }

    public Observable<BaseDownloadInfo> download(String etag) {
        // The etag argument is not passed on; only the captured URL and options reach
        // startDownload.
        return owner.startDownload(url, options);
    }
}
