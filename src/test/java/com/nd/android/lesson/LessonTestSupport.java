package com.nd.android.lesson;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the lesson tests share: the app context and the server stand-in, and a wait that runs the
 * main looper until the Rx chains (io thread, then main thread) have delivered.
 */
public final class LessonTestSupport {

    private LessonTestSupport() {
    }

    public static void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        // the screens build their views once the app reports ready
        AppContext.setReady(true);
        // the HTTP client's user agent reads the SDK's context, which the Application sets at start
        AppContextUtils.init(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
        LocalServer.start();
        // the chosen exam special of the signed-in user (the seed's special 1)
        AssistSession.getInstance().setStatus(1);
    }

    public static void tearDown() {
        LocalServer.stop();
        ActiveAndroid.dispose();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
