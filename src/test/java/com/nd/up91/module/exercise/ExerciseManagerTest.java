package com.nd.up91.module.exercise;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nd.up91.module.exercise.data.Answer;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.strategy.DefaultViewImpl;
import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.type.QuestionType;
import com.nd.up91.module.exercise.view.PaperActivity;
import com.nd.up91.module.exercise.view.ScoreActivity;
import com.nd.up91.module.exercise.view.callback.ExerciseCallback;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.widget.OptionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * EX15: the course player's exercise module. The player sets a scene (its data side here is an
 * in-memory paper of two single choice questions), starts the exercise, the user answers in
 * PaperActivity, commits, and the score screen opens with the graded paper.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseManagerTest {

    /** The player's data side: one paper, its questions, and what is submitted. */
    static final class CoursePaperData implements IDataStrategy {
        Paper submitted;
        int paperStatus = -1;

        @Override
        public void getPaper(ExerciseCallback<Paper> callback) {
            Paper paper = new Paper();
            paper.setTitle("第一章 练习");
            paper.setQuestionIds(new ArrayList<Integer>(Arrays.asList(1, 2)));
            callback.onSuccess(paper);
        }

        @Override
        public void getQuestionByQids(List<Integer> qids, ExerciseCallback<List<Question>> callback) {
            List<Question> questions = new ArrayList<Question>();
            for (Integer qid : qids) {
                questions.add(question(qid));
            }
            callback.onSuccess(questions);
        }

        @Override
        public void getQuestionByQid(int qid, ExerciseCallback<Question> callback) {
            callback.onSuccess(question(qid));
        }

        @Override
        public void submitPaperResult(Paper paper, ExerciseCallback<Boolean> callback) {
            submitted = paper;
            callback.onSuccess(true);
        }

        @Override
        public void setPaperStatus(int paperStatus) {
            this.paperStatus = paperStatus;
        }

        private static Question question(int qid) {
            Question q = new Question();
            q.setQid(qid);
            q.setType(QuestionType.SINGLE_CHOICE);
            q.setBody("第" + qid + "题");
            q.setOptions(Arrays.asList("借方", "贷方", "余额", "发生额"));
            q.setStdAnswer(new Answer("A"));
            return q;
        }
    }

    @Test
    public void startAnswerAndCommitAnExercise() {
        Application app = RuntimeEnvironment.getApplication();
        CoursePaperData data = new CoursePaperData();
        final List<NotifyStatus> notified = new ArrayList<NotifyStatus>();
        ExerciseManager.INSTANCE.setExerciseScene(data, new DefaultViewImpl());
        ExerciseManager.INSTANCE.regiestStateNotify(new NotifyCallback() {
            @Override
            public void onNotify(NotifyStatus status, Bundle bundle) {
                notified.add(status);
            }
        });

        assertTrue(ExerciseManager.INSTANCE.startExercise(app));
        assertEquals(0, data.paperStatus);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), started.getComponent().getClassName());

        PaperActivity activity = Robolectric.buildActivity(PaperActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<OptionItemView> options = findOptions(activity.getWindow().getDecorView());
        assertEquals(4, options.size());

        // answer question 1 with option A
        options.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(options.get(0).getChecked());

        // move to question 2 and answer it wrong
        ExerciseManager.INSTANCE.setPaperNextPosition(activity);
        shadowOf(Looper.getMainLooper()).idle();
        options = findOptions(activity.getWindow().getDecorView());
        options.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ExerciseManager.INSTANCE.commitExerciseResult(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), data.submitted.getUserAnswerByQid(1).getChecks());
        assertEquals(Arrays.asList(2), data.submitted.getUserAnswerByQid(2).getChecks());
        assertEquals(1, data.submitted.getUserAnswerResult().getRightCnt());

        Intent score = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertTrue(notified.contains(NotifyStatus.PAPER_REPLY_ANSWER));
    }

    private static List<OptionItemView> findOptions(View view) {
        List<OptionItemView> out = new ArrayList<OptionItemView>();
        if (view instanceof OptionItemView) {
            out.add((OptionItemView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(findOptions(group.getChildAt(i)));
            }
        }
        return out;
    }
}
