/*
 * Applies a retry policy to playback errors. onPlayError logs the error and passes it, with the
 * current video list and this plugin as listener, to a lazily created PlaybackErrorHandler, then
 * dispatches an error report. The handler answers through retryPlay, reloadPlay or errorFinish.
 * Retries are counted in mErrorTryCount against a cap of 5 for the ORIGINAL engine and 3 for any
 * other engine; once the cap is reached, errorFinish dispatches onErrorFinish. onPlayErrorFinish
 * shows this plugin's view and finishes playback after three seconds.
 */
package com.nd.hy.android.video.plugins;

import android.widget.TextView;

import com.hy.nd.android.video.common.exception.StackTraceFormatter;
import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.error.log.model.ErrorMessage;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.upload.ErrorMessages;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.strategy.PlaybackErrorHandler;
import com.nd.hy.android.video.util.PlayerLog;
import com.nd.hy.android.video.core.VideoCoreAccess;
import com.nd.hy.android.video.core.listener.OnTryPlayListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.VideoEngineConfig;
import com.nd.hy.android.video.engine.model.EngineType;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.model.VideoState;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

/**
 * (视频错误解决策略扩展类)<br>
 *
 * <p>
 * - 记录当前播放错误的次数 <br>
 * - 判断是否需要重试,如果为true, 则重试播放 <br>
 * - * - 如果播放引擎为原画引擎, 尝试5次<br>
 * - * - 其他引擎,尝试3次<br>
 * - * - 如果重试次数用完,则进入错误结束处理 <br>
 * <p>
 */
public class VideoErrorStrategyPlugin extends VideoPlugin implements PlaybackErrorHandler.PlaybackErrorListener, OnTryPlayListener {

    private static final int ORIGINAL_TRY_MAX_COUNT = 5;
    private static final int VLC_TRY_MAX_COUNT = 3;
    /**
     * Shared attempt counter; onBeforeTryPlay and retryPlay both increment it and compare it
     * against getMaxTryCount.
     */
    private int mErrorTryCount = 0;
    private PlaybackErrorHandler mPlayErrorHandler;

    private TextView mTvErrorDesc;

    public VideoErrorStrategyPlugin(PluginContext context, PluginEntry plugin) {
        super(context, plugin);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // The description view is looked up once, and the plugin starts hidden until
        // onPlayErrorFinish shows it.
        mTvErrorDesc = (TextView) findViewById(R.id.error_desc);
        hide();
    }

    @Override
    public void onVideoPlayStart() {
        super.onVideoPlayStart();
    }

    @Override
    public void onVideoFinish(VideoState videoState) {
        super.onVideoFinish(videoState);
        Video currentVideo = getVideo();
        if (currentVideo != null) {
            // Dispatches a try-play from the last position with isTry false, so this plugin's own
            // onTryPlay does not replay.
            VideoCoreAccess.getDispatcher(getAppId()).onTryPlay(currentVideo, currentVideo.getLastPosition(), false);
        }
    }

    @Override
    public void onPlayError(VideoState videoState, PlayErrorInfo playErrorInfo) {
        super.onPlayError(videoState, playErrorInfo);
        Video currentVideo = getVideo();
        if (currentVideo != null) {
            PlayerLog.logPlayError(getContext(), playErrorInfo);
            // The handler decides between retry, reload and finish by calling back into this
            // plugin.
            getPlayErrorHandler().handlePlayError(playErrorInfo, currentVideo, getVideoPlayer().getVideoList(), this);

            // The report is sent after the handler has run and re-reads the current video.
            uploadErrorInfo(getVideo(), playErrorInfo);
        }
    }

    /**
     * Allows a retry only when the backed-up last position is more than 1500 away from the length
     * and attempts remain. For a length of 60000 and a position of 59000 the gap is 1000, so it
     * returns false and, because of the short-circuit, does not count an attempt. Otherwise the
     * count is compared and then incremented, so with a cap of 3 it returns true for counts 0, 1
     * and 2.
     */
    public boolean onBeforeTryPlay(Video errorVideo, long position) {
        boolean isMoreThanLength = Math.abs(errorVideo.getLastPostitionBack() - errorVideo.getLength()) > 1500;
        return isMoreThanLength && mErrorTryCount++ < getMaxTryCount();
    }

