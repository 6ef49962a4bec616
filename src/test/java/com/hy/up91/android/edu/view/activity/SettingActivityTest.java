package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH10: the settings screen shows the version, uploads the logs and opens the device test.
 */
@RunWith(RobolectricTestRunner.class)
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
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_setting_version)).getText().toString().startsWith("当前版本"));

        // The application's start has written its first log file: it is zipped and uploaded.
        activity.findViewById(R.id.tv_setting_upload_log).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "日志文件上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        activity.findViewById(R.id.tv_setting_audio_test).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveAudioTest.class.getName(), next.getComponent().getClassName());
    }
}
