package com.nd.android.lesson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import com.hy.up91.android.edu.service.model.ShareConfig;
import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LS13 share a lesson for free access: the course detail opens the share page with the course's
 * share config; a completed share ends the page with result 1000, which opens the course.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLessonActivityTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    private ActivityController<ShareLessonActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareLessonActivity.class);
        intent.putExtra("COURSE_SHARE_CONFIG", new ShareConfig());
        ActivityController<ShareLessonActivity> controller = Robolectric.buildActivity(ShareLessonActivity.class, intent).setup();
        // the share fragment is added by a transaction that runs on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void sharingToWeChatEndsThePageWithTheShareResult() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);

        ShareLessonActivity activity = open().get();
        GridView platforms = (GridView) activity.findViewById(R.id.gv_share_friends);
        shadowOf(platforms).populateItems();
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutTheAppNothingIsSharedAndThePageStays() {
        ShareLessonActivity activity = open().get();
        GridView platforms = (GridView) activity.findViewById(R.id.gv_share_friends);
        shadowOf(platforms).populateItems();
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
