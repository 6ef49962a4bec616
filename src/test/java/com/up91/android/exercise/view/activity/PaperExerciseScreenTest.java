package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.widget.SelfGradeSeekbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.colour;
import static com.up91.android.exercise.ExerciseTestSupport.page;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mock exam opened from the home screen's paper tab, answered, submitted, and its result;
 * its short-answer question answered in the input dialog and self-graded before the final commit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaperExerciseScreenTest {

    @Before
    public void setUp() throws Exception {
        ExerciseTestSupport.setUp();
        ExerciseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void answerAndSubmitAPaperFromThePaperTab() throws Exception {
        // the home screen's entry opens the exercise screen on its tab
        Activity home = com.hy.up91.android.edu.ShellTestSupport.openFromHome(com.up591.android.R.id.mev_paper);
        ListView list = paperList(home);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        final FragmentActivity exercise = Robolectric.buildActivity(PaperExerciseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp_exercise);
        // the paper's 9 questions, its timer at about an hour
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && texts(exercise).contains("资产负债表中，资产 = （ ）")
                        && texts(exercise).contains("/9")
                        && ((android.widget.TextView) exercise.findViewById(R.id.tv_timer)).getText().toString().matches("59:.*|01:00:00");
            }
        });

        answer(exercise, 0);
        // the second, right too: two of its knowledge point's three questions
        pager.setCurrentItem(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(exercise).getView() != null && texts(page(exercise).getView()).toString().contains("下列项目中属于流动资产的是");
            }
        });
        answer(exercise, 1);
        // the first multiple-choice question (the sixth) shows the swipe guide once
        pager.setCurrentItem(5);
        final DialogFragment[] guide = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (android.support.v4.app.Fragment f : exercise.getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.up91.android.exercise.view.fragment.GuideDialogFragment && ((DialogFragment) f).getDialog() != null) {
                        guide[0] = (DialogFragment) f;
                    }
                }
                return guide[0] != null;
            }
        });
        Screens.show("ex_guide", guide[0].getDialog().getWindow().getDecorView());
        guide[0].getDialog().findViewById(R.id.ll_left_right).performClick();
        // The short-answer question (the ninth, 20 marks): its answer typed in the input dialog
        pager.setCurrentItem(8);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(exercise).getView() != null && page(exercise).getView().findViewById(R.id.tv_input_answer) != null;
            }
        });
        // its stem with a picture: the picture is a span that opens the picture viewer
        android.text.Spanned stem = (android.text.Spanned) ((android.widget.TextView) page(exercise).getView().findViewById(R.id.tv_question_complex)).getText();
        assertTrue(stem.toString().startsWith("简述资产负债表的作用。"));
        assertEquals(1, stem.getSpans(0, stem.length(), com.up91.android.exercise.span.ImageClickSpan.class).length);
        page(exercise).getView().findViewById(R.id.tv_input_answer).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return exercise.getSupportFragmentManager().findFragmentByTag("InputAnswerDialogFragment") != null;
            }
        });
        DialogFragment input = (DialogFragment) exercise.getSupportFragmentManager().findFragmentByTag("InputAnswerDialogFragment");
        ((android.widget.EditText) input.getView().findViewById(R.id.et_input_answer)).setText("反映企业某一时点的财务状况");
        // the stem opens above the field (its scroll height set in its RelativeLayout)
        input.getView().findViewById(R.id.ib_show_group).performClick();
        assertEquals(android.view.View.VISIBLE, input.getView().findViewById(R.id.ll_group).getVisibility());
        input.getView().findViewById(R.id.rl_out_side).performClick();
        commit(exercise, exercise.getSupportFragmentManager());
        // the commit keeps the subjective question to be graded by the user: 12 of 20 to begin with, 10 after two minus taps
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(exercise).getView() != null && page(exercise).getView().findViewById(R.id.self_grade_bar) != null
                        && page(exercise).getView().findViewById(R.id.self_grade_bar).isShown();
            }
        });
        SelfGradeSeekbar bar = (SelfGradeSeekbar) page(exercise).getView().findViewById(R.id.self_grade_bar);
        assertEquals(12, bar.getGradeScore());
        bar.findViewById(R.id.tv_minus_score).performClick();
        bar.findViewById(R.id.tv_minus_score).performClick();
        assertEquals(10, bar.getGradeScore());
        // below 60% of the full marks: shown as not passed
        assertFalse(bar.findViewById(R.id.tv_self_grade_score).isEnabled());
        Screens.show("ex_self_grade", exercise);
        // the grading's commit asks in the exercise fragment's own dialog
        commit(exercise, page(exercise).getParentFragment().getChildFragmentManager());
        final Intent[] result = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                result[0] = shadowOf(exercise).getNextStartedActivity();
                return result[0] != null;
            }
        });
        assertTrue(exercise.isFinishing());
        final Activity screen = Robolectric.buildActivity(PaperEvaluationResultActivity.class, result[0]).setup().get();
        // the result of this paper: its score, the average and the rank among the candidates
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String shown = texts(screen).toString();
                return shown.contains("我的得分") && shown.contains("平均分 ") && shown.contains("名") && shown.contains("人参加");
            }
        });
        assertEquals("会计基础模拟卷（一）", texts(screen).get(0).trim());
        // 10 for each of the first two questions and the 10 self-graded marks, as the server stand-in stored them
        assertEquals("30", texts(screen).get(texts(screen).indexOf("我的得分") + 1));
        // the knowledge header's labels each on one line
        ViewGroup knowledge = (ViewGroup) screen.findViewById(R.id.rv_paper_knowledge_analysys);
        assertEquals(1, ((TextView) ((ViewGroup) knowledge.getChildAt(0)).getChildAt(2)).getLineCount());
        Screens.show("ex_paper_result", screen);
        // the knowledge rows scrolled into view; the average rate 54.5% (86, 64, 38 and my 30 of 100):
        // 会计要素 at 2 of 3 marked up (green), 会计科目 at none down (red)
        // (the first knowledge row, after the header and the rank row, at the top: an ad row may load below them)
        ((android.support.v7.widget.LinearLayoutManager) ((android.support.v7.widget.RecyclerView) knowledge).getLayoutManager()).scrollToPositionWithOffset(2, 0);
        Screens.idle();
        Screens.show("ex_paper_knowledge", screen);
        assertEquals(java.util.Arrays.asList("会计要素", "3", "54%", "66%"), texts(row(knowledge, "会计要素")));
        assertEquals(0xFF43A047, colour(row(knowledge, "会计要素").findViewById(R.id.iv_arrow)));
        assertEquals(java.util.Arrays.asList("会计科目", "3", "54%", "0%"), texts(row(knowledge, "会计科目")));
        assertEquals(0xFFE53935, colour(row(knowledge, "会计科目").findViewById(R.id.iv_arrow)));
        screen.findViewById(R.id.rb_rank).performClick();
        // drawn in software, the radio marks start their switch on their first draw: draw the tabs, then let it run
        Screens.drawFrame(screen.findViewById(R.id.rg_header_tab));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        Screens.show("ex_paper_rank", screen);
    }

    // A paper's result page opened without a network shows the network panel; a tap on it once
    // the network is back loads the result
    @Test
    public void aResultOpenedOfflineLoadsOnATapOnceTheNetworkIsBack() throws Exception {
        Activity home = com.hy.up91.android.edu.ShellTestSupport.openFromHome(com.up591.android.R.id.mev_paper);
        ListView list = paperList(home);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        Intent intent = new Intent(home, PaperEvaluationResultActivity.class).putExtra("paper_has_finish", (Paper) list.getItemAtPosition(0));
        final FragmentActivity screen = Robolectric.buildActivity(PaperEvaluationResultActivity.class, intent).setup().get();
        final View panel = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rl_network_connet_fail);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(cm).setDefaultNetworkActive(true);
        panel.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return panel.getVisibility() == View.GONE && texts(screen).contains("我的得分");
            }
        });
    }

    // The short-answer input dialog open when the exam screen is recreated (a rotation): the
    // screen comes back with the text typed so far as the question's answer
    @Test
    public void anAnswerBeingTypedIsKeptWhenTheScreenIsRecreated() throws Exception {
        Activity home = com.hy.up91.android.edu.ShellTestSupport.openFromHome(com.up591.android.R.id.mev_paper);
        ListView list = paperList(home);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        org.robolectric.android.controller.ActivityController<PaperExerciseActivity> controller =
                Robolectric.buildActivity(PaperExerciseActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        final FragmentActivity exercise = controller.get();
        lastQuestionInput(exercise).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return exercise.getSupportFragmentManager().findFragmentByTag("InputAnswerDialogFragment") != null;
            }
        });
        DialogFragment input = (DialogFragment) exercise.getSupportFragmentManager().findFragmentByTag("InputAnswerDialogFragment");
        ((android.widget.EditText) input.getView().findViewById(R.id.et_input_answer)).setText("反映企业某一时点的财务状况");
        controller.recreate();
        final FragmentActivity again = controller.get();
        assertEquals("反映企业某一时点的财务状况", ((TextView) lastQuestionInput(again)).getText().toString());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("InputAnswerDialogFragment"));
        // closed, so that its fragments leave the event bus the next case uses
        controller.pause().stop().destroy();
    }

    // The retake asked on a paper's result page is still taken when confirmed after the page was
    // recreated (a rotation) with its dialog open
    @Test
    public void aRetakeConfirmedAfterARotationOpensThePaperAgain() throws Exception {
        Activity home = com.hy.up91.android.edu.ShellTestSupport.openFromHome(com.up591.android.R.id.mev_paper);
        ListView list = paperList(home);
        Intent intent = new Intent(home, PaperEvaluationResultActivity.class).putExtra("paper_has_finish", (Paper) list.getItemAtPosition(0));
        org.robolectric.android.controller.ActivityController<PaperEvaluationResultActivity> controller =
                Robolectric.buildActivity(PaperEvaluationResultActivity.class, intent).setup();
        final FragmentActivity before = controller.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(before).contains("我的得分");
            }
        });
        before.findViewById(R.id.tv_paper_evaluation_retry).performClick();
        Screens.idle();
        controller.recreate();
        final FragmentActivity screen = controller.get();
        final DialogFragment[] dialog = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    if (f instanceof com.up91.android.exercise.view.fragment.PaperEvaluationAnalysysFragment) {
                        dialog[0] = (DialogFragment) f.getChildFragmentManager().findFragmentByTag("notify_dialog");
                    }
                }
                return dialog[0] != null && dialog[0].getDialog() != null;
            }
        });
        dialog[0].getDialog().findViewById(R.id.tv_positive).performClick();
        Intent retake = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaperExerciseActivity.class.getName(), retake.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** The last (9th) question's answer field, once the exam's questions have come and its page is shown. */
    private static android.view.View lastQuestionInput(final FragmentActivity exercise) throws Exception {
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp_exercise);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && texts(exercise).contains("/9");
            }
        });
        pager.setCurrentItem(8);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(exercise).getView() != null && page(exercise).getView().findViewById(R.id.tv_input_answer) != null;
            }
        });
        return page(exercise).getView().findViewById(R.id.tv_input_answer);
    }

    /** The paper tab's list, once its papers have come. */
    private static ListView paperList(Activity home) throws Exception {
        final ListView list = (ListView) home.findViewById(R.id.lv_tab_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    /** The shown knowledge row of a knowledge point. */
    private static android.view.View row(ViewGroup knowledge, String name) {
        for (int i = 0; i < knowledge.getChildCount(); i++) {
            if (texts(knowledge.getChildAt(i)).get(0).equals(name)) {
                return knowledge.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private static void commit(FragmentActivity exercise, final android.support.v4.app.FragmentManager manager) throws Exception {
        exercise.findViewById(R.id.tv_commit_exercise).performClick();
        final DialogFragment[] dialog = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                dialog[0] = (DialogFragment) manager.findFragmentByTag("commit_dialog");
                return dialog[0] != null && dialog[0].getDialog() != null;
            }
        });
        dialog[0].getDialog().findViewById(R.id.tv_positive).performClick();
    }
}
