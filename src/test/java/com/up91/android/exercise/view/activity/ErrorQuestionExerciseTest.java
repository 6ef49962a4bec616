package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;
import android.widget.ListView;

import com.hy.up91.android.edu.view.activity.ExerciseCatalogActivity;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.view.fragment.NoteEditDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.GetErrorQuestionsAction;
import com.up91.android.exercise.action.SubmitAnswersRequest;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * EX6: the error questions of a knowledge point, opened from the home screen's error-question tree, reviewed with
 * their explanation and marked "I will".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ErrorQuestionExerciseTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    // EX8: my notes by catalogue, from the home screen
    @Test
    public void myNotesOpenTheQuestionsOfACatalogue() throws Exception {
        new NoteEditDialogFragment.SaveNoteAction(6, "预收账款是负债").execute();
        Activity home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.tv_home_my_note).performClick();
        final Activity notes = Robolectric.buildActivity(ExerciseCatalogActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(notes).contains("会计基础");
            }
        });
        ((ListView) notes.findViewById(R.id.lv_tab_list)).performItemClick(null, 0, 0);
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(notes).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(MyNoteExerciseActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Arrays.asList(6), next[0].getSerializableExtra("QUESTION_IDS"));
    }

    // EX6
    @Test
    public void reviewAnErrorQuestionAndMarkItKnown() throws Exception {
        // a wrong answer in practice makes question 5 an error question of knowledge point 100
        ArrayList<BrushAnswer> answers = new ArrayList<BrushAnswer>();
        answers.add(new BrushAnswer(5, Arrays.asList("A"), 10, "s1"));
        answers.add(new BrushAnswer(7, Arrays.asList("A"), 10, "s1"));
        new SubmitAnswersRequest("s1", answers).fetch();

        // my error questions, from the home screen: the knowledge tree with the user's error questions
        Activity home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.tv_home_error_question).performClick();
        final Activity tree = Robolectric.buildActivity(ExerciseCatalogActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) tree.findViewById(R.id.lv_tab_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(tree).contains("会计基础") && texts(tree).contains("错题 1 道");
            }
        });
        list.performItemClick(null, 0, 0);
        Activity host = tree;
        final ErrorQuestionExerciseActivity screen = Robolectric.buildActivity(ErrorQuestionExerciseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("\"预收账款\"科目属于（ ）");
            }
        });
        // question 7 was answered right: one error question
        assertEquals("/1", ((TextView) screen.findViewById(R.id.tv_header_total)).getText().toString());

        // answered again (B is right), the explanation and the "I will" bar show
        answer(screen, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("预收账款是企业预先收取的款项，属于负债。");
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_question_is_ok).getVisibility());

        screen.findViewById(R.id.rl_question_is_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new GetErrorQuestionsAction(3, 100).fetch() != null;
            }
        });
        assertEquals(Arrays.asList(5), new GetErrorQuestionsAction(3, 100).fetch().getErrorQuestionList().get(0).getQuestionId());
        assertNull(new GetErrorQuestionsAction(1, 100).fetch());
    }
}
