/*
 * Reports the same warning many times in a row and counts how many ExceptionReporter.report takes.
 * warn builds a BusinessException at WARN level with an IllegalStateException as its stack, so
 * every report shares one logger and one code. Reports are refused until
 * AppFactoryTestSupport.passCheck has run.
 */
package com.nd.android.exception;

import com.nd.smartcan.appfactory.AppFactoryTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Exceptions reported in the app are throttled before they are stored (the store and upload
 * from an H5 page: WebViewActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionReportTest {

    private static BusinessException warn(String code) {
        BusinessException e = new BusinessException("uc-sdk", code, "登录失败");
        e.setLevel(ExcLevel.WARN);
        e.setErrorStack(new IllegalStateException("token"));
        return e;
    }

    @Test
    public void sameLoggerAndCodeIsThrottledAfterFiveInAMinute() {
        // Nothing is taken until the app's start has set the exception host.
        assertFalse(ExceptionReporter.report(warn("UC/SAME")));
        // Without passCheck the reporter refuses reports, as the first call shows.
        AppFactoryTestSupport.passCheck();
        int stored = 0;
        for (int i = 0; i < 10; i++) {
            if (ExceptionReporter.report(warn("UC/SAME"))) {
                stored++;
            }
        }
        // Below five cached reports any is taken; past that, a logger and code is taken until it
        // has more than five in the last minute.
        assertEquals(6, stored);
        assertFalse(ExceptionReporter.report(warn("UC/SAME")));
    }
}
