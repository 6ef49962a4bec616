/*
 * A stateless singleton that lets VideoSorter.compareFlvF4v be passed wherever a Comparator<Video>
 * is needed, such as Collections.sort.
 */
package com.nd.hy.android.video.util;

import com.nd.hy.android.video.core.model.Video;

import java.util.Comparator;

/**
 * 按格式优先（f4v、flv）比较视频，交给 VideoSorter.compareFlvF4v
 */
final class FormatComparator implements Comparator<Video> {

    private static final FormatComparator INSTANCE = new FormatComparator();

    private FormatComparator() {
    }

    static Comparator<Video> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Video lhs, Video rhs) {
        return VideoSorter.compareFlvF4v(lhs, rhs);
    }
}
