/*
 * Retry hooks: the hub asks every listener through onBeforeTryPlay, then tells all of them the
 * final decision through onTryPlay.
 */
package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.video.core.model.Video;

/**
 * 出错后尝试从某个位置重新播放：onBeforeTryPlay 返回 true 拦下这次尝试
 */
public interface OnTryPlayListener {
    boolean onBeforeTryPlay(Video video, long position);

    void onTryPlay(Video video, long position, boolean isTry);
}
