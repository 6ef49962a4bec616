/*
 * Follows a live lesson from the home screen's live schedule to its room. The row opens the
 * course's study page, and the lesson's catalogue row is refused until the server clock is moved
 * to within ten minutes of the start. In the room, the test reads the notice of the lesson times,
 * sends a chat message that comes back into the list, and checks that the bars hide after 4 s.
 * windowShows searches every window the app added, and containsText searches one view tree.
 */
package com.nd.android.lesson.live;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.request.LiveCourseDetailRequest;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.gensee.view.ChatEditText;
import com.nd.android.lesson.view.activity.LiveVideoActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.AssistSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live schedules and live lessons: the schedule list opens the course of a live lesson; the
 * lesson is refused before it starts and opens LiveVideoActivity once it has, where the user joins
 * the room on its Gensee site (the Gensee stand-in asking the server stand-in) and chats in it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveLessonTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        // The server clock offset is put back to 0, so the 55-minute shift does not carry into the
        // next test.
        AssistSession.getInstance().setServerTimeOffset(0);
        LessonTestSupport.tearDown();
    }

    /** Whether a window of the app (SuperToast adds its own) shows the text. */
    private static boolean windowShows(String text) {
        // Every view held by the window manager is searched, not just this activity's window,
        // because the not-started notice can appear in a window that SuperToast adds itself.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (LessonTestSupport.shows(view, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the tree depth-first and stops at the first TextView whose text contains the
     * string. A part of the text is enough, so the text can sit inside longer wording.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void liveScheduleOpensTheLessonOnlyOnceItHasStarted() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi link, so any code that checks for a network
        // before opening the schedule or the room finds one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the home screen's live entry
        final LiveListActivity host = (LiveListActivity) LessonTestSupport.openFromHome(com.up591.android.R.id.tv_home_live);
        // The list is taken as the host's first fragment, so the schedule must be the only
        // fragment or the first one added.
        Fragment list = host.getSupportFragmentManager().getFragments().get(0);
        assertEquals("直播课预告", ((TextView) list.getView().findViewById(R.id.tv_header_title)).getText().toString());

        // the seeded schedule 501 of course 102, in an hour
        LessonTestSupport.waitForText(list.getView(), "法规总论直播");
        View row = LessonTestSupport.findText(list.getView(), "法规总论直播");
        // The text view may not take clicks itself, so the loop climbs its parents until it
        // reaches the view that has a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // the user has joined course 102: its study page opens
        final Intent[] next = new Intent[1];
        // The next intent is stored in a one-element array, because the anonymous Callable can
        // only write through a final reference.
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(host).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(CourseStudyActivity.class.getName(), next[0].getComponent().getClassName());
        CourseStudyActivity study = Robolectric.buildActivity(CourseStudyActivity.class, next[0]).setup().get();
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "法规总论直播");

        // not started yet (more than 10 minutes to go): refused with a notice
        LessonTestSupport.catalogRow(study, "法规总论直播").performClick();
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return windowShows(RuntimeEnvironment.getApplication().getString(R.string.live_not_start));
            }
        });
        // The refused tap must start no activity, so the page stays where it is.
        assertEquals(null, shadowOf(study).getNextStartedActivity());

        // the server clock 55 minutes on: the lesson begins within 10 minutes and opens
        AssistSession.getInstance().setServerTimeOffset(55 * 60 * 1000L);
        LessonTestSupport.catalogRow(study, "法规总论直播").performClick();
        // Tasks the tap posted run here, so the live activity's intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent live = shadowOf(study).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
        final LiveVideoActivity activity = Robolectric.buildActivity(LiveVideoActivity.class, live).setup().get();
        // the user joins the room on its site: the expression button works once in the room
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expression button gets its click listener only once the room has been
                // joined, so this wait shows that the join has finished.
                return activity.findViewById(R.id.iv_send_expression).hasOnClickListeners();
            }
        });
        // the notice of the coming lesson shows its real times: an hour from its begin (the stand-in
        // counts the begin from the current minute, which may have moved on since the page asked)
        long begin = IsoDateUtils.parseMillis(((LiveCourseDetail) new LiveCourseDetailRequest("501", false).execute()).getBeginTime());
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        // The end is begin plus 3600 s; for example, a begin of 14:30 gives 14:30 and 15:30.
        final String times = activity.getString(R.string.live_info, clock.format(begin), clock.format(begin + 3600 * 1000L));
        // The notice may have been built from a begin one minute earlier. That gives begin − 60 s
        // and begin + 3540 s, for example 14:29 and 15:29, which is the same one-hour span.
        final String timesMinuteBefore = activity.getString(R.string.live_info, clock.format(begin - 60000L), clock.format(begin + 3540 * 1000L));
        final DialogFragment[] notice = new DialogFragment[1];
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only dialog fragments whose view exists and holds one of the two time strings
                // count. The match found is kept so its button can be pressed next.
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && f.getView() != null
                            && (containsText(f.getView(), times) || containsText(f.getView(), timesMinuteBefore))) {
                        notice[0] = (DialogFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        // the notice's button closes it
        TextView ok = (TextView) notice[0].getView().findViewById(R.id.btn_ok);
        assertEquals("我知道了", ok.getText().toString());
        // The notice is closed before the chat steps below.
        ok.performClick();

        // the user's own message comes back from the room into the chat list
        ChatEditText input = (ChatEditText) activity.findViewById(R.id.et_chat_text);
        // the tap on the input gives it the focus (Robolectric's window reports it through the shadow)
        input.requestFocus();
        // requestFocus alone does not make the activity report a focused view under Robolectric,
        // so the shadow's current focus is set by hand.
        shadowOf(activity).setCurrentFocus(input);
        input.performClick();
        input.setText("老师，第二题怎么做");
        activity.findViewById(R.id.tv_send).performClick();
        final View chat = activity.findViewById(R.id.lv_chat);
        // The message is not only added locally but comes back from the room, so the test waits
        // until it appears in the chat list.
        LessonTestSupport.waitForText(chat, "老师，第二题怎么做");
        assertEquals(View.VISIBLE, chat.getVisibility());
        // the bars hide after 4 s; a tap on the video area shows them again
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        // Idling for 4 s runs the hide task the activity posted, so the title bar must now be
        // gone.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_live_video_title_bar).getVisibility());
        activity.findViewById(R.id.rl_live_video).performClick();
        LessonTestSupport.show("live_video", activity);
    }
}
