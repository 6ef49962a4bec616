package com.nd.android.exception;

import android.Manifest;
import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executor;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH18: exceptions reported by the SDK are throttled, stored, and uploaded in a batch over Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionReportTest {

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppContextUtils.init(context);
        LocalServer.start();
        NetworkUtils.setExecutor(DIRECT);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static BusinessException warn(String code) {
        BusinessException e = new BusinessException("uc-sdk", code, "登录失败");
        e.setLevel(ExcLevel.WARN);
        e.setErrorStack(new IllegalStateException("token"));
        return e;
    }

    @Test
    public void reportedExceptionIsStoredThenUploadedAndRemoved() throws Exception {
        assertTrue(ExceptionHostConfig.setHost(LocalServer.BASE_URL + "/edu/exception"));
        long before = DatabaseHelper.getInstance(context).getCount();
        assertTrue(b_2.a(warn("UC/AUTH_INVALID_TOKEN")));
        assertEquals(before + 1, DatabaseHelper.getInstance(context).getCount());

        // Called off the main thread, the upload runs inline.
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                ExceptionUploader.upload(DIRECT);
            }
        });
        upload.start();
        upload.join(10000);

        assertEquals(0, DatabaseHelper.getInstance(context).getCount());
        assertTrue(NetworkUtils.getLastUploadTime(context) > 0);
        @SuppressWarnings("unchecked")
        List<String> received = (List<String>) LocalServer.get().state("anonymous").get("edu.exceptions");
        assertEquals(1, received.size());
    }

    @Test
    public void sameLoggerAndCodeIsThrottledAfterFiveInAMinute() {
        NetworkUtils.setReportUrl(LocalServer.BASE_URL + "/edu/exception");
        int stored = 0;
        for (int i = 0; i < 10; i++) {
            if (b_2.a(warn("UC/SAME"))) {
                stored++;
            }
        }
        // Below five cached reports any is taken; past that, a logger and code is taken until it
        // has more than five in the last minute.
        assertEquals(6, stored);
        assertFalse(b_2.a(warn("UC/SAME")));
    }
}
