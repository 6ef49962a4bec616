package com.nd.android.lesson;

import com.activeandroid.query.Select;
import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.model.SpecialCourses;
import com.nd.android.lesson.request.CourseRecommendedRequest;
import com.nd.android.lesson.request.EnrolmentsRequest;
import com.nd.android.lesson.request.LiveCourseDetailRequest;
import com.nd.android.lesson.request.LiveCourseScheduleRequest;
import com.nd.android.lesson.request.RecommendedCoursesRequest;
import com.nd.android.lesson.request.SpecialCoursesRequest;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.android.lesson.util.EnrolmentsCourseLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * LS1 all lessons (specials, live schedules, recommended), LS2 signed-up lessons, LS3 course and book lists by type,
 * LS4 courses of a type and courses usable with a coupon, LS14 my courses and books, LS17 live
 * schedule detail: the requests and facade calls of those screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    private static List<Long> ids(List<CourseRecommended> courses) {
        List<Long> ids = new ArrayList<Long>();
        for (CourseRecommended c : courses) {
            ids.add(c.getId());
        }
        return ids;
    }

    @Test
    public void allLessonsPageShowsSpecialsAndTheComingLives() throws Exception {
        // AllLessonFragment: new SpecialCoursesRequest(20, special), new LiveCourseScheduleRequest()
        @SuppressWarnings("unchecked")
        List<SpecialCourses> specials = (List<SpecialCourses>) new SpecialCoursesRequest(20, 1).execute();
        // grouped by course type: the main list first, then the others
        assertEquals("精品课", specials.get(0).getAppTypeName());
        assertEquals(2, specials.get(0).getItems().size());
        assertEquals("直播课", specials.get(1).getAppTypeName());
        assertEquals("免费", specials.get(1).getItems().get(0).getDiscountPrice());
        @SuppressWarnings("unchecked")
        List<LiveCourseSchedules> lives = (List<LiveCourseSchedules>) new LiveCourseScheduleRequest().execute();
        assertEquals("法规总论直播", lives.get(0).getCatalogTitle());
    }

    @Test
    public void coursesOfATypeAndCoursesOfACoupon() throws Exception {
        // AllOtherLessonActivity: new CourseRecommendedRequest(pageSize, pageIndex, appType)
        CourseRecommendedList live = (CourseRecommendedList) new CourseRecommendedRequest(20, 1, 2).execute();
        assertEquals(1, live.getTotalCount());
        assertEquals("建设工程法规直播班", live.getItems().get(0).getTitle());
        // CourseSelectActivity: new RecommendedCoursesRequest(couponId, pageSize, pageIndex)
        CourseRecommendedList forCoupon = (CourseRecommendedList) new RecommendedCoursesRequest(11, 20, 1).execute();
        assertEquals(1, forCoupon.getTotalCount());
        assertEquals(Long.valueOf(101), ids(forCoupon.getItems()).get(0));
    }

    @Test
    public void classroomListFiltersByExamTypeAndBooksAreApart() throws Exception {
        // LessonListSubFragment: CourseApi.getCourseRecommendedPage(special, page, 20, appType, area, live, order)
        CourseRecommendedList yijian = CourseApi.getCourseRecommendedPage(1, 1, 20, -1, "一级建造师", 0, 0).toBlocking().first();
        assertEquals(2, yijian.getTotalCount());
        CourseRecommendedList onlyLive = CourseApi.getCourseRecommendedPage(1, 1, 20, -1, "", 1, 0).toBlocking().first();
        assertEquals(Long.valueOf(102), ids(onlyLive.getItems()).get(0));
        // BookListPresenter: CourseApi.getCourseRecommendedRx(page, pageSize, type) asks for course type 7
        CourseRecommendedList books = CourseApi.getCourseRecommendedRx(1, 20, -1).toBlocking().first();
        assertEquals(1, books.getTotalCount());
        assertEquals(50, books.getItems().get(0).getCanSaleBookCount());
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
        assertEquals(0, books.getCount());
    }

    @Test
    public void signedUpLessonsAreKeptForTheUser() throws Exception {
        // HasSignUpLessonFragment: new EnrolmentsRequest(pageSize, pageIndex), then reads the local table
        EnrolmentsCourses page = (EnrolmentsCourses) new EnrolmentsRequest(20, 1).execute();
        assertEquals(1, page.getTotalCount());
        List<EnrolmentsCourse> kept = new Select().from(EnrolmentsCourse.class).execute();
        assertEquals(1, kept.size());
        assertEquals("建设工程法规直播班", kept.get(0).getCourseTitle());
    }

    @Test
    public void liveDetailCarriesTheRoomAddress() throws Exception {
        // LiveVideoActivity: new LiveCourseDetailRequest(resourceId, needNotify)
        LiveCourseDetail detail = (LiveCourseDetail) new LiveCourseDetailRequest("501", false).execute();
        assertTrue(detail.getLiveUrl().contains("roomid=room501"));
        assertEquals(3600, detail.getDuration());
    }
}
