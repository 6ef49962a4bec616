package com.nd.smartcan.frame.command;

import android.app.Application;
import android.os.Looper;

import com.hy.up91.android.edu.action.SendSmsCodeCommand;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.frame.AppDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request command (the app's SMS command) posted through the command handler: executed off the
 * main thread, its result or failure delivered back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestCommandTest {

    private static final class Outcome<T> implements CommandCallback<T> {
        T data;
        Exception error;
        Thread thread;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            thread = Thread.currentThread();
        }

        @Override
        public void onFail(Exception exception) {
            error = exception;
            thread = Thread.currentThread();
        }
    }

    @Before
    public void setUp() {
        LocalServer.start();
        new AppDelegate(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static void waitFor(Outcome<?> outcome) throws Exception {
        for (int i = 0; i < 400 && outcome.thread == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    // SC16
    @Test
    @SuppressWarnings("unchecked")
    public void smsCommandRunsInTheBackgroundAndReportsOnTheMainThread() throws Exception {
        Outcome<Object> sent = new Outcome<>();
        new SendSmsCodeCommand("13900000001", SMSOpType.REGISTER).post(sent);
        waitFor(sent);

        assertEquals(Boolean.TRUE, sent.data);
        assertEquals(Looper.getMainLooper().getThread(), sent.thread);
        assertNotNull(UcRoutes.lastSmsCode("13900000001"));

        Outcome<Object> refused = new Outcome<>();
        new SendSmsCodeCommand("12", SMSOpType.REGISTER).post(refused);
        waitFor(refused);

        assertTrue(refused.error instanceof AccountException);
        assertEquals("UC/PHONE_NUMBER_FORMAT_INVALID", ((AccountException) refused.error).getCode().getCode());
    }
}
