/*
 * Tests the lesson module's lists in two ways. Some tests open screens from the home page and read
 * their views. Others call the same CourseApi, loader and request methods those screens call and
 * check the values returned. Screen tests use LessonTestSupport to open pages and poll for
 * content, and the API tests block on each Rx call with toBlocking().first(). LessonTestSupport
 * sets up and tears down around every test.
 */
package com.nd.android.lesson;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.android.lesson.course.book.all.BookListFragment;
import com.nd.android.lesson.course.classroom.LessonListActivity;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.request.LiveCourseDetailRequest;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.util.EnrolmentsCourseLoader;
import com.nd.android.lesson.view.activity.AllOtherLessonActivity;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.fragment.LessonFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * All lessons (specials, live schedules), signed-up lessons, course and book lists by type,
 * courses of a type, my courses and books: the screens against the server stand-in; then the
 * list rules (filters, books, gifts) and the live schedule detail through the calls of those screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseListTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    /**
     * Collects the ids in list order, so a test can check which course comes first.
     */
    private static List<Long> ids(List<CourseRecommended> courses) {
        List<Long> ids = new ArrayList<Long>();
        for (CourseRecommended c : courses) {
            ids.add(c.getId());
        }
        return ids;
    }

    /** Opens the page that a screen of the app starts, the way it starts it. */
    private static <T extends Activity> T openFrom(Activity from, Class<T> page) {
        // The page is built from the intent the screen actually started, so it gets the extras its
        // caller set. The assertion fails first if a different activity was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /**
     * Polls until the list exists and holds at least atLeast texts for textId. The texts are then
     * read again from the current view, so the result reflects the loaded list.
     */
    private static List<String> listTexts(final Activity page, final int listId, final int textId, final int atLeast) throws Exception {
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) page.findViewById(listId);
                return list != null && LessonTestSupport.texts(list, textId).size() >= atLeast;
            }
        });
        return LessonTestSupport.texts((RecyclerView) page.findViewById(listId), textId);
    }

    @Test
    public void homeEntriesOpenTheCourseAndBookListsWithTheirFilters() throws Exception {
        // the home screen's 课程 entry
        final LessonListActivity page = (LessonListActivity) LessonTestSupport.openFromHome(R.id.mev_lesson);
        assertEquals("课堂", ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
        // Tabs are added after loading, so the test waits until more than one exists before
        // reading the first tab's label.
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TabLayout) page.findViewById(R.id.tabLayout)).getTabCount() > 1;
            }
        });
        assertEquals("全部", ((TextView) ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(0).getCustomView()).getText().toString());
        List<String> titles = listTexts(page, R.id.recyclerView, R.id.tv_course_name, 1);
        assertTrue(titles.toString(), titles.contains("建设工程经济精讲"));
        LessonTestSupport.show("lesson_course_list", page);
        // the filter label opens the exam type / course type / order picker
        page.findViewById(R.id.tv_exam_type).performClick();
        DialogFragment filter = LessonTestSupport.dialog(page, "SelectCourseDialogFragment");
        LessonTestSupport.showDialog("lesson_course_filter", filter);
        // the area wheel's current item (the middle of seven) is drawn with its own height
        View current = ((ViewGroup) filter.getView().findViewById(R.id.wv_area)).getChildAt(3);
        assertEquals("全部地区", ((TextView) current).getText().toString());
        assertTrue(current.getHeight() > 0);

        // the home screen's 图书 entry
        LessonListActivity books = (LessonListActivity) LessonTestSupport.openFromHome(R.id.mev_book);
        assertEquals("教材", ((TextView) books.findViewById(R.id.tv_header_title)).getText().toString());
        LessonTestSupport.waitForText(books.getWindow().getDecorView(), "一建经济历年真题（纸质书）");
        LessonTestSupport.show("lesson_book_list", books);
    }

    @Test
    public void aFailedBookRefreshShowsItsError() throws Exception {
        LessonListActivity books = (LessonListActivity) LessonTestSupport.openFromHome(R.id.mev_book);
        View page = books.getWindow().getDecorView();
        LessonTestSupport.waitForText(page, "一建经济历年真题（纸质书）");
        // the server can no longer be reached when the user pulls the first tab's list to refresh it
        LocalServer.stop();
        ShadowToast.reset();
        BookListFragment first = null;
        // Book list fragments sit inside the activity's fragments, so the search goes through each
        // host's child manager. The ternary keeps the first match and ignores later ones.
        for (Fragment host : books.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                first = first == null && f instanceof BookListFragment ? (BookListFragment) f : first;
            }
        }
        // onRefresh is called directly, starting the same reload a pull-to-refresh would.
        first.onRefresh();
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // the books already shown stay
        assertTrue(LessonTestSupport.shows(page, "一建经济历年真题（纸质书）"));
    }

    @Test
    public void myCoursesAndMyBooksOpenFromHome() throws Exception {
        MyCourseActivity page = (MyCourseActivity) LessonTestSupport.openFromHome(com.up591.android.R.id.tv_home_my_course);
        assertEquals(Arrays.asList("建设工程法规直播班"), listTexts(page, R.id.rv_my_course, R.id.tv_course_title, 1));
        MyCourseActivity books = (MyCourseActivity) LessonTestSupport.openFromHome(com.up591.android.R.id.tv_home_my_book);
        assertEquals("我的图书", ((TextView) books.findViewById(R.id.tv_header_title)).getText().toString());
    }

    @Test
    public void classroomListFiltersByExamTypeAndBooksAreApart() throws Exception {
        // LessonListSubFragment: CourseApi.getCourseRecommendedPage(special, page, 20, appType, area, live, order)
        CourseRecommendedList yijian = CourseApi.getCourseRecommendedPage(1, 1, 20, -1, "一级建造师", 0, 0).toBlocking().first();
        assertEquals(2, yijian.getTotalCount());
        // With live set to 1 and no exam type, course 102 is expected first.
        CourseRecommendedList onlyLive = CourseApi.getCourseRecommendedPage(1, 1, 20, -1, "", 1, 0).toBlocking().first();
        assertEquals(Long.valueOf(102), ids(onlyLive.getItems()).get(0));
        // BookListPresenter: CourseApi.getCourseRecommendedRx(page, pageSize, type) asks for course type 7
        CourseRecommendedList books = CourseApi.getCourseRecommendedRx(1, 20, -1).toBlocking().first();
        assertEquals(1, books.getTotalCount());
        assertEquals(50, books.getItems().get(0).getCanSaleBookCount());
        // the book's detail has the same stock left (its stock less the copies sold)
        assertEquals(50, CourseApi.getCourseInfo(104).getCanSaleBookCount());
    }

    @Test
    public void myCoursesAndBooksFollowWhatWasBought() throws Exception {
        // MyCoursesFragment: CourseApi.getMyCoursesWithLive / getBookOrders
        MyCoursesWithLiveInfo mine = CourseApi.getMyCoursesWithLive(1, 10).toBlocking().first();
        assertEquals(1, mine.getTotalCount());
        assertEquals("建设工程法规直播班", mine.getItems().get(0).getCourseTitle());

        // EnrolmentsCourseLoader.fetchLessonIds: the special's gift courses are opened for the user
        long[] gifts = EnrolmentsCourseLoader.fetchLessonIds(1).toBlocking().first();
        assertEquals(103, gifts[0]);
        assertEquals(2, CourseApi.getMyCoursesWithLive(1, 10).toBlocking().first().getTotalCount());
        BookOrderWapper books = CourseApi.getBookOrders(1, 10).toBlocking().first();
        // Opening gift courses adds no book orders.
        assertEquals(0, books.getCount());
    }

    @Test
    public void allLessonsTabShowsTheSpecialsAndTheComingLive() throws Exception {
        LessonFragment tab = LessonTestSupport.openLessonTab();
        final View page = tab.getView();
        // the special's courses grouped by type: the main list, then the other types with their names
        LessonTestSupport.waitForText(page, "建设工程经济精讲");
        LessonTestSupport.waitForText(page, "直播课");
        // the coming live lesson, first on the page, named after its course
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView live = LessonTestSupport.findText(page, "建设工程法规直播班");
                return live != null && live.getId() == R.id.tv_name;
            }
        });
    }

    @Test
    public void signedUpTabShowsTheEnrolledCourses() throws Exception {
        LessonFragment tab = LessonTestSupport.openLessonTab();
        // the lesson page's "已报名"
        tab.getActivity().findViewById(R.id.rb_lesson_sign_up).performClick();
        LessonTestSupport.waitForText(tab.getView(), "建设工程法规直播班");
        // Enrolled courses are also saved through ActiveAndroid, and the save can finish after the
        // list shows. So the test waits for exactly one stored row before reading it.
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Select().from(EnrolmentsCourse.class).execute().size() == 1;
            }
        });
        List<EnrolmentsCourse> kept = new Select().from(EnrolmentsCourse.class).execute();
        assertEquals("建设工程法规直播班", kept.get(0).getCourseTitle());
    }

    @Test
    public void allOfATypeOpensTheCoursesOfThatType() throws Exception {
        LessonFragment tab = LessonTestSupport.openLessonTab();
        View page = tab.getView();
        LessonTestSupport.waitForText(page, "直播课");
        // the "全部" of the live section's row
        View row = LessonTestSupport.findText(page, "直播课");
        // Climbs from the section label through its parents to the row that also holds the
        // section's all-courses button, so the click hits this section's button.
        while (row.findViewById(R.id.tv_loading_all_course) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_loading_all_course).performClick();
        AllOtherLessonActivity all = openFrom(tab.getActivity(), AllOtherLessonActivity.class);
        assertEquals("直播课", ((TextView) all.findViewById(R.id.tv_header_title)).getText().toString());
        // The live course and the replay course are expected in this order.
        assertEquals(Arrays.asList("建设工程法规直播班", "建设工程法规回放班"), listTexts(all, R.id.rv_all_other_course, R.id.tv_official_course_title, 1));
        // a course not yet opened opens the old detail page
        LessonTestSupport.tapText(all.getWindow().getDecorView(), "建设工程法规回放班");
        Activity detail = LessonTestSupport.openNext(all);
        assertEquals(CourseDetailActivity.class, detail.getClass());
        // The price is waited for because the detail content loads after the page opens.
        LessonTestSupport.waitForText(detail.getWindow().getDecorView(), "¥15");
        LessonTestSupport.show("lesson_course_detail_old", detail);
    }

    @Test
    public void liveDetailCarriesTheRoomAddress() throws Exception {
        // LiveVideoActivity: new LiveCourseDetailRequest(resourceId, needNotify)
        LiveCourseDetail detail = (LiveCourseDetail) new LiveCourseDetailRequest("501", false).execute();
        // Only the room parameter of the live address is checked, not the whole address.
        assertTrue(detail.getLiveUrl().contains("roomid=room501"));
        // in minutes, as the live page reads it
        assertEquals(60, detail.getDuration());
    }
}
