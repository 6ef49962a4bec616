/*
 * Decoding mode per video; a new Video starts with HW_ACCELERATION_DISABLED.
 */
package com.nd.hy.android.video.core.model;

/**
 * 视频解码方式
 */
public enum HwAcceleration {
    HW_ACCELERATION_DISABLED,
    HW_ACCELERATION_DECODING
}
