/*
 * Checks the data SDK as the app's start leaves it. The first test opens the lesson tab, waits for
 * its banner to fill, taps the current ad, and reads the newest records that EduRoutes kept from
 * the SDK's posts. The second stops LocalServer and sends a record straight through the native
 * call, expecting a refusal and its error text.
 */
package com.nd.datasdk;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.view.fragment.LessonFragment;
import com.nd.android.lesson.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import localserver.EduRoutes;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start starts the data SDK with the service address of its settings; the
 * analytics hand it each event (here a course ad on the lesson list), and it posts them
 * (gzip-encoded) as records the service keeps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NDDataSdkTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void lessonListCourseAdClickSendsItsTwoEventsAsRecordsTheServiceKeeps() throws Exception {
        // The native side must already be initialised by the app's start, before any record is
        // sent.
        assertTrue(NDDataSdk.isJniInited());
        final List<String> records = EduRoutes.dataSdkRecords();
        // The count is taken before the tap, so only records sent after it are looked at.
        final int before = records.size();
        LessonTestSupport.onWifi();
        LessonFragment lessons = LessonTestSupport.openLessonTab();
        final ViewPager banner = (ViewPager) lessons.getView().findViewById(R.id.vp);
        // The banner's adapter is filled after the lesson data arrives; tapping before that would
        // find no item.
        Screens.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);

        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();

        // The course ad sends its two events, each as one record.
        Screens.waitFor(() -> records.size() >= before + 2 && records.get(records.size() - 1).contains("AD_CLICK"));
        assertEquals("COURSE_AD_CLICK", new JSONObject(records.get(records.size() - 2)).getString("event"));
        JSONObject click = new JSONObject(records.get(records.size() - 1));
        assertEquals("AD_CLICK", click.getString("event"));
        assertEquals("courseAd", click.getJSONObject("params").getString("type"));
    }

    @Test
    public void recordTheServiceCannotTakeIsRefusedWithTheReason() {
        // With the server stopped, the send cannot connect.
        LocalServer.stop();

        assertFalse(NDDataSdk.sendBigDataJni("{\"event\":\"x\"}", false));
        // The error text is also the assertion message, so an unexpected reason is shown on
        // failure.
        assertTrue(NDDataSdk.getLastErrorJni(), NDDataSdk.getLastErrorJni().startsWith("cannot connect"));
    }
}
