package com.nd.hy.android.platform.course.view.player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.inject.factory.CourseDataModule;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * CP1: play a course video. The course player is opened in a host screen the way the player
 * dialog does it; the player asks the course data service for the video and its play urls, checks
 * the sources, and the engine plays the first playable one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseVideoPlayerTest {

    /** A screen that hosts the course player, as the player dialog does. */
    public static class HostActivity extends FragmentActivity implements PlayerHost {
        CoursePlayer player;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            player = new CoursePlayer(this);
            player.setId(com.nd.hy.android.platform.course.R.id.cp_course_player);
            root.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            setContentView(root);
        }

        @Override
        public void setScreenMode(boolean fullScreen, boolean fitWidth) {
        }

        @Override
        public void startPlayback(Bundle bundle) {
        }

        @Override
        public boolean isPlaybackActive() {
            return true;
        }

        @Override
        public Activity getActivity2() {
            return this;
        }

        @Override
        public void hide() {
        }

        @Override
        public void release() {
        }
    }

    @Before
    public void setUp() {
        LocalServer.start();
        // What the app's start does before any screen opens.
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        // The course study screen sets the user's download filter before resources open.
        CourseResourceHelper.setExtraData("u1_7");
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void videoPlaysFromTheFirstPlayableSource() throws Exception {
        // The device engine knows these sources (3001 has files of quality 1 and 2).
        for (String file : new String[]{"3001_1_1.mp4", "3001_2_1.mp4", "3001_2_2.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalServer.BASE_URL + "/course/files/videos/" + file),
                    new ShadowMediaPlayer.MediaInfo(90000, 0));
        }
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CourseDataModule module = new CourseDataModule();
        CourseDataLayer dataLayer = module.provideCourseDataLayer(module.provideConfig());
        PlatformCourseInfo course = new PlatformCourseInfo();
        course.setCourseId("7");
        PlatformResource resource = new PlatformResource();
        resource.setResourceId("3001");
        resource.setTitle("第一节 视频");
        resource.setType(ResourceType.VIDEO);

        CoursePlayer player = host.player;
        player.setHost(host).setResourceType(ResourceType.VIDEO);
        player.open();
        player.startPlayer();
        player.openResource(new ResourceProvider(dataLayer, course, resource));

        PlayerCallback video = waitForPlaying(player);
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

    private static PlayerCallback waitForPlaying(CoursePlayer player) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PlayerCallback video = playerOf(player);
            if (video != null && video.getVideoState() == VideoState.Playing) {
                return video;
            }
            Thread.sleep(50);
        }
        PlayerCallback video = playerOf(player);
        throw new AssertionError("video did not start: " + (video == null ? "no player" : video.getVideoState()));
    }

    private static PlayerCallback playerOf(CoursePlayer player) throws Exception {
        java.lang.reflect.Field field = VideoPlayer.class.getDeclaredField("videoPlayer");
        field.setAccessible(true);
        return (PlayerCallback) field.get(player.getPlayer());
    }
}
