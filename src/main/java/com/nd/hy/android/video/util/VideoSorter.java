/*
 * Groups a video list by quality and then orders each group for the playback engine. sortByQuality
 * first fills in unknown types from URLs, groups with the fixed qualityOrder, then replaces each
 * group with the engine-specific result of sortForEngine. Sorting happens in place, except where
 * f4v videos are excluded and a new list is produced.
 */
package com.nd.hy.android.video.util;

import android.content.Context;

import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.EngineType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VideoSorter {

    private Quality[] qualityOrder = new Quality[]
            {Quality.Standard, Quality.Smooth,Quality.HD, Quality.Low, Quality.SD};

    public Map<Quality, List<Video>> sortByQuality(Context context, EngineType engineType, final List<Video> list) {
        // 检测所有未知类型
        VideoTypeDetector.detectUnknownTypes(list);
        // 先归类
        Map<Quality, List<Video>> qualityListMap = VideoListCollector.groupByQuality(qualityOrder, list);
        for (Quality key : qualityListMap.keySet()) {
            // Each group is replaced by the list sortForEngine returns, which for ORIGINAL may be
            // a new list without f4v entries.
            qualityListMap.put(key, sortForEngine(context, engineType, qualityListMap.get(key)));
        }
        return qualityListMap;
    }

    private List<Video> sortForEngine(Context context, EngineType engineType, List<Video> sortedVideoList) {
        // 根据引擎重设优先级
        switch (engineType) {
            case ORIGINAL:
                // f4v is kept and format ordering used only when the device is not flagged and the
                // filter lists f4v; otherwise f4v entries are dropped into a new list and mp4 is
                // moved first.
                VideoTypeFilter videoTypeFilter = new VideoTypeFilter(context, engineType);
                // 设备有问题或不支持f4v时，去掉f4v并优先mp4
                if (!DeviceQuirks.isProblematicDevice() && videoTypeFilter.isSupported(Video.Type.f4v.getTypeName())) {
                    sortByFormat(sortedVideoList);
                } else {
                    sortedVideoList = videoTypeFilter.excludeType(Video.Type.f4v.getTypeName(), sortedVideoList);
                    sortByMp4(sortedVideoList);
                }
                break;
            case VLC:
            case VLC_NEW:
                sortByFormat(sortedVideoList);
                break;
        }

        // Engine types other than ORIGINAL, VLC and VLC_NEW return the group in its existing
        // order.
        return sortedVideoList;
    }

    /**
     * 按格式优先级排序
     */
    private void sortByFormat(List<Video> list) {
        Collections.sort(list, FormatComparator.getInstance());
    }


    /**
     * 如果同一视频有两种格式，比如f4v和flv
     * 优先选择f4v格式，其次flv
     */
    static int compareFlvF4v(Video lhs, Video rhs) {
        // Returns -1 when lhs is f4v and rhs is not, 1 when lhs is flv and rhs is f4v, -1 when lhs
        // is flv and rhs is another non-flv type, else 0; for example flv vs mp3 gives -1.
        int result = 0;

        if (lhs.getType().equals(Video.Type.f4v) && !rhs.getType().equals(Video.Type.f4v)) {
            result = -1;
        } else if (lhs.getType().equals(Video.Type.flv) && rhs.getType().equals(Video.Type.f4v)) {
            result = 1;
        } else if (lhs.getType().equals(Video.Type.flv) && !rhs.getType().equals(Video.Type.flv)) {
            result = -1;
        }

        return result;
    }

    /**
     * 按mp4优先级排序
     */
    private void sortByMp4(List<Video> list) {
        Collections.sort(list, Mp4Comparator.getInstance());
    }

    static int compareMp4(Video lhs, Video rhs) {
        // Mp4 ranks ahead of every non-Mp4 type; two Mp4s or two non-Mp4s compare equal, and
        // Collections.sort is stable, so they keep their original order.
        int result = 0;
        if (lhs.getType().equals(Video.Type.Mp4) && !rhs.getType().equals(Video.Type.Mp4)) {
            result = -1;
        } else if (!lhs.getType().equals(Video.Type.Mp4) && rhs.getType().equals(Video.Type.Mp4)) {
            result = 1;
        }
        return result;
    }

}
