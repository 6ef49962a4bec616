/*
 * Drives the video plugin player for a course host. start builds a PlayerCallback bound to the
 * host's activity, fragment manager and the course player's container view, and setResource then
 * feeds it content through a VideoSourceHelper. The videoPlayer field is shared with subclasses
 * and with the lifecycle listener, which clears it when the player stops. Because of that,
 * setResource and restoreState, which dereference the field unchecked, must run after start and
 * before the player stops. Exiting or destroying calls cleanupLocalFiles, which halts playback and
 * encrypts every video flagged isLocalFile by OfflineVideoGetter.
 */
package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.FileCryptHelper;
import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerController;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.PlayerConfig;
import com.nd.hy.android.video.PlayerHostController;
import com.nd.hy.android.video.util.VideoScreenHelper;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.plugin.frame.PluginWrapper;

import java.util.List;

/**
 * <pre/>
 * Description:
 *      视频播放
 */
public class VideoPlayer extends AbsPlayerController {

    /** The Player callback. */
    protected PlayerCallback videoPlayer;

    /** The Player config. */
    protected PlayerConfig playerConfig;

    /**
     * Instantiates a new Video player.
     *
     * @param host  the host
     * @param coursePlayer the course player
     */
    public VideoPlayer(PlayerHost host, CoursePlayer coursePlayer) {
        super(host, coursePlayer);
        // Default config for online playback; SimpleVideoPlayer overwrites this field right after
        // calling this constructor.
        playerConfig = new PlayerConfig.Builder()
                .setConfigFile("video_doc_and_exercise.xml")
                .build();
    }

    @Override
    public void start() {
        // start only builds and starts the player; content arrives later through setResource.
        setupPlayer();
    }

    @Override
    public void destroy() {
        // Pauses, stops and encrypts local videos again, then destroys the player (its plugins
        // get onAppDestroy). With no player, it does nothing.
        cleanupLocalFiles(videoPlayer);
        // cleanupLocalFiles already tolerates null; the guard here is only for the destroy call.
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
    }

    @Override
    public void setResource(ResourceProvider provider) {
        // The controller's extras are copied into the player arguments before the content provider
        // is set, so they are present when content is requested.
        videoPlayer.getArguments().putAll(getExtras());
        // The provider is wrapped together with the player's session key and context, which are
        // both read from the player just built.
        videoPlayer.setContentProvider(new VideoSourceHelper(videoPlayer.getSessionKey(), videoPlayer.getContext(), provider));
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Requires a player built by start; it passes the saved bundle straight through.
        videoPlayer.restoreInstanceState(savedInstanceState);
    }

    /**
     * 设置播放器
     */
    protected void setupPlayer() {

        videoPlayer = new PlayerCallback.Builder()
                .setHost(new PlayerHostController<PlayerHost>(host) {

                    @Override
                    public void onScreenModeChanged(boolean fullScreen) {
                        // The host is told the new mode first, then the orientation is locked
                        // (sensor landscape for full screen, portrait otherwise), and finally the
                        // system UI is hidden or shown to match.
                        host.setScreenMode(fullScreen, true);
                        host.getHostActivity().setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        if (fullScreen){
                            VideoScreenHelper.hideSystemUi(host.getHostActivity());
                        } else {
                            VideoScreenHelper.showSystemUi(host.getHostActivity());
                        }

                    }

                    @Override
                    public FragmentManager getFragmentManager() {
                        return host.getSupportFragmentManager();
                    }

                    @Override
                    public Context getContext() {
                        return host.getHostActivity();
                    }

                    @Override
                    public boolean isPlaybackActive() {
                        return host.isPlaybackActive();
                    }

                    @Override
                    public void onPlayerExit(PlayerCallback player) {

                        // Local files are re-encrypted before the host finishes, so an exit
                        // through the player controls leaves no decrypted video behind.
                        cleanupLocalFiles(player);
                        if (host != null) {
                            host.finish();
                        }

                    }
                })
                .setContainerId(coursePlayer.getId())
                .setConfig(playerConfig)
                .build();

        videoPlayer.setLifecycleListener(new PluginWrapper.PluginLifecycle() {
            @Override
            public void onApplicationStart(Object o) {
                onPlayerStarted((PlayerCallback) o);
            }

            @Override
            public void onApplicationStop(Object o) {
                onPlayerStopped((PlayerCallback) o);
            }

            /**
             * On player started.
             *
             * @param player the player
             */
            public void onPlayerStarted(PlayerCallback player) {

            }

            /**
             * On player stopped.
             *
             * @param player the player
             */
            public void onPlayerStopped(PlayerCallback player) {
                // Clearing the field makes later destroy and cleanup calls skip a player that has
                // already stopped.
                videoPlayer = null;
            }
        });

        // Listeners are attached before start, so they are in place when the player begins.
        videoPlayer.addPlayerListener(getPlayerListener());
        videoPlayer.addStateListener(getStateListener());
        videoPlayer.start();
    }

    /**
     * 清理视频文件
     *
     * @param player 播放器
     */
    protected void cleanupLocalFiles(PlayerCallback player) {
        // Playback is paused and stopped before any file is touched, so the player is no longer
        // using the video files.
        if (player != null) {
            player.pause();
            player.stop();
        }

        // 释放视频文件
        List<Video> videos = player != null ? player.getVideoList() : null;
        if (videos != null) {
            for (Video v : videos) {
                // Only videos that OfflineVideoGetter flagged as local files are encrypted again;
                // other videos in the list are left untouched.
                if (v.getBoolean("isLocalFile")) {
                    FileCryptHelper.encrypt(v.getVideoUrl());
                }
            }
        }

    }
}
