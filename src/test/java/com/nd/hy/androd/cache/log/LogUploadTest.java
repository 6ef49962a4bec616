package com.nd.hy.androd.cache.log;

import android.app.Application;
import android.os.Looper;

import com.hy.up91.android.edu.startup.LogUploader;
import com.nd.hy.androd.cache.log.facade.CacheLogger;
import com.nd.hy.androd.cache.log.facade.LogFileLister;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH16: the day's log files written by the "FILE" appender are zipped, uploaded to the edu
 * server and removed once the server has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUploadTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    // SH16
    @Test
    public void logFilesAreZippedUploadedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        AppContextUtils.init(app);
        LocalServer.start();
        CacheLogger.init(app);
        CacheLogger.log(2, Collections.singletonMap("action", "open_course"));

        LogUploader.uploadLogs();

        for (int i = 0; i < 250 && !"日志文件上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("日志文件上传成功", ShadowToast.getTextOfLatestToast());
        File[] left = LogFileLister.listLogFiles();
        if (left != null) {
            for (File f : left) {
                assertTrue(f.getName() + " should have been uploaded", !f.getName().endsWith(".zip"));
            }
        }
    }
}
