/*
 * Base class for video player plugins. Control methods look up the owning PlayerCallback from the
 * plugin context and forward to it. When the player is gone they return neutral values: 0 for time
 * and length, 1.0 for rate and -1 for seek. The callback methods are empty hooks for subclasses to
 * override, and the onBefore ones return false so that nothing is vetoed by default.
 */
package com.nd.hy.android.video;

import android.view.MotionEvent;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;
import com.nd.hy.android.video.engine.model.VideoState;

import java.util.List;

/**
 * 视频播放器的插件：通过所属播放器控制播放，并收到播放过程的回调（默认什么也不做）。
 * 名字以 onBefore 开头的回调返回 true 表示拦下这个动作。
 */
public class VideoPlugin extends PluginExtension {

    public VideoPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    /**
     * 所属的播放器；播放器已释放时为 null
     */
    public PlayerCallback getVideoPlayer() {
        // Casts the context object, so the context must hold the PlayerCallback that started this
        // plugin.
        return (PlayerCallback) getPluginContext().get();
    }

    /* 播放控制 */

    public void play() {
        PlayerCallback player = getVideoPlayer();
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        PlayerCallback player = getVideoPlayer();
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 跳到 time 毫秒处，返回实际跳到的位置；被插件拦下或没有播放器时返回 -1
     */
    public long seekTo(long time) {
        PlayerCallback player = getVideoPlayer();
        // The result comes from PlayerCallback.seekTo, which gives -1 when the hub vetoes the seek
        // and the requested time otherwise.
        return player == null ? -1 : player.seekTo(time);
    }

    public long seekTo(int time) {
        // The int overloads widen to long, so seekTo(5000) and seekTo(5000L) behave the same.
        return seekTo((long) time);
    }

    /**
     * 从 time 毫秒处重新打开当前视频
     */
    public void replay(long time) {
        PlayerCallback player = getVideoPlayer();
        if (player != null) {
            // Reopens the current video from time without a veto check; nothing happens if no
            // video has been played yet.
            player.replay(time);
        }
    }

    public void replay(int time) {
        replay((long) time);
    }

    public long getTime() {
        PlayerCallback player = getVideoPlayer();
        return player == null ? 0 : player.getPosition();
    }

    public long getLength() {
        PlayerCallback player = getVideoPlayer();
        return player == null ? 0 : player.getDuration();
    }

    public float getRate() {
        PlayerCallback player = getVideoPlayer();
        // Normal speed, 1.0, is reported when no player exists.
        return player == null ? 1.0f : player.getRate();
    }

    public void setRate(float rate) {
        PlayerCallback player = getVideoPlayer();
        if (player != null) {
            player.setRate(rate);
        }
    }

    public Video getVideo() {
        PlayerCallback player = getVideoPlayer();
        return player == null ? null : player.getCurrentVideo();
    }

    /* 回调 */

    public void onContentLoadingComplete(List<Video> videos) {
    }

    public boolean onBeforeVideoPlay(Video video, long startTime) {
        return false;
    }

    public boolean onBeforeVideoPlayStart() {
        return false;
    }

    public void onVideoPlayStart() {
    }

    public boolean onBeforeVideoSeek(long time) {
        return false;
    }

    public void onVideoSeek(Video video, long time) {
    }

    public void onVideoStateChanged(VideoState state) {
    }

    public void onVideoLoading(float percent) {
    }

    public void onVideoLoadingRate(float percent) {
    }

    /**
     * 播放中定时调用
     */
    public void onVideoPositionChanged() {
    }

    public void onPlayTimeChanged(long time) {
    }

    public void onVideoFinish(VideoState state) {
    }

    public void onPlayError(VideoState state, PlayErrorInfo errorInfo) {
    }

    /**
     * 出错后不再重试，播放结束
     */
    public void onPlayErrorFinish(PlayErrorInfo errorInfo) {
    }

    public void onVideoListUpdate(List<Video> videos) {
    }

    public void onPlaylistUpdate(List<Video> videos) {
    }

    public void onPlayListNotifyChanged(int index) {
    }

    public void onVideoPlaySpeedChanged(float rate) {
    }

    public void onVolumeChanged(float volume) {
    }

    public void onCountChanged(int count) {
    }

    public void onContinuePlay(boolean continuePlay) {
    }

    public void onLimitRangeToggled(boolean toggle) {
    }

    public void onLimitRangeChanged(long start, long end) {
    }

    public void onSeekTime(long recordTime) {
    }

    public void onVideoLengthChanged(long length) {
    }

    public void onMotionEvent(MotionEvent event) {
    }

    public void onTouched(MotionEvent event) {
    }

    public void onVideoPlayerStop() {
    }

    public boolean onBeforeAppDestroy() {
        return false;
    }

    public void onAppDestroy() {
    }
}
