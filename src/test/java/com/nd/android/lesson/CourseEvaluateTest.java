/*
 * Tests course pages and evaluations against the setup LessonTestSupport makes. It opens the
 * course and book detail screens from the lists, calls the detail, evaluations, evaluate and
 * addition requests directly, and drives the study page through the evaluation editor, the
 * addition dialog and the evaluations list. Each request's execute returns the result cast to its
 * model type. Course 101 carries two evaluations, and course 102 is the one the tests evaluate.
 */
package com.nd.android.lesson;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.hy.up91.android.edu.ShellTestSupport;

import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.detail.CourseEvaluatePair;
import com.nd.android.lesson.view.evaluate.CommentEditActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.android.lesson.course.detail.EvaluationsActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course detail, evaluations list (own evaluation first), evaluate a course and add to the evaluation,
 * through the request actions and the course facade the detail screens use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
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
    public void listsOpenTheCourseAndTheBookDetailPages() throws Exception {
        // a course not yet open: its row opens the detail page
        Activity detail = LessonTestSupport.openCourseFromList("建设工程经济精讲");
        // The class is compared exactly, so a course that is not open must land on
        // CourseDetailActivityV2 and not on the study page.
        assertEquals(CourseDetailActivityV2.class, detail.getClass());
        // The detail text comes after the screen opens, so it is awaited before the screenshot is
        // taken.
        LessonTestSupport.waitForText(detail.getWindow().getDecorView(), "零基础系统讲解");
        LessonTestSupport.show("lesson_course_detail", detail);

        Activity books = LessonTestSupport.openFromHome(R.id.mev_book);
        LessonTestSupport.tapText(books.getWindow().getDecorView(), "一建经济历年真题（纸质书）");
        Activity book = LessonTestSupport.openNext(books);
        assertEquals(BookDetailActivity.class, book.getClass());
        LessonTestSupport.waitForText(book.getWindow().getDecorView(), "含配套电子版");
        LessonTestSupport.show("lesson_book_detail", book);
    }

    @Test
    public void courseDetailBringsInfoCatalogueAndEvaluations() throws Exception {
        // CourseInfoFragment: new CourseDetailRequest(courseId)
        CourseDetail detail = (CourseDetail) new CourseDetailRequest(101).execute();
        assertEquals("建设工程经济精讲", detail.getLessonseInfo().getTitle());
        assertEquals(3, detail.getCourseChapter().getChapters().size());
        assertEquals(2, detail.getCourseTotalEvaluate().getEvaluateCount());
        // The average is a float, so it is compared within a 0.01 tolerance.
        assertEquals(4.0f, detail.getCourseTotalEvaluate().getAvgEvaluateScore(), 0.01f);
        // CourseInfoFragment: new CourseEvaluatesRequest(courseId, pageSize, page, true): newest first
        CourseEvaluates page = (CourseEvaluates) new CourseEvaluatesRequest(101, 10, 1, true).execute();
        assertEquals("学员乙", page.getItems().get(0).getNickName());
    }

    @Test
    public void onlyTheFirstEvaluationsPageCarriesTheTotal() throws Exception {
        // The evaluation posted here is the user's own and not yet reviewed, so the total read
        // below still counts only the two visible ones.
        new CourseEvaluateRequest(102, 2, "节奏太快").execute();
        // EvaluationsFragment: CourseApi.getCourseEvaluateDetail(courseId, page, 20); the server counts only reviewed
        // (visible) evaluations, the own one is added on top
        CourseEvaluatePair first = CourseApi.getCourseEvaluateDetail(102, 1, 20);
        assertEquals(2, first.getTotalEvaluate().getEvaluateCount());
        // With 20 per page, page 2 lies past all the evaluations, so it has no items and no total;
        // only page 1 carries the total.
        CourseEvaluatePair second = CourseApi.getCourseEvaluateDetail(102, 2, 20);
        assertEquals(null, second.getTotalEvaluate());
        assertTrue(second.getEvaluates().getItems().isEmpty());
    }

    @Test
    public void studyPageOpensTheEvaluationEditorWhichPublishes() throws Exception {
        // signed in, each screen the user opens refreshes the token
        ShellTestSupport.signInFromHome("zhouba", "abc123");
        // the enrolled course's row opens its study page
        Activity study = LessonTestSupport.openCourseFromList("建设工程法规直播班");
        // The enrolled course's row must open CourseStudyActivity exactly, unlike the course that
        // is not open.
        assertEquals(CourseStudyActivity.class, study.getClass());
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "法规总论直播");
        study.findViewById(R.id.rl_go_comment).performClick();
        final CommentEditActivity editor = (CommentEditActivity) LessonTestSupport.openNext(study);
        // no evaluation of the user yet: the editor opens
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.findViewById(R.id.bsv_score) != null;
            }
        });
        ((StarView) editor.findViewById(R.id.bsv_score)).setScore(4);
        ((EditText) editor.findViewById(R.id.et_course_evaluate)).setText("直播讲得清楚");
        LessonTestSupport.show("lesson_comment_edit", editor);
        // the editor's own header button publishes
        editor.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(R.id.tv_header_right).performClick();
        // The expected toast text comes from the same resource the editor uses, so the wait
        // compares like with like.
        final String published = editor.getString(R.string.course_evaluate_release_success);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return published.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Reading the course back through CourseApi shows that the server stored the content and
        // the score of 4 as item 0, the user's own evaluation.
        CourseDetail detail = CourseApi.getCourseDetailWithEvaluate(102);
        assertEquals("直播讲得清楚", detail.getCourseEvaluate().getItems().get(0).getContent());
        assertEquals(4, detail.getCourseEvaluate().getItems().get(0).getScore());
        // then the page shows the evaluation, with the hint to add to it
        LessonTestSupport.waitForText(editor.getWindow().getDecorView(), "直播讲得清楚");
        LessonTestSupport.show("lesson_my_evaluation", editor);
        // Tapping the hint under the published evaluation opens the addition dialog, which is then
        // found by its tag.
        editor.findViewById(R.id.tv_input_hint).performClick();
        DialogFragment addition = LessonTestSupport.dialog(editor, "CommentEditDialogFragment");
        ((EditText) addition.getView().findViewById(R.id.et_course_evaluate)).setText("回放也清楚");
        LessonTestSupport.showDialog("lesson_additional_comment", addition);
        addition.getView().findViewById(R.id.tv_additonal_publish).performClick();
        final String added = editor.getString(R.string.additional_course_evaluate_release_success);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return added.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Once published, the addition shows on the same page with its prefix in front of the
        // text.
        LessonTestSupport.waitForText(editor.getWindow().getDecorView(), "追加评价：回放也清楚");

        // the study page's course detail, its evaluations row: the user's own evaluation (not yet reviewed) first
        study.findViewById(R.id.tv_go_detail).performClick();
        final Activity detailPage = LessonTestSupport.openNext(study);
        LessonTestSupport.waitForText(detailPage.getWindow().getDecorView(), "直播讲得清楚");
        detailPage.findViewById(R.id.rl_total).performClick();
        final Activity page = LessonTestSupport.openNext(detailPage);
        assertEquals(EvaluationsActivity.class, page.getClass());
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for two contents: the user's evaluation, not yet reviewed, comes
                // first, then the course's reviewed one.
                return LessonTestSupport.texts((RecyclerView) page.findViewById(R.id.recyclerView), R.id.tv_content).size() == 2;
            }
        });
        assertEquals(java.util.Arrays.asList("直播讲得清楚", "直播回放很方便"),
                LessonTestSupport.texts((RecyclerView) page.findViewById(R.id.recyclerView), R.id.tv_content));
        LessonTestSupport.show("lesson_evaluations", page);
    }

    @Test
    public void anEvaluationTakesOneAddition() throws Exception {
        CourseEvaluate mine = (CourseEvaluate) new CourseEvaluateRequest(102, 5, "讲得好").execute();
        // The addition is posted against the evaluation's id, not the course id.
        CourseEvaluate added = (CourseEvaluate) new AdditionalEvaluateRequest(mine.getId(), "第二章也很好").execute();
        assertTrue(added.isHasAddition());
        assertEquals("第二章也很好", added.getAdditionalContent());
        // Any exception counts as the server's refusal; fail throws an AssertionError, which catch
        // (Exception) does not catch, so a second addition that succeeds still fails the test.
        try {
            new AdditionalEvaluateRequest(mine.getId(), "再追加").execute();
            fail("a second addition must be refused");
        } catch (Exception expected) {
            // refused by the server
        }
    }
}
