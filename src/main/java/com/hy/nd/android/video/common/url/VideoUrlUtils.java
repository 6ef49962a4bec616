/*
 * Picks a media extension from a URL, matching either a trailing extension or the extension
 * followed by a query string. It tests mp4, f4v, flv and mp3 in that order. For example,
 * "a.mp4?x=1" gives ".mp4", and an unmatched URL gives "".
 */
package com.hy.nd.android.video.common.url;

/**
 * 资源地址工具
 */
public class VideoUrlUtils {


    /**
     * 获取视频扩展
     *
     * @param url 原始url
     * @return 范围扩展名称
     */
    public static String getVideoExtension(String url) {
        String vType = "";
        if (url.endsWith(".mp4") || url.contains(".mp4?")) {
            vType = ".mp4";
        } else if (url.endsWith(".f4v") || url.contains(".f4v?")) {
            vType = ".f4v";
        } else if (url.endsWith(".flv") || url.contains(".flv?")) {
            vType = ".flv";
        } else if (url.endsWith(".mp3") || url.contains(".mp3?")) {
            vType = ".mp3";
        }
        return vType;
    }
}
