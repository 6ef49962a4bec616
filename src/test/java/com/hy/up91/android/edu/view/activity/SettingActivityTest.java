/*
 * Robolectric tests that open the settings screen from home through ShellTestSupport and drive it
 * with clicks. The first checks the header and version text, clicks the log upload and waits for
 * its success toast, then checks that no zip is left in the log listing and that the device test
 * entry starts LiveAudioTest. The second opens ShareFragment and picks a platform from its grid to
 * check the short message intent. ShellTestSupport.setUp and tearDown bracket every test.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.androd.cache.log.facade.LogFileLister;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen from home shows the version, uploads the logs, opens the device
 * test and shares the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void showsVersionUploadsLogsAndOpensTheDeviceTest() throws Exception {
        // The cast holds only if the home screen's settings entry starts SettingActivity; any
        // other screen fails here with a ClassCastException.
        SettingActivity activity = (SettingActivity) ShellTestSupport.openFromHome(R.id.tv_home_setting);
        assertEquals("设置", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_setting_version)).getText().toString().startsWith("当前版本"));

        // The application's start has written its first log file: it is zipped and uploaded.
        activity.findViewById(R.id.tv_setting_upload_log).performClick();
        // The success toast is awaited rather than asserted at once, because the upload's outcome
        // is reported after the click has returned.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "日志文件上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the uploaded zips are removed
        File[] left = LogFileLister.listLogFiles();
        // A null listing passes, and so does an empty one; only a file whose name ends in .zip
        // fails, and its name goes into the message.
        for (int i = 0; left != null && i < left.length; i++) {
            assertFalse(left[i].getName() + " should have been uploaded", left[i].getName().endsWith(".zip"));
        }

        activity.findViewById(R.id.tv_setting_audio_test).performClick();
        // getNextStartedActivity removes and returns the oldest start not yet read, so any earlier
        // start still queued would be returned here instead of the device test.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveAudioTest.class.getName(), next.getComponent().getClassName());
    }

    // "recommend to friends" shares the course's configured link (from the server) by short message
    @Test
    public void sharesTheCoursesConfiguredLinkByShortMessage() throws Exception {
        final SettingActivity activity = (SettingActivity) ShellTestSupport.openFromHome(R.id.tv_home_setting);
        Screens.show("setting", activity);
        activity.findViewById(R.id.tv_setting_share).performClick();
        // The fragment is found by ShareFragment.TAG, so the test waits until that lookup is
        // non-null and then idles, giving the fragment a view before getView is called below.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG) != null);
        Screens.idle();
        ShareFragment share = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG);

        GridView platforms = (GridView) share.getView().findViewById(R.id.gv_recommend_share);
        // Under Robolectric the grid has no children until populateItems creates them; without it
        // getChildAt(4) would return null.
        shadowOf(platforms).populateItems();
        // Position 4 is the fifth platform in the grid, which the assertions below expect to start
        // a short message; the same 4 is passed as both position and id.
        platforms.performItemClick(platforms.getChildAt(4), 4, 4);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The expected body is the app's share text with the course link from the local server
        // appended directly, with no separator between them.
        assertEquals(activity.getString(R.string.beikao_share_content) + "http://127.0.0.1:18391/edu/share/1",
                sms.getStringExtra("sms_body"));
    }
}
