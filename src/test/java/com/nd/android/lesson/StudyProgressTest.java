/*
 * Checks that a video played from course 103's study page has its watched position saved locally,
 * uploaded and shown back on the page. The media player's shadow is given the video first, so the
 * player can load it. The main looper is then advanced so the seek bar follows the playback
 * position. Back is sent to the player dialog. The test then checks the local progress row right
 * away, and later the study page's label, the server's last-viewed resource and the chapter's
 * current point.
 */
package com.nd.android.lesson;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.request.CourseInfoRequest;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Study progress: a video played from the study page hands its position to the
 * player's progress plugin; on Back the plugin gives it to StudyProgressHelper, which keeps it
 * locally and uploads it; the study page then shows it as the last studied resource.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudyProgressTest {

    /**
     * Each test runs between LessonTestSupport's setUp and tearDown, so nothing one test changes
     * reaches the next.
     */
    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    @Test
    public void playedVideoProgressIsStoredOnBackAndShownAsTheLastStudiedResource() throws Exception {
        // the device engine knows the share course 103's video "1.1" (8 minutes) and, as a device
        // does, reports its first frame drawn (the engine reads positions only after that)
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(480000, 0);
        // The rendering-start event is scheduled 1 ms into playback, so the player sees its first
        // frame almost as soon as it starts.
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // The media info is keyed by the exact URL the player will open, so this string must match
        // the address the catalogue row hands to the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalServer.BASE_URL + "/course/files/videos/10311_1_1.mp4"), media);
        // signed in, each screen the user opens refreshes the token
        ShellTestSupport.signInFromHome("qianjiu", "abc123");
        // the study page (the course list's row, shared from its detail page); its catalogue row plays the video
        final CourseStudyActivity study = LessonTestSupport.openSharedCourse("项目管理分享课");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "1.1 组织");
        // A click on the catalogue row is what opens the player dialog, so the dialog is looked up
        // by its tag only after the click.
        LessonTestSupport.catalogRow(study, "1.1 组织").performClick();
        DialogFragment player = LessonTestSupport.dialog(study, AbsPlayerDialogFragment.TAG);
        // The seek bar comes from the video library's own layout, so its id is taken from that
        // library's R class and not the lesson module's.
        final SeekBar progress = (SeekBar) player.getView().findViewById(com.nd.hy.android.video.R.id.sb_video);
        // The seek bar's maximum is in seconds, so the 480000 ms media gives 480000 / 1000 = 480;
        // once it reads 480, the player has loaded the duration.
        LessonTestSupport.waitFor(() -> progress.getMax() == 480);
        // it plays for 5 s: the control bar (in seconds) follows the engine's position, as the player's
        // progress poll hands it to the plugins
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The test asks for at least 5 and not exactly 5, because the progress poll may run on
        // either side of the 5-second mark.
        LessonTestSupport.waitFor(() -> progress.getProgress() >= 5);

        // Back: the position is kept locally (until the upload, which runs after the main thread's turn)...
        player.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The local row is read straight after the Back key, before anything else is idled, so it
        // must already hold the position before the upload runs.
        NativeStudyProgress row = StudyDataManager.loadLatestStudyProgress(103);
        assertEquals("1.1 组织", row.getProgress().getResourceName());
        // A stored value under 5 would mean the position taken on Back lagged behind the seek bar
        // checked above.
        assertTrue(row.getProgress().getLastSecond() >= 5);
        // ...then uploaded, and the page, refreshed, offers to go on from there
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "上次学到：1.1 组织");
        assertEquals("上次学到：1.1 组织", ((TextView) study.findViewById(R.id.tv_last_study)).getText().toString());
        // The server's last-viewed resource id 10311 is the same number that starts the video's
        // file name, 10311_1_1.mp4.
        assertEquals(10311, ((CourseInfo) new CourseInfoRequest(103).execute()).getUserLastView().getResourceId());
        long point = CourseApi.getChapter(103).getChapters().get(0).getLessonResources().get(0).getCurrentPoint();
        // The point must be at least the 5 s that were played and less than the 480 s length. The
        // value is passed as the failure message so a wrong point shows up in the report.
        assertTrue(String.valueOf(point), point >= 5 && point < 480);
        // the shared course and its progress stay on the later screens of the signed-in user
        LessonTestSupport.waitForText(LessonTestSupport.openSignedUpTab(), "上次学到1.1 组织");
    }
}
