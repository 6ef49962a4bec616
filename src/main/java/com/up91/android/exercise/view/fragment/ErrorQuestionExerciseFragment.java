/*
 * Runs an exercise over the wrongly answered questions of one knowledge point. hasValidArguments
 * reads the knowledge from the arguments and creates an explain-mode exercise. loadExerciseData
 * clears the stored notes, user exercises and answers, then fetches that knowledge's error
 * questions; the success callback flattens their question ids into questionIds and questionCount
 * before calling onExerciseLoaded. prepareExercise builds or refreshes the pager adapter from
 * these lists, and onExerciseLoaded hides the timer. Every other method reads knowledge, so
 * hasValidArguments must have returned true first.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.GetErrorQuestionsAction;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.request.RequestErrorQuestion;
import com.up91.android.exercise.view.adapter.ExerciseFragmentAdapter;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题练习：一个知识点（参数 ERROR_QUESTION_KNOWLEDGE）下的错题，逐题查看解析、标记"我会了"。
 */
public class ErrorQuestionExerciseFragment extends BaseExerciseFragment {

    /**
     * Set only by hasValidArguments. The other methods dereference it without a check.
     */
    private ErrowQuestionKnowledge knowledge;
    /**
     * Refilled on each successful load. The adapter is handed this same list instance.
     */
    private List<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();

    public static ErrorQuestionExerciseFragment newInstance(Bundle bundle) {
        ErrorQuestionExerciseFragment f = new ErrorQuestionExerciseFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void requestQuestions() {
        // Passes the signed-in course id and this knowledge's catalog id to TimeSync.
        TimeSync.setScreenSize(AssistModule.INSTANCE.getUserState().getCourseId(), knowledge.getCatalogId());
    }

    @Override
    protected boolean hasValidArguments() {
        Bundle bundle = getArguments();
        // A missing bundle or missing knowledge fails the check before any field is assigned.
        if (bundle == null || bundle.getSerializable("ERROR_QUESTION_KNOWLEDGE") == null) {
            return false;
        }
        knowledge = (ErrowQuestionKnowledge) bundle.getSerializable("ERROR_QUESTION_KNOWLEDGE");
        // Every question in this fragment uses the RACE_ALL_EXPLAIN exercise type.
        currentExercise = new ComQuestionExercise(ExerciseType.RACE_ALL_EXPLAIN);
        return true;
    }

    @Override
    protected void loadExerciseData() {
        // The three local stores are emptied before the request is posted, so they are empty
        // whether the request succeeds or fails.
        ExerciseDao.deleteNotes();
        ExerciseDao.clearUserExercises();
        ExerciseDao.deleteUserAnswers();
        postAction(new GetErrorQuestionsAction(knowledge.getType(), knowledge.getCatalogId()),
                new RequestCallback<RequestErrorQuestion>() {
                    @Override
                    public void onSuccess(RequestErrorQuestion result) {
                        // A null result or a null list is handled the same way as onFail.
                        if (result == null || result.getErrorQuestionList() == null) {
                            showLoadFailed();
                            return;
                        }
                        errorQuestions.clear();
                        errorQuestions.addAll(result.getErrorQuestionList());
                        questionIds.clear();
                        // One error question can carry several ids, and they are appended in list
                        // order. For example, questions with ids [11,12] and [13] give questionIds
                        // [11,12,13] and questionCount 3; a question with null ids adds nothing.
                        for (ErrorQuestion errorQuestion : errorQuestions) {
                            if (errorQuestion.getQuestionId() != null) {
                                questionIds.addAll(errorQuestion.getQuestionId());
                            }
                        }
                        questionCount = questionIds.size();
                        // The exercise and the adapter share this one questionIds list.
                        currentExercise.setQuestionIds(questionIds);
                        onExerciseLoaded();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showLoadFailed();
                    }
                });
    }

    @Override
    protected void prepareExercise() {
        // The adapter is created once, with ErrorQuestionFragment as its page fragment. Later
        // calls only push fresh lists, count and titles into it.
        if (null == questionAdapter) {
            questionAdapter = new ExerciseFragmentAdapter(getActivity(),
                    getChildFragmentManager(), new ErrorQuestionFragment(), questionIds,
                    currentExercise.getShowPolity());
        }
        questionAdapter.setQuestionIds(questionIds);
        questionAdapter.setErrorQuestions(errorQuestions);
        questionAdapter.setTotalCount(questionCount);
        questionAdapter.setParamTitle(knowledge.getTitle());
        questionAdapter.setKnowledgeNodeName(knowledge.getNextKnowledgeTitle());
        questionAdapter.setShowNextNode(knowledge.isLastKnowledge());
        exerciseViewPager.setAdapter(questionAdapter);
        GuideHelper.showErrorQuestionGuide(getActivity());
    }

    @Override
    protected void loadMoreQuestions() {
    }

    @Override
    protected void doBack() {
        // Stored user answers are removed before the activity finishes.
        ExerciseDao.deleteUserAnswers();
        getActivity().finish();
    }

    @Override
    protected void onExerciseLoaded() {
        super.onExerciseLoaded();
        if (timerView != null) {
            // 错题查看不计时
            timerView.setVisibility(View.GONE);
        }
    }
}
