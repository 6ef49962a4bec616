package com.hy.up91.android.edu.view.activity;


import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.up591.android.R;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.note.QuestionRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;

/**
 * SH24: the history screen from the home screen lists the chapters of the questions the user
 * answered (today's group) and the study-record count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH24
    @Test
    public void historyListsTheUsersAnsweredChapters() throws Exception {
        ShellTestSupport.signInFromHome("zhouba", "abc123");
        // Two answers as the exercise screens save them.
        QuestionRepository.saveBrushAnswers("serial-h1", Arrays.asList(
                new BrushAnswer(1, Collections.singletonList("A"), 20, "serial-h1"),
                new BrushAnswer(2, Collections.singletonList("B"), 30, "serial-h1")));

        final HistoryActivity history = (HistoryActivity) ShellTestSupport.openFromHome(R.id.tv_home_history);
        Screens.waitFor(() -> Screens.texts(history).contains("今天"));
        Screens.show("history", history);
        List<String> texts = Screens.texts(history);
        assertEquals("共做过 1 个章节", texts.get(texts.indexOf("做题记录") + 1));
        assertEquals(Arrays.asList("今天", "会计要素"), texts.subList(texts.indexOf("今天"), texts.indexOf("今天") + 2));
        // two of the chapter's four questions
        assertEquals("2/4", texts.get(texts.indexOf("会计要素") + 1));
    }
}
