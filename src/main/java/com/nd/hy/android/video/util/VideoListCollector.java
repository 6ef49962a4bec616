/*
 * Groups videos by quality in an order the caller gives, and flattens the groups back into one
 * list.
 */
package com.nd.hy.android.video.util;

import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频按清晰度分组与合并
 */
public class VideoListCollector {

    /**
     * 按给定的清晰度顺序分组，没有视频的清晰度不出现
     */
    public static Map<Quality, List<Video>> groupByQuality(Quality[] order, List<Video> videos) {
        // LinkedHashMap keeps insertion order, so iteration follows the order array. Videos whose
        // quality is not in the array are dropped. With order {A, B} and videos of qualities B, C,
        // B, the result holds only B, with both B videos in their list order.
        Map<Quality, List<Video>> map = new LinkedHashMap<Quality, List<Video>>();
        for (Quality quality : order) {
            List<Video> group = new ArrayList<Video>();
            for (Video video : videos) {
                if (video.getQuality() == quality) {
                    group.add(video);
                }
            }
            if (!group.isEmpty()) {
                map.put(quality, group);
            }
        }
        return map;
    }

    /**
     * 各组按分组顺序连成一个列表
     */
    public static List<Video> collect(Map<Quality, List<Video>> qualityMap) {
        // The result lists videos by group order, and within each group in their original order;
        // an empty map gives an empty list.
        List<Video> list = new ArrayList<Video>();
        for (List<Video> group : qualityMap.values()) {
            list.addAll(group);
        }
        return list;
    }
}
