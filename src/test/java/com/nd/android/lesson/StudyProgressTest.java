package com.nd.android.lesson;

import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.request.CourseInfoRequest;
import com.nd.android.lesson.view.plugin.StudyProgressHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * LS16 study progress: the player plugins hand the position to StudyProgressHelper, which keeps it
 * locally and uploads it; the course then shows it as the last studied resource.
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

    @Test
    public void uploadedProgressBecomesTheLastStudiedResource() throws Exception {
        StudyProgressHelper.INSTANCE.updateStudyProgress(101, 600, 10111, "1.1 利息的计算", 300, 600, 0);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                CourseInfo info = (CourseInfo) new CourseInfoRequest(101).execute();
                return info.getUserLastView() != null;
            }
        });
        CourseInfo info = (CourseInfo) new CourseInfoRequest(101).execute();
        assertEquals("1.1 利息的计算", info.getUserLastView().getResTitle());
        assertEquals(10111, info.getUserLastView().getResourceId());
        // the catalogue entry of that resource, which the study page marks as last studied
        assertEquals(1, info.getUserLastView().getResId());
    }
}
