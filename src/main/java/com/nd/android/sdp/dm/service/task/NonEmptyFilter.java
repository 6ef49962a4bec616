/*
 * Rx filter predicate that lets through only download info lists that exist and hold at least one
 * item.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;

import java.util.List;

import rx.functions.Func1;

class NonEmptyFilter implements Func1 {

    final DownloadController owner;

    NonEmptyFilter(DownloadController owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object object) {
        return isNotEmpty((List<BaseDownloadInfo>) object);
    }

    public Boolean isNotEmpty(List<BaseDownloadInfo> infoList) {
        // Null and empty lists both yield false, so a later step can take an element without an
        // index error.
        return infoList != null && infoList.size() > 0;
    }
}
