package com.up91.android.exercise.view.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.EventReceiver;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * EX9: the answer card of a race or smart exercise lists every question and jumps to the one
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerCardDialogFragmentTest {

    private final List<Object> positions = new ArrayList<Object>();
    private final EventReceiver<Object> receiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String eventTag, Object obj) {
            positions.add(obj);
        }
    };

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
        EventBus.registerReceiver(receiver, "QUESTION_CHANGE_POSITION");
    }

    @After
    public void tearDown() {
        EventBus.unregisterReceiver(receiver);
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void tapAQuestionNumberToJumpToIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the exercise theme items (inherited by the app theme once Lesson.ThemeItems extends them)
        RuntimeEnvironment.getApplication().getTheme().applyStyle(R.style.Exercise_ThemeItems_Days, true);
        ComQuestionExercise exercise = new ComQuestionExercise(ExerciseType.RACE_NORMAL_RESPONSE);
        exercise.setQuestionIds(Arrays.asList(11, 12, 13, 14, 15));
        AnswerCardDialogFragment card = AnswerCardDialogFragment.newInstance(ExerciseType.RACE_NORMAL_RESPONSE, exercise, 5, 0);
        card.show(activity.getSupportFragmentManager(), "answercard_dialog");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) card.getView().findViewById(R.id.lv_paper_answer_card);
        GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv_answer_sheet);
        assertEquals(5, grid.getAdapter().getCount());

        grid.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(4), positions);
    }
}
