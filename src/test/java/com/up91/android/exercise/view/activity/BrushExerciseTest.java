/*
 * Drives brush practice end to end through the UI, starting signed in. openKnowledgePoint goes
 * from the home screen's bank entry to the exercise screen's tree, expands the first chapter, and
 * builds the BrushExerciseActivity that a knowledge point's practice button starts. The first test
 * visits the header's error-report and discussion dialogs, answers questions 1, 2 and 4 of 4, and
 * leaves with back. It then checks the result dialog and that quitting sends three answers to the
 * server. The second test switches to an unbought course, steps to the next knowledge point, and
 * follows the trial offer to the pay dialog.
 */
package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.hy.up91.android.edu.Screens;
import com.up91.android.exercise.view.fragment.NoteFragment;
import com.up91.android.exercise.view.fragment.ReportErrorFragment;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A knowledge point of the bank tab's tree opens brush practice; answers are counted and
 * timed, and sent when the user leaves; a bank whose course is not bought stops at the trial and offers the course.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrushExerciseTest {

    @Before
    public void setUp() throws Exception {
        ExerciseTestSupport.setUp();
        // Each test starts signed in, after the app's start in setUp.
        ExerciseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void practiseAKnowledgePointCountsAndTimesTheAnswers() throws Exception {
        final FragmentActivity screen = openKnowledgePoint();
        // Question 1's stem and the /4 counter show that the page has loaded with all four
        // questions.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("资产负债表中，资产 = （ ）") && texts(screen).contains("/4");
            }
        });
        // The header's more menu reports an error in the question
        screen.findViewById(R.id.ib_wrong_alarm).performClick();
        // The more menu is a popup window outside the activity's views, so it is reached through
        // the application's latest popup.
        ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_question_more);
        Screens.show("ex_more_popup", more.getRootView());
        // Row 1 of the menu is the error report; with a null view, the click goes straight to the
        // list's listener.
        more.performItemClick(null, 1, 1);
        final DialogFragment[] report = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The report dialog is a child fragment of one of the activity's fragments, so
                // both levels are scanned. It counts only once its dialog exists.
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        if (child instanceof ReportErrorFragment && ((DialogFragment) child).getDialog() != null) {
                            report[0] = (DialogFragment) child;
                        }
                    }
                }
                return report[0] != null;
            }
        });
        Screens.show("ex_report_error", report[0].getDialog().getWindow().getDecorView());
        // Dismissed so the next header action starts with no dialog in front.
        report[0].dismiss();
        // The header's 讨论 lists the others' notes on the question
        screen.findViewById(R.id.ib_discuss).performClick();
        final DialogFragment[] notes = new DialogFragment[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    // Keeps the last NoteFragment found. The wait also needs a seeded note's text,
                    // so the list has loaded and not just opened.
                    notes[0] = child instanceof NoteFragment ? (DialogFragment) child : notes[0];
                }
            }
            return notes[0] != null && notes[0].getDialog() != null
                    && texts(notes[0].getDialog().getWindow().getDecorView()).contains("考试常考，别和利润公式混淆。");
        });
        Screens.show("ex_discuss", notes[0].getDialog().getWindow().getDecorView());
        notes[0].dismiss();
        // Option 0 of question 1 is the right one; the wait below is for the explanation that
        // appears after an answer.
        answer(screen, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("会计恒等式：资产 = 负债 + 所有者权益。");
            }
        });
        // The second explanation text is already on screen once the first has appeared.
        assertTrue(texts(screen).contains("记住恒等式：资产 = 负债 + 所有者权益。"));
        // question 2: option C is wrong
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_exercise)).setCurrentItem(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).toString().contains("下列项目中属于流动资产的是");
            }
        });
        // the header timer counts on the server clock while the question is open
        Thread.sleep(2100);
        // The real sleep lets the server clock pass, and idling the looper by the same amount
        // moves the app's own clock. Together they keep the result time from reading 00'00.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        // Option index 2 is C, the wrong answer.
        answer(screen, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("应收账款一般在一年内收回，属于流动资产。");
            }
        });
        // question 4, true/false: 对 is right
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_exercise)).setCurrentItem(3);
        // Question 3 is skipped, so 3 of the 4 questions get answered.
        waitFor(() -> texts(screen).contains("收入会导致所有者权益增加。"));
        answer(screen, 0);
        waitFor(() -> texts(screen).contains("收入最终会增加所有者权益。"));
        // Back on the practice screen brings up the result dialog instead of closing at once.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        final DialogFragment[] result = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Found by tag in the activity's own fragment manager, unlike the header dialogs,
                // which are child fragments.
                result[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BrushResultFragmentDialog");
                return result[0] != null && result[0].getDialog() != null;
            }
        });
        Screens.show("ex_practice", screen);
        Screens.show("ex_practice_result", result[0].getDialog().getWindow().getDecorView());
        List<String> shown = texts(result[0].getDialog().getWindow().getDecorView());
        // 2 right (questions 1 and 4), 1 wrong (question 2), and 3 of 4 done, which is 75%.
        assertTrue(shown.toString(), shown.contains("答对 2 题") && shown.contains("答错 1 题") && shown.contains("已做 75%"));
        // The time must not read zero; the 2.1 s spent on question 2 ensures this.
        assertFalse(shown.toString(), shown.contains("00'00"));

        // 退出 sends the answers and closes the practice
        result[0].getDialog().findViewById(R.id.tv_quit).performClick();
        waitFor(() -> screen.isFinishing());
        Map<?, ?> sent = null;
        // The server keeps state per user; the loop takes the lastSerial map of whichever user has
        // one, and it stays null if none does.
        for (String user : LocalServer.get().users()) {
            sent = LocalServer.get().state(user).containsKey("lastSerial") ? (Map<?, ?>) LocalServer.get().state(user).get("lastSerial") : sent;
        }
        // Three answered questions give three entries, and the skipped one is not sent.
        assertEquals(3, sent.size());
    }

    // The trial limit
    @Test
    public void anUnboughtBankStopsAtTheTrialAndOffersTheCourse() throws Exception {
        // the user switches to course 2 (二级建造师), which is neither joined nor bought
        View switcher = ShellTestSupport.openCourseSwitcher("建造师", "二级建造师");
        Screens.show("course_switcher", switcher);
        // Clicking the row switches the current course, so openKnowledgePoint below shows that
        // course's tree.
        ShellTestSupport.clickRow(switcher, "二级建造师");
        // Same path as the first test, now on the switched course.
        final FragmentActivity screen = openKnowledgePoint();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("资产负债表中，资产 = （ ）");
            }
        });
        // the trial covers this knowledge point: the next one asks to open the bank
        screen.findViewById(R.id.tv_menu_next_knowledge).performClick();
        final Fragment[] offer = new Fragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        // A dialog counts only once its view exists, so its texts and button can
                        // be read.
                        if (child instanceof CommenNotifyDialog && child.getView() != null) {
                            offer[0] = child;
                        }
                    }
                }
                return offer[0] != null;
            }
        });
        // Only the substring 30 is checked in the offer's texts.
        assertTrue(texts(((DialogFragment) offer[0]).getDialog().getWindow().getDecorView()).toString().contains("30"));
        // Confirming the offer must open the pay dialog, which is found by its tag.
        offer[0].getView().findViewById(R.id.btn_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.getSupportFragmentManager().findFragmentByTag("PayDialogFragment") != null;
            }
        });
    }

    /** The bank tab of the exercise screen, 会计基础 expanded, 会计要素 practised. */
    public static FragmentActivity openKnowledgePoint() throws Exception {
        // Row 1 is the first knowledge point under the expanded chapter.
        return openKnowledgePoint(1);
    }

    /** The same, practising the knowledge point of the given row (1 会计要素, 2 会计科目). */
    public static FragmentActivity openKnowledgePoint(int row) throws Exception {
        // the home screen's entry opens the exercise screen on its tab
        Activity main = com.hy.up91.android.edu.ShellTestSupport.openFromHome(com.up591.android.R.id.mev_bank);
        // The tree lives on the activity opened from the home entry.
        final ListView tree = (ListView) main.findViewById(R.id.lv_tab_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two rows before expanding: the course's chapters.
                return tree.getAdapter() != null && tree.getAdapter().getCount() == 2;
            }
        });
        // Clicking the first chapter's row expands it.
        tree.getChildAt(0).findViewById(R.id.rl_knowledge_item_root).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A ListView creates its child views only during layout, so it is measured and
                // laid out at 480×2000 on every poll. Four children means two chapters plus the
                // first chapter's two knowledge points.
                tree.measure(0, 0);
                tree.layout(0, 0, 480, 2000);
                return tree.getChildCount() == 4;
            }
        });
        // row 1 or 2 selects a knowledge point, because row 0 is the chapter itself.
        tree.getChildAt(row).findViewById(R.id.iv_errow_exercise).performClick();
        // The practice button only records the started intent, so the activity is built from that
        // intent and taken through setup, from create to visible.
        return Robolectric.buildActivity(BrushExerciseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
