package com.nd.android.lesson;

import com.nd.android.lesson.course.detail.CourseEvaluatePair;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.request.AdditionalEvaluateRequest;
import com.nd.android.lesson.request.CourseDetailRequest;
import com.nd.android.lesson.request.CourseEvaluateRequest;
import com.nd.android.lesson.request.CourseEvaluatesRequest;
import com.nd.android.lesson.service.api.facade.CourseApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * LS5 course detail, LS6 evaluations list (own evaluation first), LS7 evaluate a course and add to the evaluation,
 * through the request actions and the course facade the detail screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseEvaluateTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    @Test
    public void courseDetailBringsInfoCatalogueAndEvaluations() throws Exception {
        // CourseInfoFragment: new CourseDetailRequest(courseId)
        CourseDetail detail = (CourseDetail) new CourseDetailRequest(101).execute();
        assertEquals("建设工程经济精讲", detail.getLessonseInfo().getTitle());
        assertEquals(3, detail.getCourseChapter().getChapters().size());
        assertEquals(2, detail.getCourseTotalEvaluate().getEvaluateCount());
        assertEquals(4.0f, detail.getCourseTotalEvaluate().getAvgEvaluateScore(), 0.01f);
        // CourseInfoFragment: new CourseEvaluatesRequest(courseId, pageSize, page, true): newest first
        CourseEvaluates page = (CourseEvaluates) new CourseEvaluatesRequest(101, 10, 1, true).execute();
        assertEquals("学员乙", page.getItems().get(0).getNickName());
    }

    @Test
    public void ownEvaluationComesFirstAndCountsBeforeItIsVisible() throws Exception {
        // CommentEditDialogFragment: new CourseEvaluateRequest(courseId, score, content)
        CourseEvaluate mine = (CourseEvaluate) new CourseEvaluateRequest(101, 4, "很实用").execute();
        assertEquals(4, mine.getScore());

        CourseDetail detail = CourseApi.getCourseDetailWithEvaluate(101);
        assertEquals(1, detail.getCourseEvaluate().getItems().size());
        assertEquals("很实用", detail.getCourseEvaluate().getItems().get(0).getContent());
        // the server counts only reviewed (visible) evaluations; the own one is added on top
        assertEquals(3, detail.getCourseTotalEvaluate().getEvaluateCount());
    }

    @Test
    public void evaluationsPageStartsWithTheTotalAndTheOwnEvaluation() throws Exception {
        new CourseEvaluateRequest(101, 2, "节奏太快").execute();
        // EvaluationsFragment: CourseApi.getCourseEvaluateDetail(courseId, page, 20)
        CourseEvaluatePair first = CourseApi.getCourseEvaluateDetail(101, 1, 20);
        assertEquals(3, first.getTotalEvaluate().getEvaluateCount());
        assertEquals(3, first.getEvaluates().getItems().size());
        assertEquals("节奏太快", first.getEvaluates().getItems().get(0).getContent());
        // later pages carry no total
        CourseEvaluatePair second = CourseApi.getCourseEvaluateDetail(101, 2, 20);
        assertEquals(null, second.getTotalEvaluate());
        assertTrue(second.getEvaluates().getItems().isEmpty());
    }

    @Test
    public void anEvaluationTakesOneAddition() throws Exception {
        CourseEvaluate mine = (CourseEvaluate) new CourseEvaluateRequest(101, 5, "讲得好").execute();
        CourseEvaluate added = (CourseEvaluate) new AdditionalEvaluateRequest(mine.getId(), "第二章也很好").execute();
        assertTrue(added.isHasAddition());
        assertEquals("第二章也很好", added.getAdditionalContent());
        try {
            new AdditionalEvaluateRequest(mine.getId(), "再追加").execute();
            fail("a second addition must be refused");
        } catch (Exception expected) {
            // refused by the server
        }
    }
}
