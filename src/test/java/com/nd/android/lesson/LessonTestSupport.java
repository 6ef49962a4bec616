package com.nd.android.lesson;

import android.os.Looper;

import com.nd.hy.android.hermes.frame.base.AppContext;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the lesson tests share: the app context and the server stand-in, and a wait that runs the
 * main looper until the Rx chains (io thread, then main thread) have delivered.
 */
final class LessonTestSupport {

    private LessonTestSupport() {
    }

    static void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        LocalServer.start();
    }

    static void tearDown() {
        LocalServer.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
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
