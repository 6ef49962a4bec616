package com.up91.android.exercise.action;

import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.request.PaperRankRequest;
import com.up91.android.exercise.request.PaperStatisticsRequest;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.common.TimeSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * EX3: a mock exam through the requests PaperExerciseFragment and the paper result screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperExerciseTest {

    private static final int PAPER = 11;

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
        TimeSync.setScreenSize(ExerciseTestSupport.COURSE_ID, PAPER);
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void loadAnswerSubmitAndScoreAPaper() throws Exception {
        PaperInfo info = new PaperInfoRequest(PAPER, false, 0, false).fetch();
        assertEquals(Arrays.asList(1, 2, 5, 7, 10, 3, 6, 12, 9), info.getQuestionIds());
        assertEquals(3, info.getPaperPartTitle().size());
        assertEquals(Arrays.asList(3, 6, 12), info.getPaperPartQuestionCategory().get("二、多项选择题"));

        HashMap<Integer, ArrayList<RequestAnswer>> pages = new HashMap<Integer, ArrayList<RequestAnswer>>();
        ArrayList<RequestAnswer> page = new ArrayList<RequestAnswer>();
        page.add(new RequestAnswer(1, Arrays.asList("A"), 60));
        page.add(new RequestAnswer(2, Arrays.asList("B"), 60));
        page.add(new RequestAnswer(3, Arrays.asList("ABD"), 60));
        page.add(new RequestAnswer(5, Arrays.asList("C"), 60));
        pages.put(0, page);
        List<Integer> failedPages = new CommitAnswerRequest(PAPER, pages,
                new ArrayList<QuestionScore>(info.getQuestionScoreList()), true).fetch();
        assertTrue(failedPages == null || failedPages.isEmpty());

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(PAPER);
        PaperStatistics statistics = new PaperStatisticsRequest(ids).fetch().get(0);
        // 3 right answers of 10 points each
        assertEquals(30f, statistics.getUserScore(), 0.01f);
        assertEquals(4, statistics.getJoinedCount());
        assertEquals(4, statistics.getUserPosition());

        List<Object> rankAndInfo = new PaperRankRequest(PAPER, 20).fetch();
        assertEquals(5, rankAndInfo.size());
        assertEquals("张会计", ((PaperRank) rankAndInfo.get(0)).getNickName());
        assertTrue(rankAndInfo.get(4) instanceof PaperStatistics);
    }
}
