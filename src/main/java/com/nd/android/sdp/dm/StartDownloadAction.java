/*
 * Rx callback that takes a found flag and, only when it is true, starts the download service with
 * the stored context, key, file name and options. A false flag does nothing.
 */
package com.nd.android.sdp.dm;

import android.content.Context;

import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.service.DownloadService;

import rx.functions.Action1;

class StartDownloadAction implements Action1 {
    final DownloadManager manager;

    final Context context;
    final String key;
    final String fileName;
    final DownloadOptions options;

    StartDownloadAction(DownloadManager manager, Context context, String key, String fileName, DownloadOptions options) {
        this.manager = manager;
        this.context = context;
        this.key = key;
        this.fileName = fileName;
        this.options = options;
    }

    @Override
    public void call(Object infoExist) {
        startDownload((Boolean) infoExist);
    }

    public void startDownload(Boolean infoExist) {
        // The Boolean is auto-unboxed here, so a null flag throws NullPointerException.
        if (infoExist) {
            DownloadService.start(context, key, fileName, options);
        }
    }
}
