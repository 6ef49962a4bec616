package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * EX5: smart practice opened from the home screen, answered, committed, and its result screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmartExerciseTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    // EX5
    @Test
    public void answerASmartExerciseAndSeeItsResult() throws Exception {
        Activity host = Robolectric.buildActivity(HomeActivty.class).setup().get();
        host.findViewById(R.id.tv_home_smart_exercise).performClick();
        final SmartExerciseActivity exercise = Robolectric.buildActivity(SmartExerciseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp_exercise);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 12
                        && texts(exercise).contains("资产负债表中，资产 = （ ）");
            }
        });

        // option A of question 1 is right; a picked single choice moves on to question 2
        answer(exercise, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        });
        exercise.findViewById(R.id.tv_commit_exercise).performClick();
        final DialogFragment[] commit = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                commit[0] = (DialogFragment) exercise.getSupportFragmentManager().findFragmentByTag("commit_dialog");
                return commit[0] != null && commit[0].getDialog() != null;
            }
        });
        commit[0].getDialog().findViewById(R.id.tv_positive).performClick();

        final Intent[] result = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                result[0] = shadowOf(exercise).getNextStartedActivity();
                return result[0] != null;
            }
        });
        assertTrue(exercise.isFinishing());
        final SmartExerciseEvaluationResultActivity screen = Robolectric.buildActivity(
                SmartExerciseEvaluationResultActivity.class, result[0]).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("答对 1 题 / 共 1 题");
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bottom_button).getVisibility());
    }
}
