package com.up91.android.exercise.action;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.request.RaceStatisticsRequest;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceStatus;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * EX1 and EX2: a race through the actions the race screens post (ExerciseFragment,
 * EvaluationAnalysysFragment, RaceRankFragment), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceExerciseTest {

    private static final int C = ExerciseTestSupport.COURSE_ID;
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
    public void joinAnswerCommitAndReviewARace() throws Exception {
        ServerTime time = (ServerTime) new ServerTimeAction().execute();
        assertTrue(Math.abs(DateTimeUtils.parseJsonMillis(time.getTime()) - System.currentTimeMillis()) < 60000);

        assertTrue(UserRaceStatus.isNotStarted(new UserRaceStateAction(C, RACE).fetch().getStatus()));
        assertTrue(new JoinRaceAction(C, RACE).fetch().getResult());
        assertTrue(UserRaceStatus.isInProgress(new UserRaceStateAction(C, RACE).fetch().getStatus()));

        ExerciseSerial serial = new ExerciseDataAction(C, RACE).fetch();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), serial.getQuestionIds());
        // the serial is kept for the user, course and race
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ExerciseDao.queryQuestionIds(C, RACE));

        ArrayList<RequestAnswer> page = new ArrayList<RequestAnswer>();
        page.add(new RequestAnswer(1, Arrays.asList("A"), 30));
        page.add(new RequestAnswer(2, Arrays.asList("A"), 20));
        page.add(new RequestAnswer(3, Arrays.asList("DBA"), 40));
        assertTrue(new CommitAnswerAction(C, RACE, page).fetch().getResult());
        assertTrue(new EndRaceAction(C, RACE).fetch().getResult());
        assertTrue(UserRaceStatus.isSubmitted(new UserRaceStateAction(C, RACE).fetch().getStatus()));

        // review: the graded answers come back and are stored
        BaseEntry<List<UserAnswer>> answers = new UserAnswersAction(C, RACE).fetch();
        assertEquals(3, answers.getData().size());
        assertEquals(1, answers.getData().get(0).getSubUserAnswers().get(0).getResult());
        assertEquals(2, answers.getData().get(1).getSubUserAnswers().get(0).getResult());
        // an unordered multiple choice answer still counts as right
        assertEquals(1, answers.getData().get(2).getSubUserAnswers().get(0).getResult());
    }

    @Test
    public void statisticsAndRankAreComputedFromTheSubmittedAnswers() throws Exception {
        ExerciseTestSupport.signInWithUc();
        new JoinRaceAction(C, RACE).fetch();
        ArrayList<RequestAnswer> page = new ArrayList<RequestAnswer>();
        page.add(new RequestAnswer(1, Arrays.asList("A"), 30));
        page.add(new RequestAnswer(2, Arrays.asList("B"), 30));
        page.add(new RequestAnswer(3, Arrays.asList("ABD"), 30));
        page.add(new RequestAnswer(4, Arrays.asList("A"), 30));
        new CommitAnswerAction(C, RACE, page).fetch();
        new EndRaceAction(C, RACE).fetch();

        RaceStatistics statistics = new RaceStatisticsRequest(RACE).fetch();
        assertEquals(5, statistics.getTotalQuestionCount());
        assertEquals(4, statistics.getUserCorrectCount());
        assertEquals(120, statistics.getUserCostSeconds());
        // three seeded candidates and this user; 5 right beats 4, 4 right beats 3 and 2
        assertEquals(4, statistics.getJoinCount());
        assertEquals(2, statistics.getUserPosition());
        assertEquals(4, statistics.getAreaList().size());
        assertEquals(2, statistics.getAreaList().get(0).getCount());

        List<Rank> ranks = new GetRaceRankAction(RACE, 20).fetch();
        assertEquals("张会计", ranks.get(0).getNickName());
        assertEquals(4, ranks.get(1).getSubCorrectCount());
        assertEquals(2, ranks.get(1).getPositionNumber());
        assertEquals(4, ranks.get(3).getPositionNumber());
        // the caller's own row is found by its user id and marked, not appended again
        assertTrue(ranks.get(1).isFormal());
        assertEquals(4, ranks.size());
    }

    @Test
    public void aSubmittedRaceTakesNoMoreAnswers() throws Exception {
        new JoinRaceAction(C, RACE).fetch();
        new EndRaceAction(C, RACE).fetch();
        ArrayList<RequestAnswer> page = new ArrayList<RequestAnswer>();
        page.add(new RequestAnswer(1, Arrays.asList("A"), 30));
        try {
            new CommitAnswerAction(C, RACE, page).fetch();
            throw new AssertionError("a submitted race took answers");
        } catch (Exception expected) {
            assertFalse(String.valueOf(expected.getMessage()).isEmpty());
        }
    }
}
