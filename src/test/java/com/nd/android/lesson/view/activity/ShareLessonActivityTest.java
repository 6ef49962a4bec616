/*
 * Checks ShareLessonActivity as reached from a course's detail page. open taps buy on the course,
 * takes the next activity it started and idles the main looper so the share fragment is in place.
 * The test taps the first share platform and, with that app not installed, expects a toast, the
 * page left open and no result set.
 */
package com.nd.android.lesson.view.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share a lesson for free access: the course detail (from the course list) opens the share page with the course's
 * share config; a completed share ends the page with result 1000, which opens the course.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareLessonActivityTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    /** The share course's detail page (from the course list) and its open button, as the app opens the share page. */
    private ShareLessonActivity open() throws Exception {
        // tapBuy gives the detail activity, and openNext builds the activity that the detail page
        // started.
        final Activity detail = LessonTestSupport.tapBuy("项目管理分享课");
        ShareLessonActivity page = (ShareLessonActivity) LessonTestSupport.openNext(detail);
        // the share fragment is added by a transaction that runs on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void withoutTheAppNothingIsSharedAndThePageStays() throws Exception {
        // (the share to WeChat, which ends the page with result 1000 and opens the course, is on
        // LessonTestSupport.openSharedCourse's path: CourseStudyActivityTest)
        ShareLessonActivity activity = open();
        // The tip shows the course's name, taken from the share config the detail page passed in.
        assertEquals("项目管理分享课", ((TextView) activity.findViewById(R.id.tv_share_tip)).getText().toString());
        LessonTestSupport.show("lesson_share", activity);
        GridView platforms = (GridView) activity.findViewById(R.id.gv_share_friends);
        // Under Robolectric a GridView has no child views until populateItems makes them from its
        // adapter; without it getChildAt(0) would be null.
        shadowOf(platforms).populateItems();
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED is an activity's result when setResult was never called, so this shows
        // the page set no result, in particular not 1000.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
