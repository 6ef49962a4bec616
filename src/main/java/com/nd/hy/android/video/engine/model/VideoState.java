/*
 * Main playback states, each also carrying an int sub-state. Enum constants are single shared
 * objects, so a sub-state set through one reference is seen by every holder of that constant until
 * the next set.
 */
package com.nd.hy.android.video.engine.model;

/**
 * 播放状态；子状态（如准备中/已准备、开始/缓冲/播放中、正常结束/出错）随最近一次状态改变更新
 */
public enum VideoState {
    Idle,
    Preparing,
    Playing,
    Pause,
    Finish;

    private int videoState;

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }
}
