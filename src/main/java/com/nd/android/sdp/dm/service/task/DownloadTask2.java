/*
 * Runs one download when an Rx subscriber subscribes. A DataProcessor writes the data into a
 * temporary file while a ProgressListener pushes DOWNLOADING updates to the same subscriber. The
 * temporary file is then renamed onto the target, and a FINISHED info with size and MD5 is emitted
 * before completion. Any failure ends the stream through onError instead.
 */
package com.nd.android.sdp.dm.service.task;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.exception.DownloadHttpException;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.BaseDownloadInfo;
import com.nd.android.sdp.dm.processor.DataProcessor;
import com.nd.android.sdp.dm.state.State;
import com.nd.android.sdp.dm.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import rx.Observable;
import rx.Subscriber;

class DownloadTask2 implements Observable.OnSubscribe {
    final DownloadController owner;
    final DownloadOptions options;
    final String url;

    DownloadTask2(DownloadController owner, DownloadOptions options, String url) {
        this.owner = owner;
        this.options = options;
        this.url = url;
    }

    @Override
    public void call(Object o) {
        download((Subscriber<? super BaseDownloadInfo>) o);
    }

    public void download(Subscriber<? super BaseDownloadInfo> subscriber) {
        File toFile = new File(options.getParentDirPath(), options.getFileName());
        File tempFile = DownloadController.access$4400(owner, options, url);
        String key = DownloadController.getDownloadUrl(url, options);
        try {
            DataProcessor dataProcessor = options.getDataProcessor();
            // The processor set in the options wins; the DownloadManager singleton's processor is
            // used only when none is set.
            if (dataProcessor == null) {
                dataProcessor = DownloadManager.INSTANCE.getDataProcessor();
            }
            // The listener gets the target path from before conflict resolution, so progress
            // events report that path even if the final name changes.
            boolean success = dataProcessor.processData(key, tempFile, options.getDownloader(), options.getExtraForDownloader(), new ProgressListener(this, toFile, subscriber));
            // With force override, an existing target is deleted so the rename can take its place.
            // Otherwise the conflict strategy supplies the file to use, which may differ from the
            // requested one.
            if (options.isForceOverride()) {
                if (toFile.exists()) {
                    toFile.delete();
                }
            } else {
                toFile = options.getConflictStragedy().resolve(toFile);
            }
            String filePath = toFile.getAbsolutePath();

            // 下载到临时文件后再重命名为目标文件
            if(!success || !tempFile.renameTo(toFile)) {
                // A false processData result and a failed rename both become a plain IOException,
                // which the catch below forwards to onError.
                throw new IOException();
            }
            String md5 = null;
            try {
                md5 = MD5Utils.getFileMd5(filePath);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            BaseDownloadInfo downloadInfo = new BaseDownloadInfo(url, State.FINISHED, md5, filePath, toFile.length(), toFile.length());
            subscriber.onNext(downloadInfo);
            subscriber.onCompleted();
        } catch (InstantiationException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } catch (IOException e) {
            e.printStackTrace();
            subscriber.onError(e);
        } catch (DownloadHttpException e) {
            e.printStackTrace();
            // The HTTP failure is rewrapped in a new exception carrying an ERROR info with zero
            // sizes and the HTTP code in httpState.
            BaseDownloadInfo downloadInfo = new BaseDownloadInfo(url, State.ERROR, null, toFile.getAbsolutePath(), 0, 0);
            downloadInfo.httpState = e.getHttpCode();
            subscriber.onError(new DownloadHttpException(downloadInfo));
        } catch (Throwable e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
