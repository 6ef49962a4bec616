/*
 * Tests one path from sign-in to customer-service chat. After the online parameters arrive and the
 * AppFactory check is passed, it signs in, opens a course's study page and taps counsel. It checks
 * that the started intent targets ChatActivity_Psp and carries the psp_id value, then builds that
 * activity and finds the consult entry at the top of its chat fragment. Tapping the entry must
 * start the customer-service chat with a session id carrying the online setting's prefix, and
 * pausing the chat page must remove the entry.
 */
package com.hy.up91.android.edu;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.module_im.psp.ui.activity.ChatActivity_Psp;
import com.nd.smartcan.appfactory.AppFactoryTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the online parameters' AI chat on (ai_counsel, psp_id), a course's counsel button opens
 * the IM component's chat page through the AppFactory (behind its signature check); the
 * application's lifecycle callbacks put the consult entry on it, which starts the customer-service
 * chat with the online setting id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConsultEntryControllerTest {

    @Before
    public void setUp() {
        // Starts the local server and the lazily created application, and waits until the app's
        // start is done.
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    @Test
    public void counselOpensTheAiChatWhoseEntryStartsTheChatWithTheOnlineSettingId() throws Exception {
        // Online parameters arrive asynchronously during startup, so the test polls until psp_id
        // holds the expected value.
        Screens.waitFor(() -> "psp_up91_1000".equals(OnlineParamUtils.getParamValue("psp_id")));
        AppFactoryTestSupport.passCheck();
        // the AppFactory opens the IM component's pages for a signed-in user
        ShellTestSupport.signInFromHome("wangwu", "abc123");
        CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
        Screens.show("course_study", study);
        study.findViewById(com.up591.android.R.id.iv_right_counsel).performClick();
        // Idling runs the click's posted work so the started activity gets recorded.
        ShadowLooper.idleMainLooper();

        Intent chatIntent = shadowOf(study).getNextStartedActivity();
        assertEquals(ChatActivity_Psp.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals("psp_up91_1000", chatIntent.getStringExtra("id"));
        // Builds the chat activity from the captured intent, as the system would start it.
        ActivityController<ChatActivity_Psp> page = Robolectric.buildActivity(ChatActivity_Psp.class, chatIntent).setup();
        ViewGroup chat = (ViewGroup) page.get().getSupportFragmentManager().findFragmentByTag("chat").getView();
        // The entry is expected to be the first child of the chat fragment's root view.
        TextView entry = (TextView) chat.getChildAt(0);
        assertEquals("人工客服", entry.getText().toString());
        Screens.show("chat_consult_entry", page.get());

        entry.performClick();
        // The customer-service chat is started from the application context, so it is read from
        // the application's started activities.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.xiaoneng.activity.ChatActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("chatSessionId").startsWith("kf_up91_1000_"));

        page.pause();
        // After pause the entry has been removed again, leaving the chat view without children.
        assertEquals(0, chat.getChildCount());
    }
}
