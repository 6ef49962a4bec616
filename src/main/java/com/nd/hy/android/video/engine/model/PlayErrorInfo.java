/*
 * Serializable error record handed to plugins through onPlayError and onPlayErrorFinish. The type
 * starts as UNKNOWN, so a record built without setType, as in content-loading failures, reads as
 * unknown.
 */
package com.nd.hy.android.video.engine.model;

import java.io.Serializable;

/**
 * 一次播放错误：种类、给用户看的说明，以及细节（提前结束时是出错时的播放位置）
 */
public class PlayErrorInfo implements Serializable {
    private PlayErrorType type = PlayErrorType.UNKNOWN;
    private String message;
    private String detail;
    private Throwable exception;

    public PlayErrorType getType() {
        return type;
    }

    public void setType(PlayErrorType type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Throwable getException() {
        return exception;
    }
}
