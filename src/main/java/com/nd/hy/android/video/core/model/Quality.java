/*
 * Declaration order runs from low to high, so ordinal order follows quality. A new Video defaults
 * to Standard.
 */
package com.nd.hy.android.video.core.model;

/**
 * 视频清晰度，由低到高
 */
public enum Quality {
    Low,
    Smooth,
    Standard,
    SD,
    HD
}
