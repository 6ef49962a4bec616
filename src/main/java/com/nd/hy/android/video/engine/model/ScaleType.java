/*
 * Options for fitting the picture into its view; none of these files reads them.
 */
package com.nd.hy.android.video.engine.model;

/**
 * 视频画面的拉伸方式
 */
public enum ScaleType {
    FitOriginal,
    FIT_CENTER,
    FIT_START,
    FIT_XY
}
