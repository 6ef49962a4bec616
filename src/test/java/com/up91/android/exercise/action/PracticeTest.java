package com.up91.android.exercise.action;

import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.request.CancelCollectRequest;
import com.up91.android.exercise.request.SaveCollectRequest;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.request.BrushAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * EX7 and the smart serial's order (EX5): smart practice and
 * collections through the requests their screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void smartPracticePutsTheQuestionsNotYetRightFirst() throws Exception {
        ArrayList<Integer> first = new QuestionIdsRequest(1).fetch();
        assertEquals(12, first.size());

        ArrayList<BrushAnswer> answers = new ArrayList<BrushAnswer>();
        answers.add(new BrushAnswer(first.get(0), Arrays.asList("A"), 10, "smart"));
        assertTrue(new SubmitAnswersRequest("smart", answers).fetch());

        // question 1 answered right goes to the end of the next smart serial
        ArrayList<Integer> next = new QuestionIdsRequest(1).fetch();
        assertEquals(Integer.valueOf(1), next.get(next.size() - 1));
    }

    @Test
    public void collectACollectExerciseAndCancel() throws Exception {
        SaveCollectResult collect = new SaveCollectResult();
        collect.setQuestionId("2");
        collect.setResult("1");
        new SaveCollectRequest(collect).fetch();

        ExerciseSerial serial = new GetCollectExerciseSerialAction(1, 101, null).fetch();
        assertEquals(Arrays.asList(2), serial.getQuestionIds());

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(2);
        assertTrue(new CancelCollectRequest(ids).fetch());
        assertFalse(new CancelCollectRequest(ids).fetch());
    }
}
