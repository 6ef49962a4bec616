/*
 * The single callback an engine uses for every state change. MPEngine drops calls when no listener
 * is set.
 */
package com.nd.hy.android.video.engine.listener;

import com.nd.hy.android.video.engine.model.VideoState;

/**
 * 播放引擎的状态改变：主状态、子状态和附带数据（缓冲比例、错误信息）
 */
public interface VideoStateListener {
    void onStateChanged(VideoState videoState, int subState, Object arg);
}
