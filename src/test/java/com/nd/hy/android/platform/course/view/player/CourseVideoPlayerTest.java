package com.nd.hy.android.platform.course.view.player;

import com.hy.up91.android.edu.Screens;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.request.CourseInfoRequest;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.expand.plugins.CsFloatingPlugin;
import com.nd.hy.android.platform.course.view.expand.plugins.CsNetworkPlugin;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.platform.course.view.player.video.VideoPlayer;
import com.nd.hy.android.platform.course.view.player.widget.CoursePlayer;
import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.engine.model.VideoState;
import com.nd.hy.android.video.exercise.VideoQuestionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video of the study page plays in the full-screen player with its title and control
 * bars; it plays on; dragging the progress bar past the video's in-video question shows the question;
 * Back closes the player and stores the position reached, uploaded as the course's last studied resource.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseVideoPlayerTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
        PlayerLauncher.currentPlayer = null;
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
        PlayerLauncher.currentPlayer = null;
    }

    @Test
    public void videoPlaysSeeksShowsItsQuestionAndStoresProgress() throws Exception {
        // the device engine knows the video's one source (10 minutes) and, as a device does, reports
        // its first frame drawn (the engine reads positions only after that)
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(600000, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalServer.BASE_URL + "/course/files/videos/10211_1_1.mp4"), media);
        final CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.1 法规总论讲解");
        LessonTestSupport.catalogRow(study, "2.1 法规总论讲解").performClick();

        final PlayerCallback[] video = new PlayerCallback[1];
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                video[0] = playerOf(study);
                return video[0] != null && video[0].getVideoState() == VideoState.Playing;
            }
        });
        DialogFragment dialog = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
        View screen = dialog.getView();
        assertEquals("10211", video[0].getCurrentVideo().getVideoId());
        // the title bar and the control bar
        assertEquals("2.1 法规总论讲解", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(LessonTestSupport.shows(screen, "暂停"));
        final SeekBar progress = (SeekBar) screen.findViewById(R.id.sb_video);
        assertEquals(600, progress.getMax());
        Screens.show("cp_video_player", dialog.getDialog().getWindow().getDecorView());
        // the player told the study page's course-study expander, found by its name, of the opened resource
        CourseStudyExpander expander = (CourseStudyExpander) PluginManager.getInstance()
                .getPlugin("com.nd.hy.android.platform.course.view.CourseStudyExpander").getInstanceRef().get();
        assertSame(study, expander.getContext());
        assertTrue(expander.isStudyState());
        // it holds the course-study plugins of its asset (course_study_expand.xml); both wait hidden for their rule
        java.util.List<PluginExtension> plugins = expander.getExtensionSet().getExtensions();
        assertEquals(2, plugins.size());
        assertTrue(plugins.get(0) instanceof CsFloatingPlugin && plugins.get(1) instanceof CsNetworkPlugin);

        // it plays for 5 s: the control bar (in seconds) follows the engine's position
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        LessonTestSupport.waitFor(() -> progress.getProgress() >= 5);

        SeekBar.OnSeekBarChangeListener drag = shadowOf(progress).getOnSeekBarChangeListener();
        // dragged past 30 s, where the video's question is: the question stops the video
        drag.onStartTrackingTouch(progress);
        progress.setProgress(31);
        drag.onStopTrackingTouch(progress);
        LessonTestSupport.waitForText(screen, "第1题");
        assertEquals(VideoState.Pause, video[0].getVideoState());
        Screens.show("cp_video_question", dialog.getDialog().getWindow().getDecorView());
        // Back closes the player (its plugins are destroyed with it) and keeps the position reached
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        NativeStudyProgress row = StudyDataManager.loadLatestStudyProgress(102);
        assertEquals("2.1 法规总论讲解", row.getProgress().getResourceName());
        assertTrue(String.valueOf(row.getProgress().getLastSecond()), row.getProgress().getLastSecond() >= 5);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG) == null;
            }
        });
        // ... then uploaded as the course's last studied resource (this course's study page shows its
        // live lesson in the bottom bar instead of "上次学到")
        LessonTestSupport.waitFor(() -> ((CourseInfo) new CourseInfoRequest(102).execute()).getUserLastView() != null);
        assertEquals(10211, ((CourseInfo) new CourseInfoRequest(102).execute()).getUserLastView().getResourceId());
        LessonTestSupport.show("cp_study_page", study);
    }

    // Back closes the player: its in-video exercise part stops listening for answered questions
    @Test
    public void closedPlayerNoLongerListensForAnsweredQuestions() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalServer.BASE_URL + "/course/files/videos/10211_1_1.mp4"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        final CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.1 法规总论讲解");
        LessonTestSupport.catalogRow(study, "2.1 法规总论讲解").performClick();
        LessonTestSupport.waitFor(() -> playerOf(study) != null && playerOf(study).getVideoState() == VideoState.Playing);
        DialogFragment dialog = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        LessonTestSupport.waitFor(() -> study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG) == null);
        assertFalse(LocalBroadcastManager.getInstance(study).sendBroadcast(new Intent(VideoQuestionReceiver.ACTION_QUESTION_ANSWERED)));
    }

    private static PlayerCallback playerOf(CourseStudyActivity study) throws Exception {
        DialogFragment dialog = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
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
