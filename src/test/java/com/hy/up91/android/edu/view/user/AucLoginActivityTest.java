package com.hy.up91.android.edu.view.user;

import android.os.Bundle;
import android.widget.EditText;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SH3, SH5: the login screen opened from the home screen signs in with an account, or with a Sina
 * Weibo authorisation.
 */
@RunWith(RobolectricTestRunner.class)
public class AucLoginActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH3
    @Test
    public void accountLoginSignsInAndCloses() throws Exception {
        // An account made the way the app's sign-up makes one.
        UcRoutes.registerAccount("zhangsan", UCManager.getInstance().getUCManagerProxy().encrypt("abc123"));
        final AucLoginActivity login = (AucLoginActivity) ShellTestSupport.openFromHome(R.id.tv_home_login);
        ((EditText) login.findViewById(R.id.et_login_account)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();

        Screens.waitFor(() -> login.isFinishing());
        assertTrue(AssistModule.INSTANCE.getUserState().isLoggedIn());
        assertEquals(LoginSolutionType.AUC.ordinal(), AuthProvider.INSTANCE.getLoginSolutionType());
    }

    // SH5
    @Test
    public void sinaAuthorisationSignsInThroughTheThirdPartyGrant() throws Exception {
        final AucLoginActivity login = (AucLoginActivity) ShellTestSupport.openFromHome(R.id.tv_home_login);
        Bundle values = new Bundle();
        values.putString("access_token", "weibo-token-1");
        values.putString("refresh_token", "weibo-refresh-1");
        values.putString("expires_in", "3600");
        new SinaAuthListener(login).a(values);

        Screens.waitFor(() -> login.isFinishing());
        assertEquals(LoginSolutionType.SINA_WEIBO.ordinal(), AuthProvider.INSTANCE.getLoginSolutionType());
    }
}
