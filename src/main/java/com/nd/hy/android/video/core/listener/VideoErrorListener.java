/*
 * Receives error reports; the hub forwards each one to every extension implementing this
 * interface.
 */
package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

/**
 * 需要上报的视频错误
 */
public interface VideoErrorListener {
    void onVideoError(UploadErrorMessage errorMessage);
}
