/*
 * Serializable holder of four boolean setting flags, each false until set and exposed through a
 * plain is-getter and setter.
 */
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

/**
 * 设置信息
 */
public class SettingInfo implements Serializable{
    private boolean isAllowSeeVideo;
    private boolean isAllowDownloadRes;
    private boolean isScreenOn;
    private boolean isRemind;


    public boolean isAllowSeeVideo() {
        return isAllowSeeVideo;
    }

    /**
     * The setters drop the fields' is prefix, so JavaBeans tools see the properties allowSeeVideo,
     * allowDownloadRes, screenOn and remind.
     */
    public void setAllowSeeVideo(boolean isAllowSeeVideo) {
        this.isAllowSeeVideo = isAllowSeeVideo;
    }

    public boolean isAllowDownloadRes() {
        return isAllowDownloadRes;
    }

    public void setAllowDownloadRes(boolean isAllowDownloadRes) {
        this.isAllowDownloadRes = isAllowDownloadRes;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public void setScreenOn(boolean isScreenOn) {
        this.isScreenOn = isScreenOn;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }
}
