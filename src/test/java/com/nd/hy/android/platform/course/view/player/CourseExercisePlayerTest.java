/*
 * Drives the course exercise from the study page to the score screen and back, against the local
 * server. openPaper taps the exercise row, waits for the player dialog's PracticeFragment, presses
 * its start button and builds the PaperActivity that the study page started. findOptions and
 * shownDialog read the paper's current question and dialogs for each test. Each wait polls through
 * LessonTestSupport.waitFor, because the screens load asynchronously. The static
 * PlayerLauncher.currentPlayer outlives each test instance, so it is reset before and after each
 * test and no test sees a value set by another.
 */
package com.nd.hy.android.platform.course.view.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.hy.up91.android.edu.Screens;
import com.nd.android.lesson.LessonTestSupport;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.exercise.ExerciseImplProxy;
import com.nd.hy.android.platform.course.view.player.exercise.PracticeFragment;
import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.widget.OptionItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An exercise resource of the study page opens the course's exercise page in the
 * player; it starts the exercise module on the course data service's paper, the user answers in
 * PaperActivity (a fill-in blank is typed in), commits, the server grades the answers and the score
 * screen opens; back on the paper the blank shows its grade; Back then closes the exercise page (it
 * has no close button) and the graded score stays stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseExercisePlayerTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
        PlayerLauncher.currentPlayer = null;
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
        PlayerLauncher.currentPlayer = null;
    }

    @Test
    public void exerciseResourceIsAnsweredAndCommittedInThePlayer() throws Exception {
        final CourseStudyActivity study = LessonTestSupport.openStudyPage("建设工程法规直播班");
        final PaperActivity paper = openPaper(study).get();
        // question 5201 (answer A): B; then question 5202, a true/false one (answer 对): 对; then
        // question 5203, a fill-in one (answer 复利): 单利
        findOptions(paper.getWindow().getDecorView()).get(1).performClick();
        LessonTestSupport.findText(paper.getWindow().getDecorView(), "下一题").performClick();
        // Waiting for exactly two options confirms the paper has moved on to the true/false
        // question before an option is tapped; tapping earlier would answer the first question
        // again.
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findOptions(paper.getWindow().getDecorView()).size() == 2;
            }
        });
        findOptions(paper.getWindow().getDecorView()).get(0).performClick();
        LessonTestSupport.findText(paper.getWindow().getDecorView(), "下一题").performClick();
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paper.getWindow().getDecorView().findViewById(R.id.rl_completion) != null;
            }
        });
        View blankRow = paper.getWindow().getDecorView().findViewById(R.id.rl_completion);
        // The blank row's background level tracks its state: 0 before focus, 1 once the EditText
        // has focus, and later 2 when graded wrong.
        assertEquals(0, blankRow.getBackground().getLevel());
        EditText blank = (EditText) blankRow.findViewById(R.id.tv_option_content);
        blank.requestFocus();
        assertEquals(1, blankRow.getBackground().getLevel());
        blank.setText("单利");

        LessonTestSupport.findText(paper.getWindow().getDecorView(), "交卷").performClick();
        // The commit asks for confirmation in a dialog, and the right-hand button confirms it.
        DialogFragment confirm = shownDialog(paper);
        confirm.getView().findViewById(R.id.tv_right_button).performClick();

        // A one-element array lets the anonymous Callable pass the started intent back out, since
        // it can only capture effectively final locals.
        final Intent[] score = new Intent[1];
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so the poll keeps the
                // first non-null one and stops there.
                score[0] = shadowOf(paper).getNextStartedActivity();
                return score[0] != null;
            }
        });
        assertEquals(ScoreActivity.class.getName(), score[0].getComponent().getClassName());
        // the server graded what was sent: one of three right
        String gradedUser = null;
        // The test does not know the signed-in user's id, so it takes the last user whose server
        // state holds this exercise's result; if none does, gradedUser stays null.
        for (String user : LocalServer.get().users()) {
            gradedUser = LocalServer.get().state(user).get("course.exercise.10221") != null ? user : gradedUser;
        }
        JsonNode graded = (JsonNode) LocalServer.get().state(gradedUser).get("course.exercise.10221");
        // Worked count: 5201 answered B (wrong), 5202 answered 对 (right), 5203 typed 单利 (wrong),
        // so 1 right of 3, which the score screen shows as 33%.
        assertEquals(1, graded.path("right_count").asInt());
        assertEquals(3, graded.path("total_count").asInt());
        // Index 2 of answers is the third question, the fill-in one, so this checks that the typed
        // text reached the server unchanged.
        assertEquals("单利", graded.path("answers").get(2).path("answer").asText());
        // the score screen shows the graded score
        ScoreActivity scoreScreen = Robolectric.buildActivity(ScoreActivity.class, score[0]).setup().get();
        Screens.show("cp_exercise_score", scoreScreen);
        assertTrue(Screens.texts(scoreScreen).toString(), Screens.texts(scoreScreen).contains("答对 1 / 3 题，正确率 33%"));
        assertTrue(Screens.texts(scoreScreen).toString(), Screens.texts(scoreScreen).contains("33.0 分"));

        // the score screen's 确定 goes back to the exercise page, which has no close button: Back closes it
        LessonTestSupport.findText(scoreScreen.getWindow().getDecorView(), "确定").performClick();
        assertTrue(scoreScreen.isFinishing());
        // back on the paper, the wrong blank shows as wrong (level 2)
        shadowOf(paper).receiveResult(score[0], Activity.RESULT_OK, null);
        Screens.show("cp_exercise_fill_in_graded", paper);
        assertEquals(2, paper.getWindow().getDecorView().findViewById(R.id.rl_completion).getBackground().getLevel());
        // The exercise page lives in a dialog fragment of the study page, found by the player's
        // tag.
        DialogFragment player = (DialogFragment) study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
        Screens.show("cp_exercise_page", player.getDialog().getWindow().getDecorView());
        // Back reaches the dialog as a key-up event; the wait then holds until the fragment is
        // removed from the study page.
        player.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG) == null;
            }
        });
        // the graded score stays stored
        assertEquals(1, ((JsonNode) LocalServer.get().state(gradedUser).get("course.exercise.10221")).path("right_count").asInt());
    }

    // The answer card opens over the paper and a tapped number shows that question
    @Test
    public void answerCardJumpsToTheTappedQuestion() throws Exception {
        // The controller is kept so the paper can be taken through pause, stop and destroy at the
        // end.
        ActivityController<PaperActivity> opened = openPaper(LessonTestSupport.openStudyPage("建设工程法规直播班"));
        final PaperActivity paper = opened.get();
        ExerciseImplProxy.getInstance().showExerciseCard(paper);
        // The card is a dialog fragment of the paper, looked up by its tag.
        DialogFragment card = LessonTestSupport.dialog(paper, "exercise_card");
        View root = card.getDialog().getWindow().getDecorView();
        // The card's window is not laid out in the test, so it is measured and laid out at 480 by
        // 800; without this the views have no size or position and the tap below would miss.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // a tap on number 3, the fill-in question
        View number = LessonTestSupport.findText(root, "3");
        int[] at = new int[2];
        number.getLocationInWindow(at);
        // The tap goes to the centre of the number's view: a view at (100, 200) that is 40 by 40
        // is tapped at (120, 220).
        float x = at[0] + number.getWidth() / 2f, y = at[1] + number.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart, make a single tap for the card's touch
        // handling.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paper.getWindow().getDecorView().findViewById(R.id.rl_completion) != null;
            }
        });
        // After the tap the card has been dismissed, as well as the paper having moved to question
        // 3.
        assertTrue(paper.getSupportFragmentManager().findFragmentByTag("exercise_card") == null);
        // the paper is closed, so it answers no later paper's broadcasts
        opened.pause().stop().destroy();
    }

    // Back on a paper with one of its three questions answered asks to confirm, naming the two unanswered
    @Test
    public void exitConfirmationCountsTheUnansweredQuestions() throws Exception {
        ActivityController<PaperActivity> opened = openPaper(LessonTestSupport.openStudyPage("建设工程法规直播班"));
        final PaperActivity paper = opened.get();
        // One of three questions answered leaves 2 unanswered, the number the confirmation names.
        findOptions(paper.getWindow().getDecorView()).get(1).performClick();
        paper.onBackPressed();
        DialogFragment confirm = shownDialog(paper);
        assertEquals("还有 2 题未作答，确定退出吗？",
                ((TextView) confirm.getView().findViewById(R.id.tv_dialog_content)).getText().toString());
        opened.pause().stop().destroy();
    }

    /** The dialog that the paper shows, once it has a view. */
    private static DialogFragment shownDialog(final PaperActivity paper) throws Exception {
        // The array carries the dialog out of the Callable; if several dialog fragments have
        // views, the last one in the list is kept.
        final DialogFragment[] confirm = new DialogFragment[1];
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : paper.getSupportFragmentManager().getFragments()) {
                    // A dialog without a view has not created its content yet, and its buttons
                    // could not be found.
                    if (f instanceof DialogFragment && f.getView() != null) {
                        confirm[0] = (DialogFragment) f;
                    }
                }
                return confirm[0] != null;
            }
        });
        return confirm[0];
    }

    /** The course's exercise opened from its study page and started: its paper, showing question 1. */
    private static ActivityController<PaperActivity> openPaper(final CourseStudyActivity study) throws Exception {
        LessonTestSupport.waitForText(study.getWindow().getDecorView(), "2.3 法规总论练习");
        LessonTestSupport.catalogRow(study, "2.3 法规总论练习").performClick();

        final Fragment[] page = new Fragment[1];
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The player dialog may exist before it is added; only an added dialog is
                // searched, and the wait holds until its PracticeFragment also has a view.
                Fragment dialog = study.getSupportFragmentManager().findFragmentByTag(AbsPlayerDialogFragment.TAG);
                page[0] = dialog == null || !dialog.isAdded() ? null
                        : dialog.getChildFragmentManager().findFragmentByTag("PracticeFragment");
                return page[0] != null && page[0].getView() != null;
            }
        });
        assertTrue(page[0] instanceof PracticeFragment);
        View view = page[0].getView();
        assertEquals("2.3 法规总论练习", ((TextView) view.findViewById(
                com.nd.hy.android.platform.course.R.id.tv_practice_title)).getText().toString());
        // The start button launches PaperActivity from the study page, so the intent is taken from
        // the study page's started activities.
        view.findViewById(com.nd.hy.android.platform.course.R.id.btn_practice_start).performClick();

        Intent started = shadowOf(study).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the paper through create, start and resume; the controller is returned so
        // callers can end its life cycle.
        final ActivityController<PaperActivity> paper = Robolectric.buildActivity(PaperActivity.class, started).setup();
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four shown options mean question 1, the single-choice one, has loaded.
                return findOptions(paper.get().getWindow().getDecorView()).size() == 4;
            }
        });
        return paper;
    }

    /**
     * Depth-first search that adds each shown OptionItemView and does not search inside one; views
     * that are not shown are skipped, so the counts above follow what is visible.
     */
    private static List<OptionItemView> findOptions(View view) {
        List<OptionItemView> out = new ArrayList<OptionItemView>();
        if (view instanceof OptionItemView && view.isShown()) {
            out.add((OptionItemView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(findOptions(group.getChildAt(i)));
            }
        }
        return out;
    }
}
