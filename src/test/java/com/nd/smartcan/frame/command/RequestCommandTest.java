/*
 * Drives the registration screen against the local server. An account is registered first so the
 * server refuses the SMS code order for that number. The test then clicks send-code and waits
 * until the message view shows the server's refusal text. No code is recorded for the number
 * afterwards, so the refused order left nothing behind on the server.
 */
package com.nd.smartcan.frame.command;

import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.user.MobileRegisterActivity;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import localserver.UcRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A request command (the registration screen's SMS order) runs off the main thread and its
 * failure comes back to the screen, which shows the server's reason.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RequestCommandTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    @Test
    public void refusedSmsOrderShowsTheServersReason() throws Exception {
        // Registering the number beforehand is what makes the server refuse the order; without it
        // a code would be sent and the message view would stay empty.
        UcRoutes.registerAccount("13900000002", "secret");
        MobileRegisterActivity register = (MobileRegisterActivity) ShellTestSupport.openFromHome(R.id.tv_home_register);
        final TextView message = (TextView) register.findViewById(R.id.tv_register_message);
        ((EditText) register.findViewById(R.id.et_register_mobile)).setText("13900000002");

        // The click starts the request command, which runs off the main thread, so the message is
        // still empty right after this line.
        register.findViewById(R.id.btn_send_code).performClick();

        // Screens.waitFor runs the main looper until the failure has reached the screen and some
        // text is shown; a plain assertion here would read an empty view.
        Screens.waitFor(() -> message.getText().length() > 0);
        assertEquals("手机号已注册", message.getText().toString());
        // The refusal must happen before any code is issued, so the server holds no code for this
        // number.
        assertNull(UcRoutes.lastSmsCode("13900000002"));
    }
}
