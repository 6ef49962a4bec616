/*
 * When content loading completes, validates the video list and then either reports a failure,
 * passes the list on unchecked, or groups the videos by quality and asks the player's video
 * checker to pick one playable video. The picked video replaces the player's video list and is
 * dispatched as the check result on the main thread. checkOther then runs a second selection that
 * appends further playable videos to that same list. mQualityVideos holds the quality grouping
 * that both steps use.
 */
package com.nd.hy.android.video.plugins;

import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.util.PlayerLog;
import com.nd.hy.android.video.util.VideoSorter;
import com.nd.hy.android.video.core.VideoCoreAccess;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.VideoEngineConfig;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class VideoCheckerPlugin extends VideoPlugin {

    private Map<Quality, List<Video>> mQualityVideos;

    public VideoCheckerPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    @Override
    public void onContentLoadingComplete(List<Video> list) {
        super.onContentLoadingComplete(list);
        // A null or empty list is reported as a loading failure and returns, so the checker is
        // never run on nothing.
        if (list == null || list.size() == 0) {
            VideoCoreAccess.getDispatcher(getAppId()).onContentLoadingFailed(new Exception("no available video list"));
            return;
        }
        // When the checker's first flag is not set, the list is dispatched as the check result
        // unchanged and no selection runs.
        if (!getVideoPlayer().getVideoChecker().isFirstFlagSet()) {
            VideoCoreAccess.getDispatcher(getAppId()).onCheckEnd(list);
            return;
        }
        check(list);
    }


    /**
     * 按清晰度分组后检测可用的播放地址
     */
    private void check(List<Video> list) {
        // The grouping depends on the current engine type; it is kept in the field so checkOther
        // receives the same map.
        mQualityVideos = new VideoSorter().sortByQuality(getContext(), VideoEngineConfig.getEngineType(), list);
        // Starts a fresh log session before logging the grouped videos.
        PlayerLog.resetSession();
        PlayerLog.logVideosInfo(getContext(), mQualityVideos);

        // Results are observed on the main thread because the callbacks rewrite the player's video
        // list and dispatch events.
        getVideoPlayer().getVideoChecker().selectVideo(mQualityVideos)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        video -> {
                            if (video != null) {
                                // Clearing first makes the dispatched list hold exactly the
                                // selected video; other videos are only appended later by
                                // checkOther.
                                getVideoPlayer().getVideoList().clear();
                                getVideoPlayer().getVideoList().add(video);
                                VideoCoreAccess.getDispatcher(getAppId()).onCheckEnd(getVideoPlayer().getVideoList());
                                checkOther(video, mQualityVideos);
                            } else {
                                // A null selection means no playable video was found; the dispatch
                                // is wrapped so an exception from it stays inside this callback.
                                try {
                                    VideoCoreAccess.getDispatcher(getAppId()).onContentLoadingFailed(new Exception("no available video list"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        throwable -> {
                            // A selection error is logged and then reported as the same loading
                            // failure as a null selection.
                            AppLogger.logException(throwable);
                            try {
                                VideoCoreAccess.getDispatcher(getAppId()).onContentLoadingFailed(new Exception("no available video list"));
                            } catch (Exception e1) {
                                AppLogger.logException(e1);
                            }
                        }
                );
    }


    /**
     * Selects playable videos of other qualities relative to the first video and appends them
     * behind it in the player's list, observing on the io scheduler. An empty result leaves the
     * list holding only the first video, and errors are only logged.
     */
    private void checkOther(Video firstPlayVideo, Map<Quality, List<Video>> qualityListMap) {
        getVideoPlayer().getVideoChecker()
                .selectPlayableByQuality(firstPlayVideo, qualityListMap)
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(videos -> {
                    if (videos.size() > 0) {
                        getVideoPlayer().getVideoList().addAll(videos);
                        PlayerLog.resetSession();
                    }
                }, throwable -> AppLogger.logException(throwable));
    }

    @Override
    public void onAppDestroy() {
        super.onAppDestroy();
    }
}
