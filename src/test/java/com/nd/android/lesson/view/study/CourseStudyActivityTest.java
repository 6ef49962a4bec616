/*
 * Opens a course through the share path of LessonTestSupport.openSharedCourse and checks the study
 * page it lands on. The test waits for the course name to load, then reads the last-study label
 * and the catalogue rows in order. It then waits for the section row to become usable, taps it,
 * and finds the player dialog fragment by its tag with the tapped resource in its arguments.
 */
package com.nd.android.lesson.view.study;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.R;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course study: a course opened by sharing from its detail page opens the study page
 * (CourseStudyActivity.launch); it shows the course's catalogue and study state and opens a resource from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseStudyActivityTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    @Test
    public void sharedCourseOpensOnTheStudyPageWhichOpensAResource() throws Exception {
        // the share course's detail page (from the course list) opens the share page, whose result
        // opens the course and its study page
        final CourseStudyActivity activity = LessonTestSupport.openSharedCourse("项目管理分享课");
        // The name label fills in after the course loads; waiting for any text first keeps the
        // exact-name check from racing that load.
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_course_name)).getText().length() > 0;
            }
        });
        assertEquals("项目管理分享课", ((TextView) activity.findViewById(R.id.tv_course_name)).getText().toString());
        // A course never studied shows the start label, not a last-studied position.
        assertEquals("开始学习", ((TextView) activity.findViewById(R.id.tv_last_study)).getText().toString());
        List<String> titles = new ArrayList<String>();
        for (View row : LessonTestSupport.catalogRows(activity)) {
            titles.add(LessonTestSupport.rowTitle(row));
        }
        // The list is compared whole and in order, so a missing, extra or reordered row fails;
        // each entry is as rowTitle returns it for the chapter row and its section row.
        assertEquals(Arrays.asList("第一章 项目管理概论|", "|1.1 组织"), titles);
        LessonTestSupport.show("lesson_course_study", activity);

        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap waits until the row's mask is gone, so it is not made while the row is
                // still covered.
                return LessonTestSupport.catalogRow(activity, "1.1 组织").findViewById(R.id.mask).getVisibility() == View.GONE;
            }
        });
        LessonTestSupport.catalogRow(activity, "1.1 组织").performClick();
        // Idling runs the fragment transaction the tap queued, so findFragmentByTag sees the
        // player.
        shadowOf(Looper.getMainLooper()).idle();
        AbsPlayerDialogFragment player = (AbsPlayerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AbsPlayerDialogFragment.TAG);
        assertNotNull(player);
        // The player received the tapped resource under the "resource" argument, so its title
        // matches the row.
        assertEquals("1.1 组织", ((PlatformResource) player.getArguments().getSerializable("resource")).getTitle());
    }
}
