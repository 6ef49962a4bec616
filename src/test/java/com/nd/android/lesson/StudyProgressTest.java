package com.nd.android.lesson;

import android.widget.TextView;

import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.request.CourseInfoRequest;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;
import com.nd.android.lesson.view.study.CourseStudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * LS16 study progress: the player plugins hand the position to StudyProgressHelper, which keeps it
 * locally and uploads it; the study page then shows it as the last studied resource.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyProgressTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    // LS16
    @Test
    public void uploadedProgressShowsAsTheLastStudiedResource() throws Exception {
        // what the player's progress plugin hands over while a resource of the share course 103 plays
        StudyProgressHelper.INSTANCE.updateStudyProgress(103, 480, 10311, "1.1 组织", 240, 480, 0);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                CourseInfo info = (CourseInfo) new CourseInfoRequest(103).execute();
                return info.getUserLastView() != null;
            }
        });
        CourseInfo info = (CourseInfo) new CourseInfoRequest(103).execute();
        assertEquals(10311, info.getUserLastView().getResourceId());
        // the study page (the course list's row, shared from its detail page) then offers to go on from there
        CourseStudyActivity study = LessonTestSupport.openSharedCourse("项目管理分享课");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "上次学到：1.1 组织");
        assertEquals("上次学到：1.1 组织", ((TextView) study.findViewById(R.id.tv_last_study)).getText().toString());
    }
}
