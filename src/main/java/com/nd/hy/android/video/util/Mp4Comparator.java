/*
 * A stateless singleton that lets VideoSorter.compareMp4 be passed wherever a Comparator<Video> is
 * needed, such as Collections.sort.
 */
package com.nd.hy.android.video.util;

import com.nd.hy.android.video.core.model.Video;

import java.util.Comparator;

/**
 * mp4 优先比较视频，交给 VideoSorter.compareMp4
 */
final class Mp4Comparator implements Comparator<Video> {

    private static final Mp4Comparator INSTANCE = new Mp4Comparator();

    private Mp4Comparator() {
    }

    static Comparator<Video> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Video lhs, Video rhs) {
        return VideoSorter.compareMp4(lhs, rhs);
    }
}
