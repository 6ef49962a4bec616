package com.nd.sdp.android.account.component;

import android.app.Application;
import android.os.Looper;

import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.auth.AuthStorage;
import com.nd.hy.android.auth.module.PicVerifyCodeResultType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.AuthRoutes;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account component's AUC sign-in through LoginHelper after the app's start (EduApp), set to
 * AUC the way a caller sets the helper up: a wrong account, the picture code the screen asks for,
 * a wrong code, then the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class AucLoginTest {

    /** What the login screen would show. */
    private static final class Screen implements LoginCallback {
        final List<String> failures = new ArrayList<>();
        String picture;
        boolean loading;
        int pictureCalls;

        @Override
        public void setLoadingIndicator(boolean active) {
            loading = active;
        }

        @Override
        public void showVerifyImageView(String urlOrBase64) {
            picture = urlOrBase64;
            pictureCalls++;
        }

        @Override
        public void onLoginSecessfully() {
        }

        @Override
        public void onLoginFailed(String code, String message) {
            failures.add(message);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
    }

    @After
    public void tearDown() {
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
    public void wrongAccountThenPictureCodeThenSignIn() throws Exception {
        AuthClient.INSTANCE.register(app, 1, "up91", "secret1", "learner02", "learner02@example.com",
                PicVerifyCodeResultType.Default, true, null, null, null, null, null);
        final Screen screen = new Screen();
        LoginHelper helper = LoginHelper.getInstance();
        helper.init(app, LoginType.AUC, new AucConfig("1", "up91", "default", null), null, false);
        helper.setCallback(screen);

        helper.login("nobody", "secret1", null);
        waitFor(() -> screen.failures.size() == 1 && !screen.loading);
        assertEquals("帐号或密码错误", screen.failures.get(0));
        assertNull(screen.picture);

        helper.reShowIdentifyCode();
        waitFor(() -> screen.picture != null && !screen.loading);
        AuthStorage storage = new AuthStorage(app);
        String firstKey = storage.getSessionKey();
        String code = AuthRoutes.captchaCodeOf(firstKey);
        assertNotNull(code);

        // A wrong code is refused and a new picture comes with the refusal.
        String wrong = code.equals("0000") ? "1111" : "0000";
        helper.login("learner02", "secret1", wrong);
        waitFor(() -> screen.failures.size() == 2 && !screen.loading);
        assertEquals("无效验证码", screen.failures.get(1));
        assertNotNull(screen.picture);
        assertNotEquals(firstKey, storage.getSessionKey());

        int calls = screen.pictureCalls;
        helper.login("learner02", "secret1", AuthRoutes.captchaCodeOf(storage.getSessionKey()));
        waitFor(() -> screen.pictureCalls > calls && !screen.loading);
        assertNull(screen.picture);
        assertNotNull(storage.getUserToken());
        assertEquals("learner02", storage.getUsername());
    }
}
