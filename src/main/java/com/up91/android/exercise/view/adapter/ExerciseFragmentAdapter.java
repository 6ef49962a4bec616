/*
 * Builds the pages of a question pager from a list of question ids, picking the fragment type by
 * the class of the host fragment passed in. Each page gets a QuestionParam built from the course
 * id in AssistModule's user state, the page position, the id list, the ShowPolicy callback and
 * options set through the setters. FragmentStatePagerAdapter creates fragments on demand, so the
 * setters and setQuestionIds affect only pages created after they are called.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.view.exercise.ShowPolicy;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.fragment.BrushQuestionFragment;
import com.up91.android.exercise.view.fragment.CleanErrorQuestionFragment;
import com.up91.android.exercise.view.fragment.CollectQuestionFragment;
import com.up91.android.exercise.view.fragment.ErrorQuestionFragment;
import com.up91.android.exercise.view.fragment.MyNoteQuestionExerciseFragment;
import com.up91.android.exercise.view.fragment.NextKnowledgeNodeFragment;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFragmentAdapter extends FragmentStatePagerAdapter {
    private Context context;
    /**
     * The adapter's own list, filled by copying the constructor argument and refilled in place by
     * setQuestionIds, so getCount always reads this one instance.
     */
    private List<Integer> questionIds = new ArrayList<Integer>();
    private AssistFragment currentFragment;
    private boolean subjectiveExplain;
    private List<ErrorQuestion> errorQuestions;
    private boolean showNextNode;
    private String paramTitle;
    private int totalCount;
    private ShowPolicy exerciseCallback;
    private String knowledgeNodeName;

    public ExerciseFragmentAdapter(Context context, FragmentManager fm, AssistFragment currentFragment,
                                   List<Integer> questionIds, ShowPolicy infoSource) {
        super(fm);
        this.context = context;
        this.currentFragment = currentFragment;
        // questionIds must not be null, because addAll throws on null.
        this.questionIds.addAll(questionIds);
        this.exerciseCallback = infoSource;
    }

    public void setSubjectiveExplain(boolean subjectiveExplain) {
        this.subjectiveExplain = subjectiveExplain;
    }

    public void setErrorQuestions(List<ErrorQuestion> errorQuestions) {
        this.errorQuestions = errorQuestions;
    }

    public void setShowNextNode(boolean showNextNode) {
        this.showNextNode = showNextNode;
    }

    public void setParamTitle(String paramTitle) {
        this.paramTitle = paramTitle;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setKnowledgeNodeName(String knowledgeNodeName) {
        this.knowledgeNodeName = knowledgeNodeName;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        // A null or empty list is ignored and the previous ids stay, so this cannot empty the
        // pager. The page count follows the new size only once the caller notifies the adapter.
        if (questionIds != null && questionIds.size() > 0) {
            this.questionIds.clear();
            this.questionIds.addAll(questionIds);
        }
    }

    @Override
    public Fragment getItem(int position) {
        AssistFragment fragment = null;
        // The checks run in order and the first match wins. Clean-error and note hosts are tested
        // before the position check, so they never get the next-knowledge-node page. Brush, error
        // and collect hosts do get it when position equals the id count.
        if (currentFragment instanceof CleanErrorQuestionFragment) {
            QuestionParam params = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(),
                    position, questionIds,
                    questionIds, exerciseCallback, null, null, paramTitle);
            fragment = CleanErrorQuestionFragment.newInstance(params);
        } else if (currentFragment instanceof MyNoteQuestionExerciseFragment) {
            QuestionParam param = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(),
                    position, questionIds, questionIds, exerciseCallback, null, null,
                    ExerciseType.RACE_ALL_EXPLAIN);
            fragment = MyNoteQuestionExerciseFragment.newInstance(param);
        } else if (position == questionIds.size()) {
            // Receives the node name and flag set through setKnowledgeNodeName and
            // setShowNextNode.
            fragment = NextKnowledgeNodeFragment.newInstance(knowledgeNodeName, showNextNode);
        } else if (currentFragment instanceof BrushQuestionFragment) {
            QuestionParam params = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(),
                    position, questionIds,
                    questionIds, exerciseCallback, null, null, paramTitle);
            // Only the brush page takes subjectiveExplain from the setter; the error and
            // collection pages force it to true.
            params.setSubjectiveExplain(subjectiveExplain);
            fragment = BrushQuestionFragment.newInstance(params);
        } else if (currentFragment instanceof ErrorQuestionFragment) {
            QuestionParam params = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(),
                    position, questionIds,
                    questionIds, exerciseCallback, null, null, paramTitle, errorQuestions);
            params.setSubjectiveExplain(true);
            params.setTotalCount(totalCount);
            fragment = ErrorQuestionFragment.newInstance(params);
        } else if (currentFragment instanceof CollectQuestionFragment) {
            QuestionParam params = new QuestionParam(AssistModule.INSTANCE.getUserState().getCourseId(),
                    position, questionIds,
                    questionIds, exerciseCallback, null, null, paramTitle);
            params.setTotalCount(totalCount);
            params.setSubjectiveExplain(true);
            fragment = CollectQuestionFragment.newInstance(params);
        }
        // A host fragment matching none of the branches leaves fragment null.
        return fragment;
    }

    @Override
    public int getCount() {
        // One page per id.
        return questionIds.size();
    }
}
