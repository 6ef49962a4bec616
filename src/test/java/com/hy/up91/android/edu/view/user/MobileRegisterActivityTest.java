/*
 * Registers a mobile account from the home screen: it sends a code to the number, reads the code
 * UcRoutes recorded for that number, and submits it with a password. One message view reports
 * first that the code was sent and then that the registration succeeded, so the final text is read
 * after the screen has finished.
 */
package com.hy.up91.android.edu.view.user;

import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;

/**
 * Register by mobile from the home screen: the SMS code the phone receives, then the account.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MobileRegisterActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void smsCodeThenRegisterCreatesTheAccount() throws Exception {
        final MobileRegisterActivity register = (MobileRegisterActivity) ShellTestSupport.openFromHome(R.id.tv_home_register);
        final TextView message = (TextView) register.findViewById(R.id.tv_register_message);
        ((EditText) register.findViewById(R.id.et_register_mobile)).setText("13800000001");
        register.findViewById(R.id.btn_send_code).performClick();
        // The code is read from UcRoutes only after the sent message shows, so by then a code has
        // been recorded for the number.
        Screens.waitFor(() -> "验证码已发送".equals(message.getText().toString()));

        ((EditText) register.findViewById(R.id.et_register_code)).setText(UcRoutes.lastSmsCode("13800000001"));
        ((EditText) register.findViewById(R.id.et_register_password)).setText("abc12345");
        register.findViewById(R.id.btn_register).performClick();
        // The screen finishing marks the successful registration; the message text is checked
        // afterwards.
        Screens.waitFor(() -> register.isFinishing());
        assertEquals("注册成功", message.getText().toString());
    }
}
