/*
 * Bit flags for the tracks an engine reports; the two values can be combined with OR.
 */
package com.nd.hy.android.video.engine.model;

/**
 * 引擎报告的音视频轨道状态：TRACK_VIDEO 位表示有视频轨
 */
public class TrackStateModel {

    public static final int TRACK_AUDIO = 1;
    public static final int TRACK_VIDEO = 2;

    /**
     * 未知状态（null）按有视频处理
     */
    public static boolean hasVideoTrack(Integer trackState) {
        // For example, 3 and 2 mean video is present, 1 means audio only, and null counts as
        // video.
        return trackState == null || (trackState & TRACK_VIDEO) != 0;
    }
}
