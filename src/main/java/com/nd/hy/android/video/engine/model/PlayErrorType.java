/*
 * Error kinds; PlayErrorInfo holds UNKNOWN until setType picks another.
 */
package com.nd.hy.android.video.engine.model;

/**
 * 播放错误的种类
 */
public enum PlayErrorType {
    UNKNOWN,
    MEDIA_PLAYER_DEATH,
    NETWORK_ERROR,
    IO_ERROR,
    UNSUPPORTED_MEDIA,
    UNDECODE_MEDIA,
    SYSTEM_ERROR,
    EARLY_COMPLETE,
    HW_ACC_ERROR
}
