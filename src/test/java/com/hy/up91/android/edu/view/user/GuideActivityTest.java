/*
 * Drives the guide screen under Robolectric against the local server. It covers the tourist
 * button's sign-in, the login solution the server records, the home screen's bank entry, and a
 * tourist sign-in that must pass a picture code after failed logins. Each test starts from
 * ShellTestSupport.setUp and ends with its tearDown. Asynchronous work is awaited by polling
 * through Screens.waitFor.
 */
package com.hy.up91.android.edu.view.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.startup.UserIdHelper;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.UCManager;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import localserver.LocalServer;
import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher guide; the tourist button signs the device in (registering it first when
 * UC does not know it), records the tourist login solution and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuideActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
        // The permission is granted first because reading the telephony device id requires
        // READ_PHONE_STATE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000002");
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void touristEntrySignsInAndOpensHome() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and
        // accept clicks.
        final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("海量真题，随时随地刷题", ((TextView) guide.findViewById(R.id.tv_bottom)).getText().toString());

        guide.findViewById(R.id.btn_direct_into).performClick();
        // A one-element array lets the anonymous Callable hand the started intent back to the
        // test.
        final Intent[] next = new Intent[1];
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the intent is kept in
                // next rather than read a second time.
                next[0] = shadowOf(guide).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(HomeActivty.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("MY_NOTE_TYPE", false));
        assertTrue(AssistModule.INSTANCE.getUserState().isLoggedIn());
        assertEquals(7, AuthProvider.INSTANCE.getLoginSolutionType());
        assertTrue(AssistModule.INSTANCE.isNoneRegisterState());
    }

    // the tourist login solution (7) is reported for the app (platCode 1001)
    @Test
    public void touristEntryReportsItsLoginSolutionForTheApp() throws Exception {
        final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_direct_into).performClick();
        Screens.waitFor(() -> {
            // The value may be stored under any user the server knows, so every user's state is
            // searched. Integer.valueOf(7).equals also returns false when the key is missing,
            // instead of failing.
            for (String user : LocalServer.get().users()) {
                if (Integer.valueOf(7).equals(LocalServer.get().state(user).get("edu.login_solution.1001"))) {
                    return true;
                }
            }
            return false;
        });
    }

    // the home screen shows each described entry once, with its description
    @Test
    public void homeShowsTheBankEntryOnceWithItsDescription() {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        ViewGroup bank = (ViewGroup) home.findViewById(R.id.mev_bank);
        // The bank entry's layout is expected to hold exactly four children.
        assertEquals(4, bank.getChildCount());
        assertEquals(home.getString(R.string.text_bank_des), ((TextView) bank.findViewById(R.id.tv_entry_des)).getText().toString());
    }

    // after three wrong passwords on the login screen the sign-in session asks for the picture
    // code; the tourist reads it off the picture the guide's dialog fetched and gets in.
    @Test
    public void touristPassesThePictureCode() throws Exception {
        // Registers an account so that the login attempts below target an existing user.
        UcRoutes.registerAccount("zhaoliu", UCManager.getInstance().getUCManagerProxy().encrypt("abc123"));
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        final GuideActivity guide = controller.get();
        guide.findViewById(R.id.btn_bottom).performClick();
        AucLoginActivity login = (AucLoginActivity) ShellTestSupport.openNext(guide);
        ((EditText) login.findViewById(R.id.et_login_account)).setText("zhaoliu");
        final TextView message = (TextView) login.findViewById(R.id.tv_login_message);
        // Each attempt clears the message and waits until it is filled again, so one failed login
        // finishes before the next starts.
        for (int i = 0; i < 3; i++) {
            ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong" + i);
            message.setText("");
            login.findViewById(R.id.btn_login).performClick();
            Screens.waitFor(() -> message.length() > 0);
        }
        login.findViewById(R.id.ib_left).performClick();
        // After leaving the login screen, the guide is paused and resumed before its tourist
        // button is used.
        controller.pause().resume();

        guide.findViewById(R.id.btn_direct_into).performClick();
        final Intent[] next = new Intent[1];
        // The loop ends only once an activity is started. Each pass answers at most one
        // picture-code dialog, so the loop repeats if a dialog shows again instead of the home
        // screen.
        while (next[0] == null) {
            Screens.waitFor(() -> (next[0] = shadowOf(guide).getNextStartedActivity()) != null
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (next[0] == null) {
                ((EditText) dialog.findViewById(R.id.register_input_verify_code)).setText(ShellTestSupport.pictureCode(dialog));
                dialog.findViewById(R.id.btn_submit).performClick();
                // The wait ends when the dialog closes or the home screen starts. A closed dialog
                // with no intent sends the loop round again.
                Screens.waitFor(() -> !dialog.isShowing() || (next[0] = shadowOf(guide).getNextStartedActivity()) != null);
            }
        }
        assertEquals(HomeActivty.class.getName(), next[0].getComponent().getClassName());
        assertTrue(AssistModule.INSTANCE.getUserState().isLoggedIn());
        assertEquals(7, AuthProvider.INSTANCE.getLoginSolutionType());
        // the counsel user id (/users/uid) is the user's id, parsed as a number
        final long userId = AssistModule.INSTANCE.getUserState().getUserId();
        // The cached id appears asynchronously, so the test polls until it equals the signed-in
        // user's id.
        Screens.waitFor(() -> UserIdHelper.getCachedUserId() == userId);
    }
}
