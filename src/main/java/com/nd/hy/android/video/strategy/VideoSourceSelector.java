/*
 * Chooses playable video sources from quality-grouped maps or plain lists. Three public methods
 * each return a deferred Observable subscribed on the IO scheduler, so the checks run only on
 * subscription and off the calling thread: selectVideo picks the first playable video,
 * selectPlayableByQuality drops the current video and then selects replacements, and
 * selectFromList scans one list. Every check goes through findPlayableIn and isPlayable, which
 * test http and https URLs with UrlChecker and any other URL as a local file. Bit value 2 of flags
 * switches selectVideos to one playable video per quality.
 */
package com.nd.hy.android.video.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.hy.nd.android.video.common.log.AppLogger;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.video.util.PlayerLog;
import com.nd.hy.android.video.util.UrlChecker;
import com.nd.hy.android.video.util.VideoListCollector;
import com.nd.hy.android.video.core.VideoCoreAccess;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.exception.ErrorLogException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class VideoSourceSelector {
    private WeakReference<Context> contextRef;
    /**
     * Selects which registered video listener receives error reports in reportVideoError.
     */
    private String key;
    private int flags;

    public VideoSourceSelector(Context context, String key, int flags) {
        contextRef = new WeakReference<>(context);
        this.key = key;
        this.flags = flags;
    }

    public boolean isFirstFlagSet() {
        // Tests bit value 1: flags 3 gives true, flags 2 gives false.
        return (flags & 1) > 0;
    }

    public Observable<Video> selectVideo(final Map<Quality, List<Video>> qualityMap) {
        return Observable.defer(JustMapSupplier.create(qualityMap))
                .map(SelectQualityMapFunc.create(this, qualityMap))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Called by JustMapSupplier on each subscription.
     */
    static Observable justMap(Map m) {
        return Observable.just(m);
    }

    /**
     * 返回合适的第一个视频，优先从第一个清晰度选择，
     * 若第一个清晰度没有可用的视频，则继续从下一个清晰度选择，直到找到可用的视频。
     * 若所有清晰度都没有可用的视频，则返回 null。
     *
     * @param qualityMap 清晰度视频源列表
     * @return 返回合适的第一个视频
     */
    Video pickFirstVideo(Map<Quality, List<Video>> qualityMap, Map<Quality, List<Video>> dummyMap) {
        // The second map is ignored; the result depends only on qualityMap.
        Video playableVideo = findFirstVideo(qualityMap);
        return playableVideo;
    }

    public Observable<List<Video>> selectPlayableByQuality(Video currentVideo, Map<Quality, List<Video>> qualityMap) {
        // doOnNext runs before map, so the current video is already gone from its quality list
        // when selectVideos looks for replacements; the caller's map is changed in place.
        return Observable.defer(QualityMapSupplier.create(qualityMap))
                .doOnNext(DropVideoAction.create(this, currentVideo))
                .map(SelectVideosFunc.create(this))
                .subscribeOn(Schedulers.io());
    }

    static Observable justQualityMap(Map m) {
        return Observable.just(m);
    }

    final void dropVideo(Video currentVideo, Map<Quality, List<Video>> qualityMap) {
        removeFromQuality(currentVideo, qualityMap);
    }

    final List selectVideos(Map<Quality, List<Video>> qualityMap) {
        // Example: flags 2 collects at most one playable video per quality; flags 0 or 1 leaves
        // the choice to VideoListCollector.collect, with no playability check in this method.
        List<Video> playableVideos = (flags & 2) > 0 ? collectPlayableByQuality(qualityMap) : VideoListCollector.collect(qualityMap);
        return playableVideos;
    }

    public Observable<Video> selectFromList(List<Video> videos) {
        // Although subscribeOn comes before map, it still moves the subscription to the IO
        // scheduler, and just emits there, so the checks inside map run on that thread too.
        return Observable.defer(JustListSupplier.create(videos))
                .subscribeOn(Schedulers.io())
                .map(FindPlayableFunc.create(this));
    }

    /**
     * Called by JustListSupplier on each subscription; emits the whole list as one item.
     */
    static Observable justList(List l) {
        return Observable.just((Object) l);
    }

    private Video findFirstVideo(Map<Quality, List<Video>> qualityMap) {
        Video video = null;
        // Priority follows the map's key iteration order, so the map type the caller passes
        // decides which quality is tried first. The loop stops at the first hit: {HD: [a with
        // empty URL, b reachable], SD: [c]} returns b, and c is never checked.
        for (Quality quality : qualityMap.keySet()) {
            video = findPlayableIn(qualityMap.get(quality));
            if (video != null) {
                break;
            }
        }
        return video;
    }

    private void removeFromQuality(Video currentVideo, Map<Quality, List<Video>> qualityMap) {
        for (Quality quality : qualityMap.keySet()) {
            // Quality keys are compared by identity, and only the list of the video's own quality
            // is touched; List.remove uses equals and removes the first match. A video whose
            // quality is not a key leaves the map unchanged.
            if (currentVideo.getQuality() == quality) {
                qualityMap.get(quality).remove(currentVideo);
                break;
            }
        }
    }

    private List<Video> collectPlayableByQuality(Map<Quality, List<Video>> qualityMap) {
        List<Video> continuousVideos = new ArrayList<>();
        // Example: three qualities where only the first and third hold a playable video give a
        // two-item list in key order; each quality contributes at most its first playable video.
        for (Quality quality : qualityMap.keySet()) {
            List<Video> videos = qualityMap.get(quality);
            Video nextVideo = findPlayableIn(videos);
            if (nextVideo != null) {
                continuousVideos.add(nextVideo);
            }
        }
        return continuousVideos;
    }

    final Video findPlayableIn(List<Video> videos) {
        Video playableVideo = null;
        // An empty list returns null. isPlayable repeats the empty-URL test, so skipping empty
        // URLs here only spares the check's log and timer calls.
        for (Video video : videos) {
            String url = video.getVideoUrl();
            if (!TextUtils.isEmpty(url) && isPlayable(video)) {
                playableVideo = video;
                break;
            }
        }
        return playableVideo;
    }

    private boolean isPlayable(Video video) {
        boolean result = false;
        // logCheckEnd reads the "check" timer that logCheckStart starts, so the two calls bracket
        // every check.
        PlayerLog.logCheckStart(contextRef.get(), video);
        String url = video.getVideoUrl();
        if (!TextUtils.isEmpty(url)) {

            PlayerLog.logWithTag(this, "video checking : " + url);
            // The prefix test is exact, so any other string, including other schemes, is treated
            // as a local file path.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                result = checkRemoteUrl(video);
            } else {
                result = fileExists(new File(url));
            }
        }
        PlayerLog.logCheckEnd(contextRef.get(), video, result);
        return result;
    }

    private boolean checkRemoteUrl(Video video) {
        boolean result = false;
        try {
            result = UrlChecker.checkUrl(video.getVideoUrl());
        } catch (ErrorLogException e) {
            reportVideoError(video, e);
        } catch (NullPointerException e) {
            AppLogger.logException(e);
        }
        return result;
    }

    private boolean fileExists(File videoFile) {
        return videoFile.exists();
    }

    private void reportVideoError(Video video, ErrorLogException e) {
        try {
            // The message is built from the exception with the current context and video, and a
            // null message is not sent. Any exception while building or delivering it is logged
            // instead of reaching checkRemoteUrl.
            UploadErrorMessage errorMsg = e.getErrorMessage(contextRef.get(), video);
            if (errorMsg != null) {
                VideoCoreAccess.getVideoListener(key).onVideoError(errorMsg);
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }
}
