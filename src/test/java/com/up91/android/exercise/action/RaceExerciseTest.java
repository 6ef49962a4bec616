/*
 * Plays a race by calling the race actions in the order the screens post them: join, commit a page
 * of answers, end, then read the statistics and the rank list. The first test signs in, so the
 * caller's row can be found in the rank by user id. The second skips sign-in and checks only that
 * answers committed after ending are refused. The expected numbers come from the server's seeded
 * race.
 */
package com.up91.android.exercise.action;

import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.request.RaceStatisticsRequest;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A race through the actions the race screens post (ExerciseFragment,
 * EvaluationAnalysysFragment, RaceRankFragment), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RaceExerciseTest {

    private static final int COURSE = ExerciseTestSupport.COURSE_ID;
    private static final int RACE = 1;

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void statisticsAndRankAreComputedFromTheSubmittedAnswers() throws Exception {
        ExerciseTestSupport.signIn();
        // Join comes first, as on the screens; commit and end follow for the same course and race.
        new JoinRaceAction(COURSE, RACE).fetch();
        ArrayList<RequestAnswer> page = new ArrayList<RequestAnswer>();
        page.add(new RequestAnswer(1, Arrays.asList("A"), 30));
        page.add(new RequestAnswer(2, Arrays.asList("B"), 30));
        // Four answers of 30 seconds each, giving the 120 seconds asserted below; the fifth
        // question of the race is never answered.
        page.add(new RequestAnswer(3, Arrays.asList("ABD"), 30));
        page.add(new RequestAnswer(4, Arrays.asList("对"), 30));
        new CommitAnswerAction(COURSE, RACE, page).fetch();
        // Ending submits the race; the second test shows that a submitted race refuses further
        // answers.
        new EndRaceAction(COURSE, RACE).fetch();

        RaceStatistics statistics = new RaceStatisticsRequest(RACE).fetch();
        // The total counts every question in the race, answered or not.
        assertEquals(5, statistics.getTotalQuestionCount());
        assertEquals(4, statistics.getUserCorrectCount());
        assertEquals(120, statistics.getUserCostSeconds());
        // three seeded candidates and this user; 5 right beats 4, 4 right beats 3 and 2
        assertEquals(4, statistics.getJoinCount());
        assertEquals(2, statistics.getUserPosition());
        assertEquals(4, statistics.getAreaList().size());
        // The area list and its first count are pinned as the server computes them from the seeded
        // candidates and this user.
        assertEquals(2, statistics.getAreaList().get(0).getCount());

        // Asks for up to 20 rows; with four entrants, all four come back.
        List<Rank> ranks = new GetRaceRankAction(RACE, 20).fetch();
        // The top row is the seeded candidate with 5 right answers.
        assertEquals("张会计", ranks.get(0).getNickName());
        assertEquals(4, ranks.get(1).getSubCorrectCount());
        assertEquals(2, ranks.get(1).getPositionNumber());
        // The last row is position 4, so no two entrants share a position.
        assertEquals(4, ranks.get(3).getPositionNumber());
        // the caller's own row is found by its user id and marked, not appended again
        assertTrue(ranks.get(1).isFormal());
        assertEquals(4, ranks.size());
    }

    @Test
    public void aSubmittedRaceTakesNoMoreAnswers() throws Exception {
        // No signIn here: join and end still succeed, and only the commit after end must fail.
        new JoinRaceAction(COURSE, RACE).fetch();
        new EndRaceAction(COURSE, RACE).fetch();
        ArrayList<RequestAnswer> page = new ArrayList<RequestAnswer>();
        page.add(new RequestAnswer(1, Arrays.asList("A"), 30));
        try {
            new CommitAnswerAction(COURSE, RACE, page).fetch();
            throw new AssertionError("a submitted race took answers");
        } catch (Exception expected) {
            // Any exception type is accepted; only its message must be non-empty.
            assertFalse(String.valueOf(expected.getMessage()).isEmpty());
        }
    }
}
