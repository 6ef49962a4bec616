/*
 * Map step that saves each download info through DownloadController.saveDownloadInfo, adding the
 * module name from the options, and then passes the same info on.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;

import rx.functions.Func1;

class SaveInfoAction implements Func1 {
    final DownloadController owner;
    final DownloadOptions options;

    SaveInfoAction(DownloadController owner, DownloadOptions options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public Object call(Object object) {
        return save((BaseDownloadInfo) object);
    }

    public BaseDownloadInfo save(BaseDownloadInfo downloadInfo) {
        // Runs for each info that reaches this step, whatever its state, with the info's own sizes
        // and md5.
        owner.saveDownloadInfo(downloadInfo.url, downloadInfo.filePath, downloadInfo.md5, options.getModuleName(), downloadInfo.state, downloadInfo.currentSize, downloadInfo.totalSize);
        return downloadInfo;
    }
}
