package com.nd.hy.android.error.log;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nd.hy.android.error.log.handler.ErrorReporter;
import com.nd.hy.android.error.log.model.ErrorType;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.model.UploadTime;
import com.nd.hy.android.error.log.upload.ErrorMessages;
import com.nd.hy.android.hermes.assist.base.ApiConfig;
import com.nd.hy.android.hermes.frame.base.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH17: an error reported by a player screen is stored with the device state and uploaded to the
 * error-log endpoint by the configured strategy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorReporterTest {

    private Activity activity;
    private ErrorReporter reporter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ActiveAndroid.initialize(app);
        LocalServer server = LocalServer.start();
        // the DNS look-up service the network monitor asks once at start (if the edu stand-in has none)
        server.get("/edu/errorlog/getdns", new LocalServer.Handler() {
            @Override
            public LocalServer.Response handle(LocalServer.Request r) {
                ObjectNode o = LocalServer.object();
                o.put("dns", "127.0.0.1");
                o.put("ip", "127.0.0.1");
                return LocalServer.json(o);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reporter = new ErrorReporter();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        ActiveAndroid.dispose();
    }

    private UploadErrorMessage videoNotFound() {
        return UploadErrorMessage.builder()
                .errorMessage(ErrorMessages.createErrorMessage(activity, ErrorType.RESOURCE_NOT_FOUND, "404"))
                .resourceMessage(ErrorMessages.createResourceMessage(ResourceType.VIDEO, "第一课", "12",
                        LocalServer.BASE_URL + "/video/12.mp4"))
                .build();
    }

    // SH17
    @Test
    public void reportedErrorIsUploadedAndRemovedLocally() throws Exception {
        ErrorLogManager.getInstance().setConfig("app-key", "app-secret", 0, "client-1",
                ApiConfig.getSetting("edu.error_log_url"));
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
        ErrorLogManager.getInstance().setConfig("app-key", "app-secret", 1, "client-1",
                ApiConfig.getSetting("edu.error_log_url"));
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
        assertEquals("app-key", saved.get(0).errorMessage.userId);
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
