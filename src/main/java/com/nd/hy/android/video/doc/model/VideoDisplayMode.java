/*
 * Lists the three layouts the entry plugin switches between: video only, document only, or both.
 */
package com.nd.hy.android.video.doc.model;

/**
 * <strong>视频课件显示模式 </strong>
 */
public enum VideoDisplayMode {
    VIDEO , DOC, VIDEO_AND_DOC;
}
