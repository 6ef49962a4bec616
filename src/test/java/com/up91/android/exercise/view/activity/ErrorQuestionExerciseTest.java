/*
 * Drives two error-question and note flows through Robolectric activities, starting each from the
 * home screen and going on only once the condition given to waitFor holds. setUp resets the shared
 * test support and signs in before each test, and tearDown undoes it, so every test starts signed
 * in from a fresh state. The first test writes a note on a practised question, leaves the
 * practice, practises another knowledge point, and then opens the note by catalogue. The second
 * answers a smart-practice question wrong, reviews it from the error tree, marks it known, and
 * then checks the server side through GetErrorQuestionsAction.
 */
package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.hy.up91.android.edu.ShellTestSupport;
import android.widget.ListView;

import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetErrorQuestionsAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error questions of a knowledge point, opened from the home screen's error-question tree, reviewed with
 * their explanation and marked "I will"; my notes by catalogue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ErrorQuestionExerciseTest {

    @Before
    public void setUp() throws Exception {
        ExerciseTestSupport.setUp();
        // Sign-in comes after setUp because the flows below call the server as the signed-in user.
        ExerciseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    // A note written on a practised question, then my notes by catalogue, from the home screen
    @Test
    public void myNotesOpenTheQuestionsOfACatalogue() throws Exception {
        final FragmentActivity practice = BrushExerciseTest.openKnowledgePoint();
        // Option 0 is answered only once the stem is on screen, so answer() acts on the loaded
        // question; the wait for the explanation that follows confirms the answer was taken.
        waitFor(() -> texts(practice).contains("资产负债表中，资产 = （ ）"));
        answer(practice, 0);
        waitFor(() -> texts(practice).contains("会计恒等式：资产 = 负债 + 所有者权益。"));
        final Fragment page = ExerciseTestSupport.page(practice);
        page.getView().findViewById(R.id.tv_write_note).performClick();
        // The note editor is read as the page's first child fragment, so the wait needs both that
        // it was added and that its view exists; without the view check, the findViewById calls
        // below would run on a null view.
        waitFor(() -> !page.getChildFragmentManager().getFragments().isEmpty()
                && page.getChildFragmentManager().getFragments().get(0).getView() != null);
        final Fragment edit = page.getChildFragmentManager().getFragments().get(0);
        ((EditText) edit.getView().findViewById(R.id.et_content)).setText("资产 = 负债 + 所有者权益");
        edit.getView().findViewById(R.id.tv_save).performClick();
        // Waiting until the editor is no longer added makes sure the save has finished before the
        // practice is left.
        waitFor(() -> !edit.isAdded());
        // the user leaves the practice by 退出 (the answers go to the server), then practises 会计科目,
        // whose opening drops the questions kept from 会计要素
        practice.findViewById(R.id.ib_back).performClick();
        // One-element arrays let a lambda or anonymous class store a result for later lines, since
        // Java lets them capture only effectively final locals.
        final DialogFragment[] result = new DialogFragment[1];
        // The assignment inside the condition keeps the dialog found on the last poll, and the
        // getDialog check waits until its window exists, so the quit tap below never reaches a
        // null dialog.
        waitFor(() -> (result[0] = (DialogFragment) practice.getSupportFragmentManager()
                .findFragmentByTag("BrushResultFragmentDialog")) != null && result[0].getDialog() != null);
        result[0].getDialog().findViewById(R.id.tv_quit).performClick();
        waitFor(() -> practice.isFinishing());
        // Knowledge point 2 is opened once the first practice is finishing; the note is then
        // reached by catalogue rather than through that practice.
        final FragmentActivity other = BrushExerciseTest.openKnowledgePoint(2);
        waitFor(() -> texts(other).contains("\"预收账款\"科目属于（ ）"));
        final Activity notes = ShellTestSupport.openFromHome(R.id.tv_home_my_note);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(notes).contains("会计基础");
            }
        });
        ((ListView) notes.findViewById(R.id.lv_tab_list)).performItemClick(null, 0, 0);
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Robolectric records started activities instead of launching them, so the
                // catalogue tap is seen as the next started Intent and then built by hand.
                next[0] = shadowOf(notes).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // the catalogue's noted question opens with the user's note
        assertEquals(MyNoteExerciseActivity.class.getName(), next[0].getComponent().getClassName());
        // setup() runs create, start and resume on the recorded Intent, so the screen gets the
        // same extras the note list passed.
        final Activity noted = Robolectric.buildActivity(MyNoteExerciseActivity.class, next[0]).setup().get();
        waitFor(() -> texts(noted).contains("资产负债表中，资产 = （ ）") && texts(noted).contains("资产 = 负债 + 所有者权益"));
        // '/1' is the header's total: the catalogue holds exactly the one noted question.
        assertEquals("/1", ((TextView) noted.findViewById(R.id.tv_header_total)).getText().toString());
        // with the answer the user gave in practice, from the server
        List<String> shown = texts(noted);
        // The answer is read as the text right after the '我的答案' label; option 0 in practice shows
        // as A.
        assertEquals("A", shown.get(shown.indexOf("我的答案") + 1));
    }

    @Test
    public void reviewAnErrorQuestionAndMarkItKnown() throws Exception {
        // a wrong answer in smart practice, from the home screen, makes question 5 an error question of knowledge point 100
        final SmartExerciseActivity smart = (SmartExerciseActivity) ShellTestSupport.openFromHome(R.id.tv_home_smart_exercise);
        final ViewPager pager = (ViewPager) smart.findViewById(R.id.vp_exercise);
        // Waiting for all 12 pages ensures the adapter is filled before page index 4, the fifth
        // question, is selected.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 12);
        pager.setCurrentItem(4);
        waitFor(() -> texts(smart).contains("\"预收账款\"科目属于（ ）"));
        // Option 0 (A) is the wrong choice here, since B is the right one answered later, so this
        // makes the question an error question.
        answer(smart, 0);
        smart.findViewById(R.id.tv_commit_exercise).performClick();
        waitFor(() -> smart.getSupportFragmentManager().findFragmentByTag("commit_dialog") != null
                && ((DialogFragment) smart.getSupportFragmentManager().findFragmentByTag("commit_dialog")).getDialog() != null);
        ((DialogFragment) smart.getSupportFragmentManager().findFragmentByTag("commit_dialog")).getDialog()
                .findViewById(R.id.tv_positive).performClick();
        // The positive button of the commit dialog submits, and the activity finishing marks the
        // submission as done before the home screen is used again.
        waitFor(() -> smart.isFinishing());

        // my error questions, from the home screen: the knowledge tree with the user's error questions
        final Activity tree = ShellTestSupport.openFromHome(R.id.tv_home_error_question);
        final ListView list = (ListView) tree.findViewById(R.id.lv_tab_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tree shows the subject with one error question, which proves the wrong
                // answer reached the error list.
                return texts(tree).contains("会计基础") && texts(tree).contains("错题 1 道");
            }
        });
        list.performItemClick(null, 0, 0);
        // openNext returns the activity the tree started; the cast throws ClassCastException if
        // the tap opened another screen.
        final ErrorQuestionExerciseActivity screen = (ErrorQuestionExerciseActivity) ShellTestSupport.openNext(tree);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("\"预收账款\"科目属于（ ）");
            }
        });
        assertEquals("/1", ((TextView) screen.findViewById(R.id.tv_header_total)).getText().toString());

        // answered again (B is right), the explanation and the "I will" bar show
        answer(screen, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("预收账款是企业预先收取的款项，属于负债。");
            }
        });
        // The 'I will' bar is asserted only after the explanation has shown, once the retried
        // answer has been checked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_question_is_ok).getVisibility());

        screen.findViewById(R.id.rl_question_is_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The fetch is polled until it returns non-null, because the tap's effect on the
                // server may not be there at once.
                return new GetErrorQuestionsAction(3, 100).fetch() != null;
            }
        });
        // After the mark, the fetch with first argument 3 lists question 5 first, and the fetch
        // with 1 returns null; both read knowledge point 100, where the wrong answer put question
        // 5.
        assertEquals(Arrays.asList(5), new GetErrorQuestionsAction(3, 100).fetch().getErrorQuestionList().get(0).getQuestionId());
        assertNull(new GetErrorQuestionsAction(1, 100).fetch());
    }
}
