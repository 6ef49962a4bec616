package com.nd.android.lesson.view.study;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * LS15 course study: the detail page's audition opens the study page (CourseStudyActivity.launch); it
 * shows the course's catalogue and study state and opens a resource from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourseStudyActivityTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    // LS15
    @Test
    public void auditionOpensTheStudyPageWhichOpensAFreeResource() throws Exception {
        // a course not yet bought: its detail page (from the course list) offers the free chapter
        final Activity detail = LessonTestSupport.openCourseFromList("建设工程经济精讲");
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.tv_audition).getVisibility() == View.VISIBLE;
            }
        });
        detail.findViewById(R.id.tv_audition).performClick();
        final CourseStudyActivity activity = (CourseStudyActivity) LessonTestSupport.openNext(detail);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_course_name)).getText().length() > 0;
            }
        });
        assertEquals("建设工程经济精讲", ((TextView) activity.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("开始学习", ((TextView) activity.findViewById(R.id.tv_last_study)).getText().toString());
        List<String> titles = new ArrayList<String>();
        for (View row : LessonTestSupport.catalogRows(activity)) {
            titles.add(LessonTestSupport.rowTitle(row));
        }
        assertEquals(titles.toString(), Arrays.asList("第一章 资金时间价值|", "|1.1 利息的计算", "|1.2 讲义"), titles.subList(0, 3));
        LessonTestSupport.show("ls15_course_study", activity);

        LessonTestSupport.catalogRow(activity, "1.1 利息的计算").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbsPlayerDialogFragment player = (AbsPlayerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AbsPlayerDialogFragment.TAG);
        assertNotNull(player);
        assertEquals("1.1 利息的计算", ((PlatformResource) player.getArguments().getSerializable("resource")).getTitle());
    }
}
