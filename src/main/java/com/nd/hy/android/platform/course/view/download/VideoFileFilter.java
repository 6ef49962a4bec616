/*
 * Chooses among a video's file variants. filterQuality narrows the list to a single quality level,
 * falling back to the nearest available level. filterType either keeps one type or sorts by a type
 * preference that depends on the video engine in use. passThrough returns its list unchanged.
 * These override DocFileProcessor hooks, and the download handler reaches them through process.
 */
package com.nd.hy.android.platform.course.view.download;

import android.util.Log;

import com.nd.hy.android.platform.course.data.model.VideoFileItem;
import com.nd.hy.android.video.engine.VideoEngineConfig;
import com.nd.hy.android.video.engine.model.EngineType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class VideoFileFilter extends DocFileProcessor<VideoFileItem> {
    private static final String TAG = VideoFileFilter.class.getSimpleName();
    private int quality;
    /**
     * -1 means no type filter; the constructor always overwrites this initial value.
     */
    private int type = -1;

    public VideoFileFilter(int quality, int type) {
        this.quality = quality;
        this.type = type;
    }

    @Override
    List<VideoFileItem> filterQuality(List<VideoFileItem> files) {
        List<VideoFileItem> result = new ArrayList<>();
        // Every item at exactly the requested level is kept, so several types of one quality can
        // pass together.
        for(VideoFileItem item : files) {
            if(item.getQuality() == quality){
                result.add(item);
            }
        }
        // No exact match: try the nearest lower quality first, then higher ones up to 4
        if(result.isEmpty() && quality > 0){
            // Example: quality 3 with files at levels 1 and 4 scans 2, then 1, and returns the
            // level-1 items; the upward scan below then does not run.
            for(int i = quality - 1; i >= 0; i--) {
                for (VideoFileItem item : files) {
                    if (item.getQuality() == i) {
                        result.add(item);
                    }
                }
                if (!result.isEmpty()) {
                    break;
                }
            }
        }
        if(result.isEmpty()){
            // Also runs when the downward scan found nothing, and quality 0 starts here directly.
            // Levels above 4 match only exactly, so the result can be empty.
            for(int i = quality + 1; i <= 4; i++) {
                for (VideoFileItem item : files) {
                    if (item.getQuality() == i) {
                        result.add(item);
                    }
                }
                if (!result.isEmpty()) {
                    break;
                }
            }
        }
        Log.d(TAG, "filterQuality result size = " + result.size());
        return result;
    }

    @Override
    List<VideoFileItem> filterType(List<VideoFileItem> candidates) {
        if(type != -1){
            List<VideoFileItem> result = new ArrayList<>();
            for(VideoFileItem item : candidates){
                // Only items whose type equals the configured one survive, and the list may end up
                // empty.
                if(item.getType().equals(type)){
                    result.add(item);
                }
            }
            Log.d(TAG, "filterType result size = " + result.size());
            candidates = result;
        } else {
            // The engine type is read on each call: the preferred type is 1 under ORIGINAL and 2
            // otherwise, and the other of the two is otherType. The sort reorders the caller's
            // list in place.
            final boolean original = VideoEngineConfig.getEngineType() == EngineType.ORIGINAL;
            final int preferredType = original ? 1 : 2;
            final int otherType = original ? 2 : 1;
            Collections.sort(candidates, new Comparator<VideoFileItem>() {
                @Override
                public int compare(VideoFileItem lhs, VideoFileItem rhs) {
                    // Returns 1, placing lhs after rhs, when lhs has the preferred type and rhs
                    // does not, when lhs is type 3 and rhs is neither preferred nor 3, or when rhs
                    // has the other type and lhs does not; every other pair gets -1.
                    if(lhs.getType().equals(preferredType)){
                        if(!rhs.getType().equals(preferredType)){
                            return 1;
                        }
                    } else if(lhs.getType().equals(3)){
                        if(!(rhs.getType().equals(preferredType) || rhs.getType().equals(3))){
                            return 1;
                        }
                    } else if(!lhs.getType().equals(otherType) && rhs.getType().equals(otherType)) {
                        return 1;
                    }
                    return -1;
                }
            });
        }
        return candidates;
    }

    @Override
    List<VideoFileItem> passThrough(List<VideoFileItem> options) {
        return options;
    }
}
