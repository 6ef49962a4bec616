/*
 * Rx step that takes an etag string and passes it, with the URL and options captured at
 * construction, to DownloadController.readContent. It returns that call's observable of strings.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.options.DownloadOptions;

import rx.Observable;
import rx.functions.Func1;

class ReadContentFunc implements Func1 {

    final DownloadController owner;
    final String url;
    final DownloadOptions options;

    ReadContentFunc(DownloadController owner, String url, DownloadOptions options) {
        this.owner = owner;
        this.url = url;
        this.options = options;
    }

    @Override
    public Object call(Object object) {
        return readContent((String) object);
    }

    public Observable<String> readContent(String etag) {
        return owner.readContent(url, etag, options);
    }
}
