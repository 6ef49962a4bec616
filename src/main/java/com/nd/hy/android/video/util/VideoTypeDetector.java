/*
 * Infers a video's type from its URL suffix and writes it back onto videos whose type is still
 * unknown, changing the list's elements in place.
 */
package com.nd.hy.android.video.util;

import com.nd.hy.android.video.core.model.Video;

import java.util.List;

public class VideoTypeDetector {
    /**
     * 检测未知类型的视频Url
     *
     * @param videoList video list
     */
    public static void detectUnknownTypes(List<Video> videoList) {
        if (videoList != null) {
            for (Video video : videoList) {
                if (video.getType() == Video.Type.unknown) {
                    video.setType(detectType(video.getVideoUrl()));
                }
            }
        }
    }

    /**
     * 检测视频格式
     *
     * @param url 视频路径
     * @return 视频类型
     */
    public static Video.Type detectType(String url) {
        // Matches a suffix, or the suffix followed by a query string, case-sensitively: a.mp4?t=1
        // is Mp4 while a.MP4 stays unknown; url must be non-null.
        if (url.endsWith(".mp4") || url.contains(".mp4?")) {
            return Video.Type.Mp4;
        } else if (url.endsWith(".f4v") || url.contains(".f4v?")) {
            return Video.Type.f4v;
        } else if (url.endsWith(".mp3") || url.contains(".mp3?")) {
            return Video.Type.mp3;
        } else {
            return Video.Type.unknown;
        }
    }
}
