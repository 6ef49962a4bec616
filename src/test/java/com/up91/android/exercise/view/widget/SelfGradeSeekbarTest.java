package com.up91.android.exercise.view.widget;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * EX12: self-grading a subjective answer: the score steps by one within 0..full marks and a score
 * of 60% or more of the full marks counts as passed.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfGradeSeekbarTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
        // the exercise theme items (inherited by the app theme once Lesson.ThemeItems extends them)
        RuntimeEnvironment.getApplication().getTheme().applyStyle(R.style.Exercise_ThemeItems_Days, true);
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void gradeASubjectiveAnswer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelfGradeSeekbar bar = new SelfGradeSeekbar(activity);
        bar.setMaxProgress(10);
        TextView score = (TextView) bar.findViewById(R.id.tv_self_grade_score);

        bar.setGradeScore(12);
        assertEquals(10, bar.getGradeScore());
        assertEquals("10", score.getText().toString());

        bar.findViewById(R.id.tv_add_score).performClick();
        assertEquals(10, bar.getGradeScore());
        for (int i = 0; i < 5; i++) {
            bar.findViewById(R.id.tv_minus_score).performClick();
        }
        assertEquals(5, bar.getGradeScore());
        assertFalse(score.isEnabled());
        bar.findViewById(R.id.tv_add_score).performClick();
        assertTrue(score.isEnabled());
    }
}