    @Override
    public void onTryPlay(Video currentVideo, long try_position, boolean isTry) {
        // Only a try with isTry set replays at the given position.
        if (isTry) {
            replay(try_position);
            AppLogger.logObject(this, "=== 产生错误，视频进行重试播放");
        }
    }

    @Override
    public void onPlayErrorFinish(final PlayErrorInfo errorInfo) {
        show();
        // Leaves the shown view up for 3000 ms before playback is finished.
        finishDelay(3000);
    }

    @Override
    public void retryPlay(PlayErrorInfo errorInfo) {
        // The attempt is counted before the current video is checked, so a null video uses up an
        // attempt without replaying.
        if (mErrorTryCount < getMaxTryCount()) {
            mErrorTryCount++;
            Video videoPlaying = getVideo();
            if (videoPlaying != null) {
                replay(videoPlaying.getLastPosition());
                AppLogger.logObject(this, "视频播放错误，需要重试 --> 重试次数" + mErrorTryCount);
            }
        } else {
            errorFinish(errorInfo);
        }
    }

    @Override
    public void reloadPlay(PlayErrorInfo errorInfo, List<Video> filterErrorQualityList) {
        // Hands the filtered list to the dispatcher for reloading and does not change the retry
        // counter.
        VideoCoreAccess.getDispatcher(getAppId()).onReload(filterErrorQualityList);
    }

    @Override
    public void errorFinish(PlayErrorInfo errorInfo) {
        VideoCoreAccess.getDispatcher(getAppId()).onErrorFinish(errorInfo);
    }

    /**
     * 设置错误描述
     */
    private void setDesc(PlayErrorInfo errorInfo) {
        // Sets the text only when both the view and the error are present.
        if (mTvErrorDesc != null && errorInfo != null) {
            mTvErrorDesc.setText(errorInfo.getMessage());
        }
    }

    /**
     * 获取最大重试次数
     */
    private int getMaxTryCount() {
        int tryMaxCount = VLC_TRY_MAX_COUNT;
        // The engine type is read on every call, so the cap follows the current engine
        // configuration.
        if (EngineType.ORIGINAL == VideoEngineConfig.getEngineType()) {
            tryMaxCount = ORIGINAL_TRY_MAX_COUNT;
        }
        return tryMaxCount;
    }

    /**
     * 获取错误处理类
     */
    public PlaybackErrorHandler getPlayErrorHandler() {
        // Created on first use and then reused for every later error.
        if (mPlayErrorHandler == null) {
            mPlayErrorHandler = new PlaybackErrorHandler(getContext());
        }
        return mPlayErrorHandler;
    }

    private void uploadErrorInfo(Video video, PlayErrorInfo pei) {
        // Reports code 1005 with the message followed by the error type in parentheses, the
        // formatted exception stack as content, and the video's title, id and URL. The request
        // part carries only the URL.
        UploadErrorMessage em = UploadErrorMessage.builder()
                .errorMessage(
                        ErrorMessage.builder()
                                .code(1005)
                                .message(pei.getMessage() + "(" + pei.getType() + ")")
                                .content(StackTraceFormatter.formatStackTrace(pei.getException(), 1000))
                                .build()
                )
                .resourceMessage(
                        ErrorMessages.createResourceMessage(ResourceType.VIDEO, video.getTitle(), video.getVideoId(), video.getVideoUrl())
                )
                .requestMessage(
                        ErrorMessages.createRequestMessage(video.getVideoUrl(), "", "", "")
                )
                .build();

        VideoCoreAccess.getDispatcher(getAppId()).onVideoError(em);
    }

    private void finishDelay(long time) {
        // The timer fires off the main thread, so the result is moved to the main thread before
        // finishPlay is called.
        rx.Observable.timer(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tick -> {
                            getVideoPlayer().finishPlay();
                        },
                        throwable -> AppLogger.logException(throwable)
                );
    }
}
