package com.nd.android.lesson.tmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.lesson.LessonTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZzSmokeTest {
    @Before public void setUp() { LessonTestSupport.setUp(); }
    @After public void tearDown() { LessonTestSupport.tearDown(); }

    private void tryOpen(Class<? extends Activity> c, Intent i) {
        i.setClass(RuntimeEnvironment.getApplication(), c);
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            for (int k = 0; k < 40; k++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25); }
            System.out.println("SMOKE OK " + c.getSimpleName() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName() + " " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(6, st.length); k++) System.out.println("SMOKE    at " + st[k]);
            Throwable cause = t.getCause();
            if (cause != null) { System.out.println("SMOKE  cause " + cause); StackTraceElement[] cs = cause.getStackTrace(); for (int k = 0; k < Math.min(6, cs.length); k++) System.out.println("SMOKE    at " + cs[k]); }
        }
    }

    @Test public void smoke() {
        tryOpen(com.nd.android.lesson.view.activity.WealthActivity.class, new Intent());
        tryOpen(com.nd.android.lesson.view.activity.CouponActivity.class, new Intent());
        tryOpen(com.nd.android.lesson.view.activity.RedeemedCodeActivity.class, new Intent());
        tryOpen(com.nd.android.lesson.view.activity.ConsumptionDetailsActivity.class, new Intent());
        tryOpen(com.nd.android.lesson.view.activity.PlaceOfReceiptActivity.class, new Intent());
        tryOpen(com.nd.android.lesson.course.mine.MyCourseActivity.class, new Intent());
        tryOpen(com.nd.android.lesson.course.classroom.LessonListActivity.class, new Intent().putExtra("entry_type", 0));
        tryOpen(com.nd.android.lesson.course.detail.EvaluationsActivity.class, new Intent().putExtra("COURSE_ID", 101L));
        tryOpen(com.nd.android.lesson.course.detail.CourseDetailActivityV2.class, new Intent().putExtra("COURSE_ID", 101L).putExtra("course_title", "x"));
        tryOpen(com.nd.android.lesson.course.detail.BookDetailActivity.class, new Intent().putExtra("COURSE_ID", 104L));
        tryOpen(com.nd.android.lesson.view.activity.CourseDetailActivity.class, new Intent().putExtra("COURSE_ID", 101L).putExtra("COURSE_TITLE", "x"));
        tryOpen(com.nd.android.lesson.view.evaluate.CommentEditActivity.class, new Intent().putExtra("COURSE_ID", 101));
        tryOpen(com.nd.android.lesson.view.activity.AllOtherLessonActivity.class, new Intent());
        tryOpen(com.nd.android.lesson.view.activity.CourseSelectActivity.class, new Intent().putExtra("COUPON_ID", 11));
    }
}
