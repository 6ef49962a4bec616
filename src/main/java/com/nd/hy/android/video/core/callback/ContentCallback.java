/*
 * Reports the result of loading the video list: either the loaded videos or the exception that
 * stopped loading.
 */
package com.nd.hy.android.video.core.callback;

import com.nd.hy.android.video.core.model.Video;

import java.util.List;

/**
 * 视频源加载结果
 */
public interface ContentCallback {
    void onContentLoadingComplete(List<Video> videos);

    void onContentLoadingFailed(Exception exception);
}
