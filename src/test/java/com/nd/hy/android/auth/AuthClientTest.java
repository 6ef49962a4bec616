package com.nd.hy.android.auth;

import android.app.Application;
import android.content.Context;

import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.auth.AuthStorage;
import com.nd.hy.android.auth.model.AuthResult;
import com.nd.hy.android.auth.module.PicVerifyCodeResultType;
import com.hy.up91.android.edu.ShellTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.AuthRoutes;
import localserver.LocalServer;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The HY auth client registers an account (with a client token it gets first), signs in
 * with the password grant, renews the sign-in with the refresh token and keeps the tokens; registers
 * by mobile, changes the password and binds a third-party id. It runs under the app (EduApp).
 * A wrong password typed on the login screen is refused through the app's own chain (UC, then this
 * client's password grant): AucLoginActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {

    private static final int PLATFORM = 1;
    private static final String CLIENT_ID = "up91";

    private Application app;

    /** Before the app's start, which asks the UC stand-in for the login helper's sign-in session. */
    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShellTestSupport.tearDown();
    }

    @Before
    public void setUp() {
        app = ShellTestSupport.setUp();
    }

    @Test
    public void registerThenSignInThenRenew() throws Exception {
        AuthResult registered = AuthClient.INSTANCE.register(app, PLATFORM, CLIENT_ID, "secret1", "learner01",
                "learner01@example.com", PicVerifyCodeResultType.Default, true, null, null, null, null, null);
        assertNull(registered.getMessage());
        assertNotNull(registered.getToken());

        AuthResult signedIn = AuthClient.INSTANCE.auth(app, "learner01", "secret1", PLATFORM, CLIENT_ID,
                null, null, null, null);
        assertNull(signedIn.getMessage());
        AuthStorage storage = new AuthStorage(app);
        assertEquals(signedIn.getToken(), storage.getUserToken());
        assertEquals("learner01", storage.getUsername());

        String renewed = AuthClient.INSTANCE.renewal(app, PLATFORM, CLIENT_ID);
        assertNotNull(renewed);
        assertNotEquals(signedIn.getToken(), renewed);
        assertEquals(renewed, storage.getUserToken());
        assertTrue(AuthClient.INSTANCE.isCanModifyPwd(renewed));
    }

    // the sign-in keeps its tokens in the app's data but not the password the user typed
    @Test
    public void signInStoresNoPlainPassword() throws Exception {
        AuthClient.INSTANCE.register(app, PLATFORM, CLIENT_ID, "secret4", "learner04", "learner04@example.com",
                PicVerifyCodeResultType.Default, true, null, null, null, null, null);
        AuthResult signedIn = AuthClient.INSTANCE.auth(app, "learner04", "secret4", PLATFORM, CLIENT_ID,
                null, null, null, null);
        assertNull(signedIn.getMessage());
        Map<String, ?> stored = app.getSharedPreferences("hy_auth_storage", Context.MODE_PRIVATE).getAll();
        assertEquals(signedIn.getToken(), stored.get("user_token"));
        assertFalse(stored.toString(), stored.containsValue("secret4"));
    }

    // register by mobile with the SMS code, change the password, bind a third-party id
    @Test
    public void mobileRegisterEditPasswordAndThirdPartyBinding() throws Exception {
        AuthClient.INSTANCE.sendRegisterSmsCodeByToken(app, PLATFORM, CLIENT_ID, "13900000002", null, null);
        AuthResult wrongCode = AuthClient.INSTANCE.mobileRegister(app, PLATFORM, CLIENT_ID, "13900000002", "000000x",
                "secret2", "1", "nick", null, null, null);
        assertEquals("短信验证码错误", wrongCode.getMessage());
        AuthResult registered = AuthClient.INSTANCE.mobileRegister(app, PLATFORM, CLIENT_ID, "13900000002",
                AuthRoutes.smsCodeOf("13900000002"), "secret2", "1", "nick", null, null, null);
        assertNull(registered.getMessage());
        assertNotNull(registered.getToken());

        AuthResult signedIn = AuthClient.INSTANCE.auth(app, "13900000002", "secret2", PLATFORM, CLIENT_ID,
                null, null, null, null);
        assertNull(signedIn.getMessage());
        AuthClient.INSTANCE.editPassword(app, "secret2", "secret3", null, null);

        String code = AuthClient.INSTANCE.bindThirdTokenStep1(app, "13900000002", "weibo-open-1", PLATFORM, "secret3",
                "sinawb", null, null, null, null);
        assertNotNull(code);
        String token = AuthClient.INSTANCE.bindThirdTokenStep2(app, "weibo-open-1", code, CLIENT_ID, PLATFORM);
        assertNotNull(token);
        try {
            AuthClient.INSTANCE.bindThirdTokenStep2(app, "weibo-open-1", code, CLIENT_ID, PLATFORM);
            fail("an authorization code is used once");
        } catch (Exception expected) {
            assertEquals("无效的授权码", expected.getMessage());
        }
    }
}
