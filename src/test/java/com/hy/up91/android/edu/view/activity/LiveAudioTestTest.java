/*
 * Tests the microphone test screen, opened from settings. A long press followed at once by a
 * release gives the too-short toast. The cannot-hear link shows the failure panel with its texts.
 * Try again hides that panel and restores the begin button and the first prompt.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The microphone test: a press shorter than 15 polls is too short; "cannot hear" shows the
 * failure and "try again" returns to the start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveAudioTestTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    /**
     * Reads a view's text as a String. The id must belong to a TextView, or the cast fails.
     */
    private static String text(LiveAudioTest activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shortPressIsTooShortAndCannotHearOffersAnotherTry() {
        SettingActivity settings = (SettingActivity) ShellTestSupport.openFromHome(R.id.tv_home_setting);
        settings.findViewById(R.id.tv_setting_audio_test).performClick();
        LiveAudioTest activity = (LiveAudioTest) ShellTestSupport.openNext(settings);
        assertEquals("直播设备检测", text(activity, R.id.tv_header_title));

        View begin = activity.findViewById(R.id.tv_begin_test);
        // The long click begins the press. The ACTION_UP follows immediately, with its down time
        // and event time both set to now, so the press has no length at all, well under the 15
        // polls.
        begin.performLongClick();
        long now = SystemClock.uptimeMillis();
        begin.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the work the release posted to the main looper, so the toast exists before it is
        // read.
        Screens.idle();
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());

        // The link's id is spelled tv_can_not_lisenter in the layout.
        activity.findViewById(R.id.tv_can_not_lisenter).performClick();
        assertEquals("检测异常", text(activity, R.id.tv_text1));
        assertTrue(text(activity, R.id.tv_text3).startsWith("请换一台设备使用"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_test_exception).getVisibility());

        activity.findViewById(R.id.tv_try_test_agin).performClick();
        // After try again, the failure panel is gone and the begin button and prompt are back.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_test_exception).getVisibility());
        assertEquals(View.VISIBLE, begin.getVisibility());
        assertEquals("请对着麦克风说话", text(activity, R.id.tv_text1));
    }
}
