package com.nd.sdp.android.account.component.service;

import android.os.Looper;

import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.smartcan.accountclient.UCManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LS20: the account component's UC login (a session with an encrypted body) through the login
 * helper as the app's start (EduApp) sets it up and the guide screen drives it: wrong passwords,
 * then the picture code the server asks for, then the right password.
 */
@RunWith(RobolectricTestRunner.class)
public class UCLoginServiceTest {

    /** What the login screen would show. */
    private static final class Screen implements LoginCallback {
        final List<String> failures = new ArrayList<>();
        String picture;
        boolean loggedIn;
        boolean loading;

        @Override
        public void setLoadingIndicator(boolean active) {
            loading = active;

        }

        @Override
        public void showVerifyImageView(String urlOrBase64) {
            picture = urlOrBase64;
        }

        @Override
        public void onLoginSecessfully() {
            loggedIn = true;
        }

        @Override
        public void onLoginFailed(String code, String message) {
            failures.add(message);

        }
    }

    /** Before the app's start, which asks the UC stand-in for the helper's sign-in session. */
    @BeforeClass
    public static void setUp() {
        LocalServer.start();
    }

    @After
    public void tearDown() {
        UCManager.getInstance().logoutForce();
        LocalServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    // LS20
    @Test
    public void pictureCodeIsAskedAfterRepeatedWrongPasswordsThenLoginSucceeds() throws Exception {
        UcRoutes.registerAccount("device-020", UCManager.getInstance().getUCManagerProxy().encrypt("secret"));
        final Screen screen = new Screen();
        LoginHelper service = LoginHelper.getInstance();
        service.setCallback(screen);
        waitFor(() -> UcRoutes.openSessions() > 0);
        // Let the session answer reach the service on the main thread.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (int i = 1; i <= 3; i++) {
            final int expected = i;
            service.login("device-020", "wrong", null);
            waitFor(() -> screen.failures.size() == expected && !screen.loading);
        }
        // UC refuses the password; the app's compatible sign-in then asks AUC, which has no such account.
        assertEquals("帐号或密码错误", screen.failures.get(2));
        service.login("device-020", "wrong", null);
        waitFor(() -> screen.picture != null);

        // The user reads the code off the picture that the screen loads.
        byte[] picture = new OkHttpClient().newCall(new Request.Builder().url(screen.picture).build())
                .execute().body().bytes();
        assertTrue(picture.length > 0);
        String sessionId = screen.picture.replaceAll(".*/sessions/([^/]+)/identify_code", "$1");
        String code = UcRoutes.identifyCodeOf(sessionId);
        assertNotNull(code);
        service.login("device-020", "secret", code);
        waitFor(() -> screen.loggedIn);

        assertTrue(UCManager.getInstance().getCurrentUserId() > 0);
    }
}
