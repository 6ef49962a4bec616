/*
 * Runs one practice answer end to end and then checks the history screen. The test signs in, opens
 * a knowledge point from home and answers its first question. It leaves through the result
 * dialog's 退出 so the answer is sent, then opens history from home. Before any of this, the run is
 * moved out of the last minute of the local day, so the answer and the history read fall in the
 * same 今天 group. The assertions find values in the screen's flat text list by their position after
 * a label.
 */
package com.hy.up91.android.edu.view.activity;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.up591.android.R;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.view.activity.BrushExerciseTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;


import static org.junit.Assert.assertEquals;

/**
 * After the user answers in practice, the history screen from the home screen lists the
 * chapter of the answered question (today's group) and the study-record count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void historyListsTheUsersAnsweredChapters() throws Exception {
        // The answer and the history's reading fall on one day (今天, days counted as the history
        // counts them): a run in the last minute before midnight starts after it.
        long now = System.currentTimeMillis();
        // Milliseconds left until local midnight. UTC time plus the zone offset, modulo one day,
        // gives the local time of day. At 23:59:30 this is 30000, so the test sleeps 31 s and
        // starts just after midnight.
        long left = 86400000L - (now + TimeZone.getDefault().getOffset(now)) % 86400000L;
        if (left < 60000) {
            Thread.sleep(left + 1000);
        }
        ExerciseTestSupport.signIn();
        // the user answers the first question of 会计要素 in practice (opened from home)
        final FragmentActivity practice = BrushExerciseTest.openKnowledgePoint();
        Screens.waitFor(() -> Screens.texts(practice).contains("资产负债表中，资产 = （ ）"));
        ExerciseTestSupport.answer(practice, 0);
        Screens.waitFor(() -> Screens.texts(practice).contains("会计恒等式：资产 = 负债 + 所有者权益。"));
        // the user leaves the practice (header back) by its result's 退出, which sends the answers, then closes it
        practice.findViewById(R.id.ib_back).performClick();
        final DialogFragment[] result = new DialogFragment[1];
        // The result dialog is found by its tag, and it must already have a Dialog before its quit
        // button can be reached. The array carries the fragment out of the lambda.
        Screens.waitFor(() -> (result[0] = (DialogFragment) practice.getSupportFragmentManager()
                .findFragmentByTag("BrushResultFragmentDialog")) != null && result[0].getDialog() != null);
        result[0].getDialog().findViewById(R.id.tv_quit).performClick();
        // Waiting for the practice to finish confirms that quit went through before history is
        // opened.
        Screens.waitFor(() -> practice.isFinishing());

        final HistoryActivity history = (HistoryActivity) ShellTestSupport.openFromHome(R.id.tv_home_history);
        Screens.waitFor(() -> Screens.texts(history).contains("今天"));
        Screens.show("history", history);
        List<String> texts = Screens.texts(history);
        // The chapter count is the text right after the 做题记录 label.
        assertEquals("共做过 1 个章节", texts.get(texts.indexOf("做题记录") + 1));
        assertEquals(Arrays.asList("今天", "会计要素"), texts.subList(texts.indexOf("今天"), texts.indexOf("今天") + 2));
        // one of the chapter's four questions
        assertEquals("1/4", texts.get(texts.indexOf("会计要素") + 1));
    }
}
