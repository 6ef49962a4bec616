package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.study.CourseStudyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * LS18 recorded live lessons, LS19 the live chat record panel: a recorded lesson opens from the
 * study page's catalogue into RecordVideoActivity; the Gensee stand-in answers "site unavailable".
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecordVideoActivityTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    private RecordVideoActivity openRecord() throws Exception {
        // the signed-up course's row in the course list opens its study page
        LessonTestSupport.onWifi();
        CourseStudyActivity study = (CourseStudyActivity) LessonTestSupport.openCourseFromList("建设工程法规直播班");
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "法规总论录播");
        LessonTestSupport.catalogRow(study, "法规总论录播").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(study).getNextStartedActivity();
        assertEquals(RecordVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();
    }

    // LS18, LS19: the chat record panel shows that no video could be had
    @Test
    public void recordOpensFromTheCatalogueAndTellsTheSiteIsUnavailable() throws Exception {
        final RecordVideoActivity activity = openRecord();
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View fail = activity.findViewById(R.id.tv_video_connect_fail);
                return "站点不可用".equals(ShadowToast.getTextOfLatestToast()) && fail != null
                        && fail.getVisibility() == View.VISIBLE && activity.findViewById(R.id.lv_chat).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_no_data).getVisibility());
    }
}
