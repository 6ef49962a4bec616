/*
 * Opens SumActivity screens through Robolectric, posts a SumAction with postAction, and waits
 * until the RequestCallback has written into the screen's shown list. Waiting means idling the
 * main looper again and again. The tests share one application whose start runs asynchronously, so
 * two of them first wait for AppContext.isReady, while the first test checks that a screen created
 * early defers initViews until then. Every screen opened is kept in a list and paused, stopped and
 * destroyed after the test. All waits go through waitFor, which gives up after 200 polls.
 */
package com.nd.hy.android.hermes.frame;

import android.os.Bundle;
import android.os.Looper;

import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The action engine under every screen: a screen posts an Action, the request manager runs it in
 * the background from its copied fields, and the callback gets the result or the error on the
 * main thread; a screen created before the app is ready waits for the ready event. The app
 * (EduApp) supplies the request manager and posts the ready event when its start is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionRequestTest {

    /** Adds two numbers in the background; a negative sum is refused as a business error. */
    public static class SumAction implements Action<Integer> {
        private int a;
        private int b;

        /**
         * With the no-argument constructor both operands stay zero, so execute returns 0.
         */
        public SumAction() {
        }

        SumAction(int a, int b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public Integer execute() throws Exception {
            // A negative sum throws BizException, and the callback receives its text as the error
            // message: -4 + 1 = -3 shows up as "! " followed by that text.
            if (a + b < 0) {
                throw new BizException("结果不能为负数");
            }
            return a + b;
        }
    }

    public static class SumActivity extends AssistActivity {
        final List<String> shown = new ArrayList<String>();
        boolean created;

        @Override
        protected int getLayoutId() {
            // Any built-in layout will do, since the screen shows nothing of its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
            // created becomes true only when initViews runs, which tells the tests whether the
            // screen had to wait for the ready event.
            created = true;
        }

        void sum(int a, int b) {
            // Success and failure append to shown with distinct prefixes, "= " and "! ", so a test
            // can assert on the first entry alone.
            postAction(new SumAction(a, b), new RequestCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    shown.add("= " + result);
                }

                @Override
                public void onFail(RequestError error) {
                    shown.add("! " + error.getMessage());
                }
            });
        }
    }

    /** screens opened by a test, closed after it so they leave the bus */
    private final List<ActivityController<SumActivity>> opened = new ArrayList<ActivityController<SumActivity>>();

    /** The server is up before the application starts, so the start's own requests reach it. */
    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @After
    public void tearDown() {
        for (ActivityController<SumActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<SumActivity> open() {
        // setup takes the activity through create, start and resume; the controller is recorded so
        // tearDown can destroy the screen.
        ActivityController<SumActivity> controller = Robolectric.buildActivity(SumActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    private SumActivity openScreen() {
        return open().get();
    }

    @Test
    public void postedActionDeliversItsResultToTheScreen() throws Exception {
        final SumActivity activity = openScreen();
        // the screen waits for the app until the app's start posts the ready event
        assertEquals(AppContext.isReady(), activity.created);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.created;
            }
        });

        activity.sum(2, 3);
        // sum(2, 3) shows "= 5" once the background result has been posted back and waitFor has
        // idled the looper.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.shown.isEmpty();
            }
        });
        assertEquals("= 5", activity.shown.get(0));
    }

    @Test
    public void businessErrorReachesTheCallbackAsItsMessage() throws Exception {
        // Because the app is ready first, initViews runs during setup, which the assertion below
        // checks.
        waitForApp();
        final SumActivity activity = openScreen();
        assertTrue(activity.created);

        activity.sum(-4, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.shown.isEmpty();
            }
        });
        assertEquals("! 结果不能为负数", activity.shown.get(0));
    }

    @Test
    public void resultOfARequestCancelledByPauseIsDropped() throws Exception {
        waitForApp();
        ActivityController<SumActivity> controller = open();
        SumActivity activity = controller.get();
        activity.sum(1, 1);
        // leaving the screen cancels its requests; coming back finds nothing left to deliver
        controller.pause();
        Thread.sleep(200);
        // Idling after the pause and again after resume would deliver any pending result, so an
        // empty shown list shows it was dropped.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.shown.isEmpty());
    }

    private static void waitForApp() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.isReady();
            }
        });
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass idles the main looper before checking, so conditions that depend on
        // main-thread delivery can turn true; 200 passes with 20 ms sleeps give about four seconds
        // before the timeout error.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
