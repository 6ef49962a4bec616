package com.nd.hy.android.platform.course.view.player;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.video.VideoPlayer;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.VideoState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CP1: play a course video. The study screen hands the resource to PlayerLauncher.play (all types
 * full screen, as the lesson study page does); the launcher opens the full-screen player dialog,
 * whose player asks the course data service for the video and its play urls, checks the sources,
 * and the engine plays the first playable one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseVideoPlayerTest {

    @Before
    public void setUp() {
        LocalServer.start();
        // What the app's start does before any screen opens.
        AppContext.setReady(true);
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        // The course study screen sets the user's download filter before resources open.
        CourseResourceHelper.setExtraData("u1_7");
        PlayerLauncher.currentPlayer = null;
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        PlayerLauncher.currentPlayer = null;
    }

    // CP1
    @Test
    public void videoPlaysFromTheFirstPlayableSource() throws Exception {
        // The device engine knows these sources (3001 has files of quality 1 and 2).
        for (String file : new String[]{"3001_1_1.mp4", "3001_2_1.mp4", "3001_2_2.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalServer.BASE_URL + "/course/files/videos/" + file),
                    new ShadowMediaPlayer.MediaInfo(90000, 0));
        }
        FragmentActivity study = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlatformCourseInfo course = new PlatformCourseInfo();
        course.setCourseId("7");
        PlatformResource resource = new PlatformResource();
        resource.setResourceId("3001");
        resource.setTitle("第一节 视频");
        resource.setType(ResourceType.VIDEO);

        PlayerLauncher launcher = new PlayerLauncher(study);
        launcher.play(new PlayerLauncher.PlayerParamsBuilder()
                .setCourseInfo(course)
                .setResource(resource)
                .setTypeFlags(7)
                .build());

        PlayerCallback video = waitForPlaying(study);
        Fragment dialog = study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
        assertTrue(dialog instanceof FullScreenPlayerDialogFragment);
        assertTrue(launcher.isShowing(resource));
        Video current = video.getCurrentVideo();
        assertEquals("3001", current.getVideoId());
        assertEquals("第一节 视频", current.getTitle());
        // Standard quality (1) comes first in the player's quality order.
        assertEquals(LocalServer.BASE_URL + "/course/files/videos/3001_2_1.mp4", current.getVideoUrl());
        assertEquals(90000, video.getDuration());

        video.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VideoState.Pause, video.getVideoState());
    }

    private static PlayerCallback waitForPlaying(FragmentActivity study) throws Exception {
        PlayerCallback video = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            video = playerOf(study);
            if (video != null && video.getVideoState() == VideoState.Playing) {
                return video;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("video did not start: " + (video == null ? "no player" : video.getVideoState()));
    }

    private static PlayerCallback playerOf(FragmentActivity study) throws Exception {
        Fragment dialog = study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
        if (dialog == null || dialog.getView() == null) {
            return null;
        }
        CoursePlayer player = (CoursePlayer) dialog.getView().findViewById(com.nd.hy.android.platform.course.R.id.cp_course_player);
        if (player == null || !(player.getPlayer() instanceof VideoPlayer)) {
            return null;
        }
        java.lang.reflect.Field field = VideoPlayer.class.getDeclaredField("videoPlayer");
        field.setAccessible(true);
        return (PlayerCallback) field.get(player.getPlayer());
    }
}
