package com.hy.up91.android.edu;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.startup.OnlineParamLoader;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.module_im.psp.ui.activity.ChatActivity_Psp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH12: the chat page gets the consult entry (the application's lifecycle callbacks), which starts
 * the customer-service chat with the setting id the online parameters give.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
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
    public void chatPageShowsTheEntryThatStartsTheChatWithTheOnlineSettingId() throws Exception {
        OnlineParamLoader.loadOnlineParams();
        Screens.waitFor(() -> "kf_up91_1000".equals(OnlineParamUtils.getParamValue("setting_id")));
        // The AI chat page (the IM module's stand-in), as the application's callbacks see it.
        ActivityController<ChatActivity_Psp> page = Robolectric.buildActivity(ChatActivity_Psp.class).setup();
        ViewGroup chat = (ViewGroup) page.get().getSupportFragmentManager().findFragmentByTag("chat").getView();
        TextView entry = (TextView) chat.getChildAt(0);
        assertEquals("人工客服", entry.getText().toString());
        Screens.show("chat_consult_entry", page.get());

        entry.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.xiaoneng.activity.ChatActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("chatSessionId").startsWith("kf_up91_1000_"));

        page.pause();
        assertEquals(0, chat.getChildCount());
    }
}
