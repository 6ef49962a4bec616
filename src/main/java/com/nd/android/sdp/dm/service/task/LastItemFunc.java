/*
 * Reduces a list of download infos to its final element, for use as an Rx map step.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;

import java.util.List;

import rx.functions.Func1;

class LastItemFunc implements Func1 {
    final DownloadController owner;

    LastItemFunc(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object object) {
        return getLast((List<BaseDownloadInfo>) object);
    }

    public BaseDownloadInfo getLast(List<BaseDownloadInfo> downloadInfoList) {
        // Requires a non-empty list; for an empty one, get(-1) throws IndexOutOfBoundsException.
        return downloadInfoList.get(downloadInfoList.size() - 1);
    }
}
