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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * LS15 course study: the app opens the study page with CourseStudyActivity.launch; it shows the
 * course's catalogue and study state and opens a resource from it.
 */
@RunWith(RobolectricTestRunner.class)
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
    public void studyPageShowsTheCatalogueAndOpensAResource() throws Exception {
        final CourseStudyActivity activity = LessonTestSupport.openStudyPage(103);
        assertEquals("项目管理分享课", ((TextView) activity.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("开始学习", ((TextView) activity.findViewById(R.id.tv_last_study)).getText().toString());
        List<String> titles = new ArrayList<String>();
        for (View row : LessonTestSupport.catalogRows(activity)) {
            titles.add(LessonTestSupport.rowTitle(row));
        }
        assertEquals(Arrays.asList("第一章 项目管理概论|", "|1.1 组织"), titles);

        // the free chapter is opened for the user by the page itself; its lesson loses the lock
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LessonTestSupport.catalogRow(activity, "1.1 组织").findViewById(R.id.mask).getVisibility() == View.GONE;
            }
        });
        LessonTestSupport.catalogRow(activity, "1.1 组织").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbsPlayerDialogFragment player = (AbsPlayerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AbsPlayerDialogFragment.TAG);
        assertNotNull(player);
        assertEquals("1.1 组织", ((PlatformResource) player.getArguments().getSerializable("resource")).getTitle());
    }
}
