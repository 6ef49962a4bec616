/*
 * Signs in through the login screen reached from the home screen, with the login helper trying UC
 * first and AUC after UC refuses the password. Accounts are registered on the local server's UC
 * routes and with AuthClient for AUC. The same password goes first under an account UC rejects and
 * the test reads the error label. It goes again under an account AUC knows, and the test waits for
 * the stored AUC token to change.
 */
package com.nd.sdp.android.account.component;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.auth.AuthStorage;
import com.nd.hy.android.auth.module.PicVerifyCodeResultType;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;

/**
 * The account component's AUC sign-in through the login screen opened from the home screen, with
 * the login helper as the app's start (EduApp) sets it up (UC first, AUC when UC refuses the
 * password): an account AUC does not know is refused, one it knows is granted.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AucLoginTest {

    /** Before the app's start, which asks the UC stand-in for the helper's sign-in session. */
    @BeforeClass
    public static void startServer() {
        // The class runs with a lazy application, so the server is up before the app is created
        // and asks for its session.
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShellTestSupport.tearDown();
    }

    @Before
    public void setUp() {
        // Runs before each test method, after the class-wide server start.
        ShellTestSupport.setUp();
    }

    @Test
    public void passwordUcRefusesIsTriedWithAucWhichGrantsOnlyAnAccountItKnows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // UC knows both accounts with their old password; AUC knows learner02 with its new one.
        UcRoutes.registerAccount("lisi", UCManager.getInstance().getUCManagerProxy().encrypt("old123"));
        UcRoutes.registerAccount("learner02", UCManager.getInstance().getUCManagerProxy().encrypt("old123"));
        // AUC learns only learner02 with "secret1", so the first account typed below fails under
        // both UC and AUC.
        AuthClient.INSTANCE.register(app, 1, "up91", "secret1", "learner02", "learner02@example.com",
                PicVerifyCodeResultType.Default, true, null, null, null, null, null);
        // AuthStorage reads the stored AUC grant; the token and username read through it decide
        // the second half.
        final AuthStorage storage = new AuthStorage(app);
        final AucLoginActivity login = (AucLoginActivity) ShellTestSupport.openFromHome(R.id.tv_home_login);
        final TextView message = (TextView) login.findViewById(R.id.tv_login_message);

        ((EditText) login.findViewById(R.id.et_login_account)).setText("lisi");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the message label holds any text, since the refusal arrives asynchronously.
        Screens.waitFor(() -> message.length() > 0);
        assertEquals("帐号或密码错误", message.getText().toString());

        // AUC grants an account it knows and the grant is stored (its stand-in cannot read the
        // RSA-encrypted password, so it checks the account only). The screen is not told of the
        // success: AucLoginService reports one only through a UC retry after a cached UC code, which
        // nothing in the tree caches.
        final String before = storage.getUserToken();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("learner02");
        login.findViewById(R.id.btn_login).performClick();
        // The screen gives no success signal, so the test polls the storage until the token
        // differs and then checks the username stored with it.
        Screens.waitFor(() -> !before.equals(storage.getUserToken()));
        assertEquals("learner02", storage.getUsername());
    }
}
