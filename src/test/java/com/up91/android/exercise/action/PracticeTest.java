/*
 * Collects questions through SaveCollectRequest, reads them back as an exercise serial, and
 * cancels them with CancelCollectRequest, all against the local server. The second test shows how
 * GetCollectExerciseSerialAction uses a last-answered SpCollectQuestion. After an earlier question
 * is cancelled, the serial restarts at the question last answered.
 */
package com.up91.android.exercise.action;

import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.request.CancelCollectRequest;
import com.up91.android.exercise.request.SaveCollectRequest;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Collections through the requests their screens send.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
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
    public void collectACollectExerciseAndCancel() throws Exception {
        SaveCollectResult collect = new SaveCollectResult();
        collect.setQuestionId("2");
        collect.setResult("1");
        // Collects question 2; the result is sent as the string 1.
        new SaveCollectRequest(collect).fetch();

        // With a null last question the serial is the full list of collected ids; the first two
        // arguments are the same in both tests.
        ExerciseSerial serial = new GetCollectExerciseSerialAction(1, 101, null).fetch();
        assertEquals(Arrays.asList(2), serial.getQuestionIds());

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(2);
        // Cancel returns true when something was removed and false the second time for the same
        // ids, so a repeated cancel does not throw.
        assertTrue(new CancelCollectRequest(ids).fetch());
        assertFalse(new CancelCollectRequest(ids).fetch());
    }

    @Test
    public void aCollectExerciseResumesAtTheLastQuestionAfterAnEarlierOneIsCancelled() throws Exception {
        for (String id : new String[]{"1", "2"}) {
            SaveCollectResult collect = new SaveCollectResult();
            collect.setQuestionId(id);
            collect.setResult("1");
            new SaveCollectRequest(collect).fetch();
        }
        // the user last answered the second of the two collected questions, then cancels the first
        SpCollectQuestion last = new SpCollectQuestion();
        // The collected ids are read back from the server rather than assumed, so the test follows
        // the server's ordering.
        last.setQuestionIdList(new GetCollectExerciseSerialAction(1, 101, null).fetch().getQuestionIds());
        // The last answered question is the second id in that list.
        last.setQuestionId(last.getQuestionIdList().get(1));
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(last.getQuestionIdList().get(0));
        // Cancelling the first id leaves only the last answered one collected.
        assertTrue(new CancelCollectRequest(ids).fetch());

        // Passing last makes the action place the resume point within the new list. That list now
        // holds only the last answered id, so its position is 0.
        ExerciseSerial serial = new GetCollectExerciseSerialAction(1, 101, last).fetch();
        assertEquals(Arrays.asList(last.getQuestionId()), serial.getQuestionIds());
        assertEquals(0, serial.getLastAnswerQuestionPosition());
    }
}
