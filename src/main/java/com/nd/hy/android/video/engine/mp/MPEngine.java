/*
 * Plays one URL at a time on the platform MediaPlayer. open builds a fresh StatefulMediaPlayer and
 * MediaPlayerEventHandler each time, first tearing down the previous pair. The handler calls back
 * into this engine through the package-level accessors and onStateChanged, which forwards to the
 * listener given to setStateListener. Every control method checks the player's state object before
 * acting, so calls made in the wrong state are ignored instead of reaching MediaPlayer. A surface
 * that appears after open is attached in surfaceCreated.
 */
package com.nd.hy.android.video.engine.mp;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.video.engine.VideoEngine;
import com.nd.hy.android.video.engine.listener.VideoStateListener;
import com.nd.hy.android.video.engine.model.EngineType;
import com.nd.hy.android.video.engine.model.TrackStateModel;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.engine.widget.VideoView;

/**
 * 系统 MediaPlayer 上的播放引擎：每个地址用一个新的 StatefulMediaPlayer，事件由 MediaPlayerEventHandler 转成状态
 */
public class MPEngine implements VideoEngine, SurfaceHolder.Callback {

    /** 用户主动停止时记下的状态码，此后的错误不再上报 */
    static final int STATE_STOPPED_BY_USER = 10;

    /**
     * Null before the first open and after release. Every public method checks for it, so calls on
     * an unopened engine return 0 or null, or do nothing.
     */
    private StatefulMediaPlayer mediaPlayer;
    private MediaPlayerEventHandler eventHandler;
    /**
     * Kept across players and reset on each open. stop writes STATE_STOPPED_BY_USER here, and the
     * handler reads it through getOnStopMpState.
     */
    private final PlayerState onStopState = new PlayerState();
    private VideoStateListener stateListener;
    private VideoView videoView;
    private ViewGroup parentView;
    /**
     * The last surface seen by surfaceCreated, cleared in surfaceDestroyed. open attaches it when
     * present.
     */
    private SurfaceHolder surfaceHolder;
    private final FitSizer fitSizer = new FitSizer();
    private String url;
    /**
     * The requested speed is kept even when it cannot be applied yet, so a later start applies it.
     * 1.0 is normal speed.
     */
    private float rate = 1.0f;

    @Override
    public EngineType getEngineType() {
        return EngineType.ORIGINAL;
    }

