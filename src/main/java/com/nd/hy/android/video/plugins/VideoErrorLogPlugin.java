/*
 * Forwards video errors to an ErrorReporter and collects loading statistics for one playback to
 * build a manual error report. The constructor starts the reporter's monitoring, and
 * onBeforeAppDestroy stops it. onVideoPlayStart resets the counters, onVideoLoading adds the time
 * between successive loading callbacks, and onVideoLoadingRate keeps a running rate average.
 * manualUpload turns these figures and the current video into an UploadErrorMessage and sends it
 * asynchronously through the same reporter.
 */
package com.nd.hy.android.video.plugins;

import android.content.Context;
import android.util.Log;

import com.nd.hy.android.error.log.handler.ErrorReporter;
import com.nd.hy.android.error.log.model.ErrorMessage;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.upload.ErrorMessages;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.listener.VideoErrorListener;
import com.nd.hy.android.video.core.model.Video;

import rx.Observer;
import rx.Subscription;

public class VideoErrorLogPlugin extends VideoPlugin implements VideoErrorListener {

    public static final String TAG = "VideoErrorPlugin";

    /**
     * Created in the constructor and used until onBeforeAppDestroy stops its monitoring.
     */
    private ErrorReporter mErrorHandler;

    public VideoErrorLogPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        mErrorHandler = new ErrorReporter();
        mErrorHandler.startMonitoring(getActivity());
        mErrorHandler.startBatteryAndNetMonitoring((Context) getActivity());
    }

    @Override
    public void onVideoError(UploadErrorMessage errorMessage) {
        mErrorHandler.handleError(getActivity(), errorMessage);
    }

    @Override
    public boolean onBeforeAppDestroy() {
        mErrorHandler.stopMonitoring((Context) getActivity());
        return super.onBeforeAppDestroy();
    }

    /**
     * Milliseconds summed over the gaps between consecutive onVideoLoading calls.
     */
    private long totalLoadTime;
    private long loadTimeCount = 0;
    /**
     * The value -1 marks that no loading callback has been seen yet since the last play start.
     */
    private long lastLoadingTime = -1;
    private float averageLoadRate = 0F;

    @Override
    public void onVideoPositionChanged() {
        super.onVideoPositionChanged();
    }

    @Override
    public void onVideoLoadingRate(float percent) {
        super.onVideoLoadingRate(percent);
        // Zero means no sample yet, so the first sample is taken as is. Each later sample is
        // averaged with the current value, which weights recent samples more: samples 100, 200 and
        // 400 give 100, then 150, then 275.
        if (averageLoadRate == 0) {
            averageLoadRate = percent;
        } else {
            averageLoadRate = (averageLoadRate + percent) / 2;
        }
    }

    @Override
    public void onVideoLoading(float percent) {
        super.onVideoLoading(percent);
        // The first call only records a timestamp. Calls at 1000, 1300 and 1800 ms give a total of
        // 800 and a count of 3.
        if (lastLoadingTime != -1) {
            totalLoadTime += System.currentTimeMillis() - lastLoadingTime;
        }
        lastLoadingTime = System.currentTimeMillis();
        loadTimeCount++;
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
        // Resets every statistic so that each playback is measured on its own.
        totalLoadTime = 0;
        loadTimeCount = 0;
        lastLoadingTime = -1;
        averageLoadRate = 0F;
    }

    /**
     * Builds the report from getRunInfo and the current video. Any exception while building, such
     * as a missing current video, goes to callback.onError, and the method then returns null
     * instead of a subscription.
     */
    protected Subscription manualUpload(Observer<String> callback) {
        Subscription subscription = null;
        try {
            UploadErrorMessage errorMessage = new UploadErrorMessage();
            errorMessage.errorMessage = new ErrorMessage();
            errorMessage.errorMessage.message = getRunInfo();

            Video video = getVideoPlayer().getCurrentVideo();
            errorMessage.resourceMessage = ErrorMessages.createResourceMessage(ResourceType.VIDEO, video.getTitle(), video.getVideoId(), video.getVideoUrl());
            errorMessage.requestMessage = ErrorMessages.createRequestMessage(video.getVideoUrl(), "", "", "");

            // The observer is wrapped as a Subscriber so that the caller can unsubscribe through
            // the returned Subscription.
            subscription = mErrorHandler.reportErrorAsync(getActivity(), rx.observers.Subscribers.from(callback), errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
        return subscription;
    }

    private String getRunInfo() {
        StringBuilder info = new StringBuilder();
        // The total is divided by the number of calls rather than the number of gaps, so 800 ms
        // over 3 calls gives 266. A count of zero yields 0 and avoids dividing by zero.
        long averageTime = loadTimeCount != 0 ? totalLoadTime / loadTimeCount : 0;

        info.append("手动上报").append("\n");
        info.append("播放时长：").append(getTime()).append("/").append(getLength()).append("\n");
        info.append("总花费加载时间：").append(totalLoadTime).append("\n");
        info.append("加载次数: ").append(loadTimeCount).append("\n");
        info.append("平均加载时间: ").append(averageTime).append("\n");
        info.append("平均加载速率: ").append(averageLoadRate).append("KB/S").append("\n");

        // The report text is also written to logcat under TAG.
        Log.d(TAG, info.toString());
        return info.toString();
    }

}
