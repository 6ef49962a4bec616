package com.nd.hy.android.auth;

import android.app.Application;

import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.auth.AuthStorage;
import com.nd.hy.android.auth.model.AuthResult;
import com.nd.hy.android.auth.module.PicVerifyCodeResultType;
import com.nd.hy.android.hermes.frame.base.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SH25: the HY auth client registers an account (with a client token it gets first), signs in
 * with the password grant, renews the sign-in with the refresh token and keeps the tokens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthClientTest {

    private static final int PLATFORM = 1;
    private static final String CLIENT_ID = "up91";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        LocalServer.start();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    // SH25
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

    @Test
    public void unknownAccountGetsTheServersMessageAndNoToken() {
        AuthResult result = AuthClient.INSTANCE.auth(app, "nobody", "secret1", PLATFORM, CLIENT_ID,
                null, null, null, null);
        assertNull(result.getToken());
        assertEquals("帐号或密码错误", result.getMessage());
    }
}
