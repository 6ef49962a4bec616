package com.gensee.download;

import android.content.Context;

import com.gensee.vod.VodMr;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.download.VodDownLoader): downloads records to a folder. No record is
 * downloaded here: download() answers 4 (no such record).
 */
public class VodDownLoader {

    public interface OnDownloadListener {
        void onDLPrepare(String vodId);

        void onDLStart(String vodId);

        void onDLPosition(String vodId, int percent);

        void onDLStop(String vodId);

        void onDLError(String vodId, int errCode);

        void onDLFinish(String vodId, String localPath);
    }

    private final OnDownloadListener listener;
    private final String localPath;
    private boolean autoDownloadNext = true;

    private VodDownLoader(OnDownloadListener listener, String localPath) {
        this.listener = listener;
        this.localPath = localPath;
    }

    public static VodDownLoader instance(Context context, String userId, OnDownloadListener listener, String localPath) {
        return new VodDownLoader(listener, localPath);
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    /** 0 started, 1 already queued, 2 another download runs, 3 storage error, 4 no such record, 5 no id. */
    public int download(String vodId) {
        if (vodId == null || vodId.length() == 0) {
            return 5;
        }
        if (VodMr.getIns().getVodObjById(vodId) == null) {
            return 4;
        }
        return 4;
    }

    public void stop(String vodId) {
        if (listener != null) {
            listener.onDLStop(vodId);
        }
    }

    public void release() {
    }
}
