/*
 * Tests the account login screen against the local server. A plain sign-in records the AUC login
 * solution. Three wrong passwords make the next correct one ask for a picture code in a dialog,
 * and a wrong code clears the input and hides the progress bar. A restarted server refuses the
 * token refresh and sends the user to the guide. The Sina Weibo entry signs in a UC account that
 * the personal info screen then shows. The server starts once per class, and each test uses its
 * own account name.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen opened from the home screen refuses a wrong password and signs in
 * with an account (with the picture code after three wrong passwords), or with its Sina Weibo entry;
 * a refused token refresh signs out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AucLoginActivityTest {

    /**
     * The stand-in runs before each test's app start and between the tests: the login helper asks
     * for its UC session at the start (UCLoginService), and a refused request leaves it signing in
     * without a session, where wrong passwords are not counted.
     */
    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // This class-level teardown runs ShellTestSupport.tearDown once after all tests; there is
        // no per-test tearDown here, only the per-test setUp.
        ShellTestSupport.tearDown();
    }

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @Test
    public void accountLoginSignsInAndCloses() throws Exception {
        // An account made the way the app's sign-up makes one.
        ShellTestSupport.signInFromHome("zhangsan", "abc123");
        assertTrue(AssistModule.INSTANCE.getUserState().isLoggedIn());
        // getLoginSolutionType returns an int, so it is compared with the enum's ordinal;
        // reordering LoginSolutionType's constants would change the expected value.
        assertEquals(LoginSolutionType.AUC.ordinal(), AuthProvider.INSTANCE.getLoginSolutionType());
    }

    // three wrong passwords, then the right one with the picture code the dialog shows;
    // each wrong password is refused by the app's chain (UC checks it, then the auth client's grant)
    @Test
    public void pictureCodeAfterThreeWrongPasswordsSignsIn() throws Exception {
        UcRoutes.registerAccount("lisi", UCManager.getInstance().getUCManagerProxy().encrypt("abc123"));
        final AucLoginActivity login = (AucLoginActivity) ShellTestSupport.openFromHome(R.id.tv_home_login);
        ((EditText) login.findViewById(R.id.et_login_account)).setText("lisi");
        // The message is cleared before each attempt so that the wait ends only on this attempt's
        // refusal and not on the text left by the previous one.
        final TextView message = (TextView) login.findViewById(R.id.tv_login_message);
        // Three refused attempts come before the right password, which is then answered with the
        // picture code dialog instead of a direct sign-in.
        for (int i = 0; i < 3; i++) {
            ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong" + i);
            message.setText("");
            login.findViewById(R.id.btn_login).performClick();
            Screens.waitFor(() -> message.length() > 0);
            // UC refuses the password; the app's compatible sign-in then asks AUC, which has no such account.
            assertEquals("帐号或密码错误", message.getText().toString());
        }
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        // The latest dialog must also be showing, so a dialog left over from earlier cannot end
        // the wait.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((EditText) dialog.findViewById(R.id.register_input_verify_code)).setText(ShellTestSupport.pictureCode(dialog));
        // the fetched picture (the code's digits) fades in over the placeholder from its first drawing
        final ImageView picture = (ImageView) dialog.findViewById(R.id.iv_verify_code);
        Screens.waitFor(() -> picture.getDrawable() instanceof TransitionDrawable);
        Screens.show("login_picture_code", dialog.getWindow().getDecorView());
        // The main looper is advanced by one second between two captures under the same name, so
        // the second is taken after the fade has had time to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screens.show("login_picture_code", dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.btn_submit).performClick();
        // The wait ends when the login screen is finishing, which here follows a sign-in the
        // dialog's code allowed.
        Screens.waitFor(() -> login.isFinishing());
        assertTrue(AssistModule.INSTANCE.getUserState().isLoggedIn());
    }

    // a wrong picture code brings a new picture and ends the loading
    @Test
    public void wrongPictureCodeShowsANewPictureAndEndsTheLoading() throws Exception {
        UcRoutes.registerAccount("zhaoliu", UCManager.getInstance().getUCManagerProxy().encrypt("abc123"));
        final AucLoginActivity login = (AucLoginActivity) ShellTestSupport.openFromHome(R.id.tv_home_login);
        ((EditText) login.findViewById(R.id.et_login_account)).setText("zhaoliu");
        final TextView message = (TextView) login.findViewById(R.id.tv_login_message);
        for (int i = 0; i < 3; i++) {
            ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong" + i);
            message.setText("");
            login.findViewById(R.id.btn_login).performClick();
            Screens.waitFor(() -> message.length() > 0);
        }
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        final EditText code = (EditText) dialog.findViewById(R.id.register_input_verify_code);
        // The typed code always differs from the one shown: 0000, unless the picture reads 0000,
        // in which case 1111.
        code.setText("0000".equals(ShellTestSupport.pictureCode(dialog)) ? "1111" : "0000");

        dialog.findViewById(R.id.btn_submit).performClick();
        // The code input being emptied marks the refusal and the new picture; only then is the
        // progress bar checked as GONE, meaning the loading has ended.
        Screens.waitFor(() -> code.length() == 0);
        assertEquals(View.GONE, login.findViewById(R.id.pb_login).getVisibility());
    }

    // a refresh the server refuses shows the expiry message and opens the guide
    @Test
    public void refusedRefreshSignsOutToTheGuide() throws Exception {
        // Signing in first gives the app a token to refresh, which the server then forgets by
        // restarting.
        ShellTestSupport.signInFromHome("wangwu", "abc123");
        // The server forgets its tokens (it restarts), so the next refresh is refused.
        LocalServer.stop();
        LocalServer.start();

        // Building HomeActivty through setup makes the start that asks for the refresh; the
        // activity is not kept, since the checks are on the toast, the user state and the started
        // intents.
        Robolectric.buildActivity(HomeActivty.class).setup();
        Screens.waitFor(() -> ShadowToast.showedToast("登录已过期，请重新登录"));
        assertFalse(AssistModule.INSTANCE.getUserState().isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may be started before the guide, so the queue is read one intent at a
        // time until a GuideActivity intent or its end; next stays null only if the guide was
        // never started.
        while (next != null && !GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(next != null);
    }

    @Test
    public void sinaEntrySignsInThroughTheThirdPartyGrant() throws Exception {
        final AucLoginActivity login = (AucLoginActivity) ShellTestSupport.openFromHome(R.id.tv_home_login);
        Screens.show("login", login);
        login.findViewById(R.id.tv_login_sina).performClick();

        Screens.waitFor(() -> login.isFinishing());
        assertEquals(LoginSolutionType.SINA_WEIBO.ordinal(), AuthProvider.INSTANCE.getLoginSolutionType());
        // the app's user is the UC account the Weibo token signed in, and personal info shows it
        String account = UcRoutes.loginNameOf(AssistModule.INSTANCE.getUserState().getAccessToken());
        // A null name means the access token belongs to no account UcRoutes knows.
        assertTrue(account != null);
        Activity info = ShellTestSupport.openFromHome(R.id.tv_home_personal);
        final TextView name = (TextView) info.findViewById(R.id.tv_user_name);
        // The name view is filled after the info screen loads, so the wait compares it with the UC
        // login name; account is effectively final, so the lambda can use it.
        Screens.waitFor(() -> account.equals(name.getText().toString()));
        Screens.show("personal_info_sina", info);
    }
}
