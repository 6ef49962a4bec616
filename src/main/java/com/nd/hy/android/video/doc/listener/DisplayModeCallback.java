/*
 * A single callback that receives the new VideoDisplayMode whenever the display mode changes.
 */
package com.nd.hy.android.video.doc.listener;

import com.nd.hy.android.video.doc.model.VideoDisplayMode;

/**
 * 视频/课件显示模式改变
 */
public interface DisplayModeCallback {
    void onDisplayModeChanged(VideoDisplayMode displayMode);
}
