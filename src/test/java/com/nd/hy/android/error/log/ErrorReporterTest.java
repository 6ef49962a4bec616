/*
 * Plays a study page through the app, then reads back what the local server's error-log endpoint
 * received and what the app stored, using ActiveAndroid selects. The test waits on conditions
 * rather than fixed steps because the upload and the database writes happen asynchronously after
 * the click. Its second half depends on the first upload having been recorded as an UploadTime
 * row. Only then does the repeated error count as that day's second and stay in the
 * UploadErrorMessage table.
 */
package com.nd.hy.android.error.log;

import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.model.UploadTime;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A study-page video whose file the server does not hold (seed video 10213): the player's
 * source check gets 404, its error-log plugin stores the error with the device state, and the
 * upload strategy EduApp configures (at most once a day) sends the first to the error-log endpoint
 * and keeps the next one on the device.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ErrorReporterTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    @Test
    public void missingVideoFileIsReportedToTheErrorLogOnceADay() throws Exception {
        // Signs in through the home screen before the course is opened, so the study page runs
        // with a signed-in session.
        ShellTestSupport.signInFromHome("errlog", "abc123");
        final CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.5 法规总论串讲");
        // Clicking the catalog row starts playback, whose source check fails and triggers the
        // first report.
        LessonTestSupport.catalogRow(study, "2.5 法规总论串讲").performClick();

        LessonTestSupport.waitFor(() -> received().size() == 1);
        JsonNode sent = new ObjectMapper().readTree(received().get(0));
        // The sent JSON is read by path: rs.url must be the missing file's URL, e.c the code 1005
        // and e.uid AppConstants.APP_KEY.
        assertEquals(LocalServer.BASE_URL + "/course/files/videos/10213_1_1.mp4", sent.path("rs").path("url").asText());
        assertEquals(1005, sent.path("e").path("c").asInt());
        assertEquals(AppConstants.APP_KEY, sent.path("e").path("uid").asText());
        // The ds, d and a sections only need to be present; their contents are not checked.
        assertTrue(sent.has("ds") && sent.has("d") && sent.has("a"));

        // the same video again the same day, once the app has recorded the first upload: stored
        // with the device state, not uploaded
        LessonTestSupport.waitFor(() -> new Select().from(UploadTime.class).executeSingle() != null);
        // The player dialog is found by its tag and closed with a Back key-up, then the test waits
        // for the fragment to be gone so the next click opens a fresh player and a fresh error.
        DialogFragment player = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
        player.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        LessonTestSupport.waitFor(() -> study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG) == null);
        // Second playback of the same video; this error must be kept on the device.
        LessonTestSupport.catalogRow(study, "2.5 法规总论串讲").performClick();
        LessonTestSupport.waitFor(() -> new Select().from(UploadErrorMessage.class).executeSingle() != null);
        UploadErrorMessage kept = new Select().from(UploadErrorMessage.class).executeSingle();
        // The stored row keeps the same user id as the upload, plus a device-state part.
        assertEquals(AppConstants.APP_KEY, kept.errorMessage.userId);
        assertNotNull(kept.deviceStateMessage);
        // The pause gives a stray upload time to arrive, so a count of one shows the second error
        // was held back rather than merely late.
        Thread.sleep(300);
        assertEquals(1, received().size());
    }

    /** The error logs the stand-in's error-log endpoint has received, from any caller. */
    @SuppressWarnings("unchecked")
    private static List<String> received() {
        // Gathers logs across every user's state, since the endpoint stores them under the caller
        // and the test does not fix which caller that is.
        List<String> out = new ArrayList<String>();
        for (String user : LocalServer.get().users()) {
            // Users without the edu.error_logs key are skipped; where present, the value is cast
            // to a list of JSON strings.
            Object logs = LocalServer.get().state(user).get("edu.error_logs");
            if (logs != null) {
                out.addAll((List<String>) logs);
            }
        }
        return out;
    }
}
