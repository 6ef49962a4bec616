/*
 * A document page carrying a playback time in seconds. duration is a nullable Integer, so a page
 * can have no time at all.
 */
package com.nd.hy.android.video.doc.model;

import com.nd.hy.android.reader.core.model.Page;

/**
 * 视频课件的一页：播放到 duration（秒）时翻到这一页
 */
public class VideoDocPage extends Page {
    private Integer duration;

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
