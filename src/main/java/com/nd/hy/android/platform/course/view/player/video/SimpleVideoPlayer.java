/*
 * Offline variant of VideoPlayer, built from the offline_video_doc_and_exercise.xml config. Each
 * setupPlayer call first destroys any current player, which pauses, stops and encrypts its local
 * videos, and then builds a new one. Unlike the parent, any screen-mode change stops playback and
 * finishes the host instead of switching orientation. When the player's lifecycle reports a stop,
 * the shared field is cleared so that later destroy calls skip it.
 */
package com.nd.hy.android.platform.course.view.player.video;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.player.PlayerHost;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.PlayerConfig;
import com.nd.hy.android.video.PlayerHostController;
import com.nd.hy.android.plugin.frame.PluginWrapper;

/**
 * 离线(视频 + 文档 + 习题)播放组件控制器
 */
public class SimpleVideoPlayer extends VideoPlayer {

    public SimpleVideoPlayer(PlayerHost host, CoursePlayer coursePlayer) {
        super(host, coursePlayer);
        // Replaces the config the parent constructor just built; setupPlayer hands this field to
        // the player builder.
        playerConfig = new PlayerConfig.Builder().setConfigFile("offline_video_doc_and_exercise.xml").build();
    }

    @Override
    public void destroy() {
        // Local files are encrypted again before the player is destroyed, also when the host
        // goes away without onPlayerExit.
        if (videoPlayer != null) {
            cleanupLocalFiles(videoPlayer);
            videoPlayer.destroy();
        }
    }

    @Override
    protected void setupPlayer() {

        // Tearing down first re-encrypts the previous player's local files and keeps two players
        // from sharing the same container.
        destroy();

        videoPlayer = new PlayerCallback.Builder()
                .setHost(new PlayerHostController<PlayerHost>(host) {

                    @Override
                    public void onScreenModeChanged(boolean isFullScreen) {
                        // Any switch, to full screen or back, ends playback here. The field is
                        // used rather than a parameter, so it refers to the current player.
                        videoPlayer.pause();
                        videoPlayer.stop();

                        if (host != null) {
                            host.finish();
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

                        // The player is stopped and its local videos encrypted before the host
                        // activity is finished.
                        cleanupLocalFiles(player);
                        if (host != null) {
                            host.finish();
                        }

                    }
                })
                .setContainerId(coursePlayer.getId())
                .setConfig(playerConfig)
                .build();

        // The listener's helper methods close over this controller, so stopping clears this
        // class's videoPlayer field.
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
                // Once cleared, destroy, including the one at the start of the next setupPlayer,
                // no longer acts on the stopped player.
                videoPlayer = null;
            }
        });

        // Listeners supplied by the controller base are attached before start, so they are already
        // in place when start runs.
        videoPlayer.addPlayerListener(getPlayerListener());
        videoPlayer.addStateListener(getStateListener());
        videoPlayer.start();
    }
}
