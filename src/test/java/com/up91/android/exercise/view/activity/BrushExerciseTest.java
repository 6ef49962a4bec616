package com.up91.android.exercise.view.activity;

import android.app.Activity;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.service.model.AnswerSpreadData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * EX4: a knowledge point of the question-bank tree opens brush practice; an answered question
 * shows its explanation and the notes of others (serial submit and statistics: PracticeTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class BrushExerciseTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    // EX4
    @Test
    public void answerAQuestionOfAKnowledgePoint() throws Exception {
        // the node as the bank tree (getSpread) delivers it
        AnswerSpreadData node = ObjectMapperUtils.getMapperInstance().readValue(
                "{\"CatalogId\":101,\"Title\":\"会计要素\",\"TotalCount\":4}", AnswerSpreadData.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrushExerciseActivity.start(host, node);
        final BrushExerciseActivity screen = Robolectric.buildActivity(BrushExerciseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("资产负债表中，资产 = （ ）") && texts(screen).contains("/4");
            }
        });

        answer(screen, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("会计恒等式：资产 = 负债 + 所有者权益。");
            }
        });
        assertTrue(texts(screen).contains("记住恒等式：资产 = 负债 + 所有者权益。"));
    }
}
