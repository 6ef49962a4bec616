package com.hy.up91.android.edu;

import android.app.Activity;
import android.content.Intent;

import com.hy.up91.android.edu.startup.OnlineParamLoader;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH12: the consult entry starts the customer-service chat with the setting id the online
 * parameters give.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultEntryControllerTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH12
    @Test
    public void entryStartsTheChatWithTheOnlineSettingId() throws Exception {
        OnlineParamLoader.loadOnlineParams();
        Screens.waitFor(() -> "kf_up91_1000".equals(OnlineParamUtils.getParamValue("setting_id")));
        Activity home = Robolectric.buildActivity(HomeActivty.class).setup().get();

        new ConsultEntryController(home).onClick(null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.xiaoneng.activity.ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("chatSessionId").startsWith("kf_up91_1000_"));
    }
}
