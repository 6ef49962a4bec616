package com.hy.up91.android.edu.view.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.service.auth.EduUserState;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.fragment.GuideFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.sdp.android.account.component.LoginType;
import com.nd.smartcan.frame.AppDelegate;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH1, SH2: the launcher guide; the tourist button signs the device in (registering it first when
 * UC does not know it), records the tourist login solution and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
        // What the application sets going at start (EduApp.onPostInit).
        new AppDelegate(RuntimeEnvironment.getApplication());
        AssistModule.INSTANCE.setUserState(new EduUserState());
        LoginHelper.getInstance().init(RuntimeEnvironment.getApplication(), LoginType.UC, null, AppConstants.ORG_NAME, false);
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
        final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("海量真题，随时随地刷题", ((TextView) guide.findViewById(R.id.tv_bottom)).getText().toString());

        guide.findViewById(R.id.btn_direct_into).performClick();
        final Intent[] next = new Intent[1];
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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

    @Test
    public void captchaDialogShowsTheImageAndRefusesAnEmptyCode() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        GuideFragment fragment = (GuideFragment) guide.getSupportFragmentManager().findFragmentByTag("_main");
        // A 1x1 PNG, as the UC captcha answers in Base64.
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        assertTrue(Base64.decode(png, Base64.DEFAULT).length > 0);
        fragment.showVerifyImageView(png);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(dialog.isShowing());
    }
}
