package com.nd.sdp.android.account.component;

import android.app.Application;
import android.os.Looper;

import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.auth.AuthStorage;
import com.nd.hy.android.auth.module.PicVerifyCodeResultType;
import com.nd.smartcan.accountclient.UCManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.AuthRoutes;
import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account component's AUC sign-in through LoginHelper as the app's start (EduApp) sets it up
 * (UC first, AUC when UC refuses the password): an account AUC does not know, the picture code AUC
 * asks for, a wrong code, then the right one.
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

    /** Before the app's start, which asks the UC stand-in for the helper's sign-in session. */
    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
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
    public void uCRefusedPasswordGoesToAucThenPictureCodeThenSignIn() throws Exception {
        // UC knows both accounts with their old password; AUC knows learner02 with its new one.
        UcRoutes.registerAccount("lisi", UCManager.getInstance().getUCManagerProxy().encrypt("old123"));
        UcRoutes.registerAccount("learner02", UCManager.getInstance().getUCManagerProxy().encrypt("old123"));
        AuthClient.INSTANCE.register(app, 1, "up91", "secret1", "learner02", "learner02@example.com",
                PicVerifyCodeResultType.Default, true, null, null, null, null, null);
        AuthStorage storage = new AuthStorage(app);
        String registeredToken = storage.getUserToken();
        final Screen screen = new Screen();
        LoginHelper helper = LoginHelper.getInstance();
        helper.setCallback(screen);

        // UC refuses the password, so the helper asks AUC, which does not know the account.
        helper.login("lisi", "secret1", null);
        waitFor(() -> screen.failures.size() == 1 && !screen.loading);
        assertEquals("帐号或密码错误", screen.failures.get(0));
        assertNull(screen.picture);

        helper.reShowIdentifyCode();
        waitFor(() -> screen.picture != null && !screen.loading);
        String firstKey = storage.getSessionKey();
        assertNotNull(AuthRoutes.captchaCodeOf(firstKey));

        // AUC asks for the picture's code; the wrong one is refused with a new picture.
        helper.login("learner02", "secret1", null);
        waitFor(() -> !firstKey.equals(storage.getSessionKey()) && !screen.loading);
        String code = AuthRoutes.captchaCodeOf(storage.getSessionKey());
        String secondKey = storage.getSessionKey();
        helper.login("learner02", "secret1", code.equals("0000") ? "1111" : "0000");
        waitFor(() -> screen.failures.size() == 2 && !screen.loading);
        assertEquals("无效验证码", screen.failures.get(1));
        assertNotEquals(secondKey, storage.getSessionKey());

        int calls = screen.pictureCalls;
        helper.login("learner02", "secret1", AuthRoutes.captchaCodeOf(storage.getSessionKey()));
        waitFor(() -> screen.pictureCalls > calls && !screen.loading);
        assertNull(screen.picture);
        assertNotEquals(registeredToken, storage.getUserToken());
        assertEquals("learner02", storage.getUsername());
    }
}
