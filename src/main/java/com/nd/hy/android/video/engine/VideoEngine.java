/*
 * Contract for a playback engine: bind a view, open a URL at a start position, then control
 * playback. Positions and lengths are longs, and state changes go to the single listener that was
 * set.
 */
package com.nd.hy.android.video.engine;

import android.view.ViewGroup;

import com.nd.hy.android.video.engine.listener.VideoStateListener;
import com.nd.hy.android.video.engine.model.EngineType;
import com.nd.hy.android.video.engine.widget.VideoView;

/**
 * 播放引擎：打开地址、控制播放，状态通过 VideoStateListener 回报
 */
public interface VideoEngine {

    EngineType getEngineType();

    void setStateListener(VideoStateListener listener);

    /**
     * 画面显示在 videoView 里，parent 是它的容器（用于按视频比例调整大小）
     */
    void onBindView(VideoView videoView, ViewGroup parent);

    /**
     * In MPEngine the start position is applied once preparation finishes, and 0 or less starts at
     * the beginning.
     */
    void open(String url, long startPosition);

    void play();

    void pause();

    void stop();

    void seekTo(long position);

    long getTime();

    long getLength();

    boolean isPlaying();

    void setRate(float rate);

    float getRate();

    /**
     * 轨道状态（TrackStateModel 的位），未知时为 null
     */
    Integer getTrackState();

    void release();
}