    @Override
    public void setStateListener(VideoStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onBindView(VideoView videoView, ViewGroup parent) {
        this.videoView = videoView;
        this.parentView = parent;
        // A null view registers no callback, so surfaceHolder stays null and playback runs without
        // a display.
        if (videoView != null) {
            videoView.getHolder().addCallback(this);
        }
    }

    @Override
    public void open(String url, final long startPosition) {
        // The previous player and handler are torn down before anything else, so the engine holds
        // only one pair.
        releasePlayer();
        this.url = url;
        // Clears any earlier user stop, so the stop marker covers only the URL it was set for.
        onStopState.setStateCode(PlayerState.STATE_UNINITIALIZED);
        mediaPlayer = new StatefulMediaPlayer();
        eventHandler = new MediaPlayerEventHandler(this);
        // The listener captures this local handler, so its messages go to the handler created for
        // this open even after eventHandler is replaced.
        final MediaPlayerEventHandler handler = eventHandler;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                handler.postEmptyMessage(17);
                // The seek happens before start, so playback begins at the resume point; for
                // example, 90000 starts 90 seconds in.
                if (startPosition > 0) {
                    mediaPlayer.seekTo((int) startPosition);
                }
                mediaPlayer.start();
                // The speed is applied after start because applyRate acts only on a started
                // player.
                applyRate();
                handler.postEmptyMessage(2);
            }
        });
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // With no surface yet, the display is attached later in surfaceCreated.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            handler.postEmptyMessage(1);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AppLogger.logException(e);
            handler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void play() {
        // The handler is posted to only after a real start. A call the state object rejects does
        // nothing.
        if (mediaPlayer != null && mediaPlayer.getPlayerState().canStart()) {
            mediaPlayer.start();
            applyRate();
            eventHandler.postEmptyMessage(2);
        }
    }

    @Override
    public void pause() {
        // Only a started player pauses, so a second pause is a no-op.
        if (mediaPlayer != null && mediaPlayer.getPlayerState().isStarted()) {
            mediaPlayer.pause();
            eventHandler.postEmptyMessage(4);
        }
    }

    @Override
    public void stop() {
        // The marker is set before the null and state checks, so stop on an unopened or already
        // stopped engine still records a user stop.
        onStopState.setStateCode(STATE_STOPPED_BY_USER);
        if (mediaPlayer != null && mediaPlayer.getPlayerState().canStop()) {
            mediaPlayer.stop();
        }
        if (eventHandler != null) {
            // Polling is halted even when the player's state did not allow stopping.
            eventHandler.stopPolling();
        }
    }

    @Override
    public void seekTo(long position) {
        // A seek requested in a state that forbids seeking is dropped, not queued.
        if (mediaPlayer != null && mediaPlayer.getPlayerState().canSeek()) {
            mediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public long getTime() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getLength() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.getPlayerState().isStarted();
    }

    @Override
    public void setRate(float rate) {
        // Stored first, so a rate set while paused or preparing is applied on the next start by
        // play or onPrepared.
        this.rate = rate;
        applyRate();
    }

    @Override
    public float getRate() {
        return rate;
    }

    private void applyRate() {
        // PlaybackParams exists from API level 23, so older devices stay at normal speed. Any
        // failure is logged and ignored.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= 23 && mediaPlayer.getPlayerState().isStarted()) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                mediaPlayer.setPlaybackParams(params.setSpeed(rate));
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    @Override
    public Integer getTrackState() {
        if (mediaPlayer == null) {
            return null;
        }
        try {
            // Bits are ORed per track, so one video and one audio track give 2|1 = 3. If
            // getTrackInfo fails, the result is null, which TrackStateModel treats as having
            // video.
            int state = 0;
            for (MediaPlayer.TrackInfo info : mediaPlayer.getTrackInfo()) {
                if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    state |= TrackStateModel.TRACK_VIDEO;
                } else if (info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    state |= TrackStateModel.TRACK_AUDIO;
                }
            }
            return state;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void release() {
        releasePlayer();
        // The listener is cleared after the player is released, so no later state reaches the old
        // caller. A later open reports to nobody until setStateListener is called again.
        stateListener = null;
    }

    private void releasePlayer() {
        // The handler goes first, then the player. The player is released only when its state
        // allows, and the field is cleared either way.
        if (eventHandler != null) {
            eventHandler.release();
            eventHandler = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.getPlayerState().canRelease()) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
    }

    /* 供 MediaPlayerEventHandler 使用 */

    StatefulMediaPlayer getMediaPlayer() {
        // Package-level accessors that let MediaPlayerEventHandler reach the current player, the
        // stop marker, the URL and the sizer.
        return mediaPlayer;
    }

    PlayerState getOnStopMpState() {
        return onStopState;
    }

    String getUrl() {
        return url;
    }

    FitSizer getFitSizer() {
        return fitSizer;
    }

    VideoEngine getVideoController() {
        return this;
    }

    void setVideoViewColor(int color) {
        if (videoView != null) {
            videoView.setBackgroundColor(color);
        }
    }

    void onStateChanged(VideoState videoState, int subState, Object arg) {
        // Forwards to the listener when one is set; after release, state changes go nowhere.
        if (stateListener != null) {
            stateListener.onStateChanged(videoState, subState, arg);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Saves the holder for later opens and attaches it to a player that is already open.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * 让画面在容器里保持视频比例
     */
    class FitSizer {
        /**
         * Fits the display size inside the parent while keeping its aspect ratio, using the
         * smaller of the two ratios as the scale. For example, a 1080x1920 parent and a 1920x1080
         * display give min(0.5625, 1.78) = 0.5625, so the view becomes 1080x608. The method
         * returns early when a view is missing, when the video size is not positive, or before the
         * parent has been laid out.
         */
        void adjustSize(int videoWidth, int videoHeight, int displayWidth, int displayHeight) {
            if (videoView == null || parentView == null || videoWidth <= 0 || videoHeight <= 0) {
                return;
            }
            int parentWidth = parentView.getWidth();
            int parentHeight = parentView.getHeight();
            if (parentWidth <= 0 || parentHeight <= 0) {
                return;
            }
            float scale = Math.min(parentWidth / (float) displayWidth, parentHeight / (float) displayHeight);
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = Math.round(displayWidth * scale);
            params.height = Math.round(displayHeight * scale);
            videoView.setLayoutParams(params);
        }
    }
}
