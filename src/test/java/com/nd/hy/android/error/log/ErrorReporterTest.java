package com.nd.hy.android.error.log;

import android.app.Activity;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.error.log.handler.ErrorReporter;
import com.nd.hy.android.error.log.model.ErrorType;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.model.UploadTime;
import com.nd.hy.android.error.log.upload.ErrorMessages;
import com.nd.hy.android.hermes.frame.base.AppContext;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH17: an error reported by a player screen is stored with the device state and uploaded to the
 * error-log endpoint by the strategy EduApp configures (at most once a day). The reporter is made and
 * started as the video player's error plugin does, on a screen the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    private Activity activity;
    private ErrorReporter reporter;

    /** The server is up before the application starts, so the start's own requests reach it. */
    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // the app's database is open once its start is done
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.isReady();
            }
        });
        activity = Robolectric.buildActivity(HomeActivty.class).setup().get();
        reporter = new ErrorReporter();
    }

    private UploadErrorMessage videoNotFound() {
        return UploadErrorMessage.builder()
                .errorMessage(ErrorMessages.createErrorMessage(activity, ErrorType.RESOURCE_NOT_FOUND, "404"))
                .resourceMessage(ErrorMessages.createResourceMessage(ResourceType.VIDEO, "第一课", "12",
                        LocalServer.BASE_URL + "/video/12.mp4"))
                .build();
    }

    // SH17: no upload yet, so the first error of the day is uploaded
    @Test
    public void reportedErrorIsUploadedAndRemovedLocally() throws Exception {
        reporter.startMonitoring(activity);

        reporter.handleError(activity, videoNotFound());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Select().from(UploadTime.class).executeSingle() != null;
            }
        });
        // the upload was answered, so nothing is left to retry
        List<UploadErrorMessage> pending = new Select().from(UploadErrorMessage.class).execute();
        assertTrue(pending == null || pending.isEmpty());
    }

    @Test
    public void dailyStrategyKeepsTheErrorUntilADayHasPassed() throws Exception {
        UploadTime last = new UploadTime();
        last.lastUploadTime = System.currentTimeMillis() - 60 * 60 * 1000;
        last.save();
        reporter.startMonitoring(activity);

        reporter.handleError(activity, videoNotFound());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<UploadErrorMessage> saved = new Select().from(UploadErrorMessage.class).execute();
                return saved != null && !saved.isEmpty();
            }
        });
        Thread.sleep(300);
        List<UploadErrorMessage> saved = new Select().from(UploadErrorMessage.class).execute();
        assertEquals(1, saved.size());
        // stored with what the reporter adds: the user part and the device state
        assertEquals(AppConstants.APP_KEY, saved.get(0).errorMessage.userId);
        assertEquals(1001, saved.get(0).errorMessage.code);
        assertNotNull(saved.get(0).deviceStateMessage);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
