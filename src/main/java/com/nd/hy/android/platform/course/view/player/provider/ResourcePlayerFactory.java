/*
 * Maps a ResourceType to whether the course player can play it and to the controller that plays
 * it. isPlayable is true for DOCUMENT, VIDEO, EXERCISE and PAPER, which are exactly the types for
 * which createPlayer returns a non-null controller. For video and document, createPlayer picks a
 * lighter offline class when isOfflineCache is set and applies isPreview only to the online
 * variants.
 */
package com.nd.hy.android.platform.course.view.player.provider;

import android.support.annotation.NonNull;

import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerController;
import com.nd.hy.android.platform.course.view.player.exercise.ExercisePlayer;
import com.nd.hy.android.platform.course.view.player.reader.ReaderController;
import com.nd.hy.android.platform.course.view.player.reader.ReaderLauncher;
import com.nd.hy.android.platform.course.view.player.video.SimpleVideoPlayer;
import com.nd.hy.android.platform.course.view.player.video.VideoPlayer;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;

public class ResourcePlayerFactory {

    public static boolean isPlayable(@NonNull ResourceType resType) {
        // This starting value never reaches the return, because every branch of the switch assigns
        // canPlay.
        boolean canPlay = true;
        switch (resType) {
            case DOCUMENT:
                canPlay = true;
                break;
            case VIDEO:
                canPlay = true;
                break;
            case EXERCISE:
            case PAPER:
                canPlay = true;
                break;
            default:
                canPlay = false;
                break;
        }
        return canPlay;
    }

    /**
     * 创建播放控制器
     */
    public static AbsPlayerController createPlayer(PlayerHost host, CoursePlayer container, ResourceType resourceType, boolean isOfflineCache, boolean isPreview, boolean isMiniPlay) {
        AbsPlayerController playerController = null;
        switch (resourceType) {
            case VIDEO:
                // Offline video uses SimpleVideoPlayer, and isPreview is ignored on this path.
                if (isOfflineCache) {
                    playerController = new SimpleVideoPlayer(host, container);
                } else {
                    VideoPlayer videoPlayer = new VideoPlayer(host, container);
                    videoPlayer.setPreview(isPreview);
                    playerController = videoPlayer;
                }
                break;
            case DOCUMENT:
                if (isOfflineCache) {
                    // Both reader variants receive isMiniPlay, but only the online
                    // ReaderController gets the preview flag.
                    playerController = new ReaderLauncher(host, container, isMiniPlay);
                } else {
                    ReaderController reader = new ReaderController(host, container, isMiniPlay);
                    reader.setPreview(isPreview);
                    playerController = reader;
                }
                break;
            // Exercises and papers share one controller, and none of the three flags affects it.
            case EXERCISE:
            case PAPER:
                playerController = new ExercisePlayer(host, container);
                break;
        }
        // Any type not listed above leaves this null, so check isPlayable before calling.
        return playerController;
    }

}
