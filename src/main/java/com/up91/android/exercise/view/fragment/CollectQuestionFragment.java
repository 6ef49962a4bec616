/*
 * Shows one question of the collected-questions exercise, grades it in the background and records
 * progress both locally and on the server. bindQuestion draws the header through showQuestion,
 * sets up the answer list and commit button, and loads notes. showQuestion also opens this user's
 * SpCollectQuestion cache entry. After a checked answer, onAnswerUpdated writes the page's
 * question ids and the current question id into that entry, and onAnswerCompleted sends
 * SaveCollectQuestionAction. The cache, key and entry are set only in showQuestion, so
 * onAnswerUpdated depends on a question having been bound first.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveCollectQuestionAction;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;
import java.util.List;

public class CollectQuestionFragment extends BaseQuestionFragment {

    private ObjectCache<String, SpCollectQuestion> cache;
    private String cacheKey;
    private SpCollectQuestion collectQuestion;

    /**
     * Stores the QuestionParam under "EXERCISE_CONTAINER", the same key the clean-error page uses.
     */
    public static CollectQuestionFragment newInstance(QuestionParam params) {
        CollectQuestionFragment f = new CollectQuestionFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", params);
        f.setArguments(args);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dataLoaded follows visibility; it gates the guide in bindQuestion and all the work in
        // onListScrolled.
        dataLoaded = isVisibleToUser;

        if (isVisibleToUser) {
            // Restarted on every show, so timing starts from the latest moment the page became
            // visible.
            startTimeMillis = System.currentTimeMillis();
        }

        if (questionParam != null && question == null) {
        }
    }

    //*****************************************************************************************
    // Question Page
    //*****************************************************************************************

    private void showQuestion(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        // One-based position in the full id list: ids [11, 12, 13] with questionId 13 read "3",
        // and an id not found reads "0".
        headerPositionText.setText(questionParam.getAllQuestionIds()
                .indexOf(questionId) + 1 + "");

        // The total comes from the param's total count, not from the length of the id list.
        headerTotalText.setText("/" + questionParam.getTotalCount());

        headerTypeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));

        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                ComplexBodyRenderer.render(headerComplexText, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            // A single question shows its first sub-question's body; a null list skips the body.
            List<SubQuestion> subQuestions = question.getSubQuestions();
            if (null != subQuestions) {
                ComplexBodyRenderer.render(headerComplexText, 0, subQuestions.get(0).getBody(), getActivity(), true);
            }
        }


        // Cache collect question in local
        int state_id = AssistModule.INSTANCE.getUserState().getStateId();
        long user_id = AssistModule.INSTANCE.getUserState().getUserId();
        // The key has the same prefix, user part and state part as the key CollectExerciseFragment
        // builds, with TimeSync.screenHeight as its last part. The exercise fragment calls
        // TimeSync.setScreenSize(state_id, catalogId) before building its own key, which ends with
        // catalogId.
        cacheKey = new StringBuffer("COLLECTION_QUESTION").append("_").append(String.valueOf(user_id))
                .append("_").append(String.valueOf(state_id)).append("_").append(String.valueOf(TimeSync.screenHeight)).toString();
        cache = new ObjectCache<String, SpCollectQuestion>(getActivity(), "COLLECTION_QUESTION", SpCollectQuestion.class);
        // Read again on each showQuestion, so the entry is whatever the cache holds when the
        // question is bound; it may be null.
        collectQuestion = cache.get(cacheKey);
    }

    @Override
    protected void bindQuestion(QuestionParam params, Question question) {
        super.bindQuestion(params, question);

        showContent();
        this.question = question;

        // Without an activity or a question nothing is drawn and no notes are loaded.
        if (getActivity() == null || question == null) return;

        // Shows the choice guide only on a visible page with explanations hidden; clearing
        // loadOnStart stops a repeat on a later bind.
        if (dataLoaded && loadOnStart && !questionParam.getShowPolicy().isShowExplanation()) {
            GuideHelper.showChoiceGuide(getActivity(), question.getBaseQuestionType());
            loadOnStart = false;
        }

        showQuestion(question);

        subQuestionAdapter = new QuestionAdapter(getActivity(), params, question, itemClickListener);
        questionListView.setAdapter(subQuestionAdapter);

        // 如果是已经获取到了错题或答过题刷新状态
        if (this.question.getUserAnswer().isShowExplanation()) {
            // A checked answer has nothing left to submit, so the button is hidden.
            commitButton.setVisibility(View.GONE);
        } else if (this.question.getUserAnswer().getAnswerState() != AnswerState.NONE &&
                !QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
            // A multi-answer question with a selection gets a visible, enabled button.
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setEnabled(true);
        } else if (!QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
            // Not answered yet: the button is shown and its enabled state is left unchanged.
            commitButton.setVisibility(View.VISIBLE);
        } else {
            // Single-choice questions get no button.
            commitButton.setVisibility(View.GONE);
        }
        // Notes that were fetched once are reloaded; otherwise they are loaded for the first time.
        if (this.question.isHasGetNoteData()) {
            reloadNotes();
        } else {
            loadNotes();
        }


    }

    @Override
    protected void onAnswerUpdated() {
        // call() grades and saves the answer; onSuccess acts only once the explanation is showing.
        new BackgroundTask<Void>() {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                subQuestionAdapter.notifyDataSetChanged();
                if (question.getUserAnswer().isShowExplanation()) {

                    // remember the answered question in the local cache
                    if (null == collectQuestion) {
                        // A new entry is made when the cache had none for this key.
                        collectQuestion = new SpCollectQuestion();
                    }

                    // The entry holds the page's question ids and the current question id,
                    // overwritten on every checked answer, so it always names the latest answered
                    // question.
                    collectQuestion.setQuestionIdList(questionParam.getQuestionIds());
                    collectQuestion.setQuestionId(questionId);
                    cache.put(cacheKey, collectQuestion);

                    if (question.isHasGetNoteData()) {
                        reloadNotes();
                    } else {
                        loadNotes();
                    }

                    // The server save is requested before the button is hidden and a group list is
                    // moved back to its first row.
                    onAnswerCompleted();
                    commitButton.setVisibility(View.GONE);
                    if (question.isGroup()) {
                        questionListView.setSelection(0);
                    }
                    // UPDATE_HEADER_TIMER listeners are told after the answer is checked.
                    EventBus.post("UPDATE_HEADER_TIMER");
                }
            }

            @Override
            public Void call() throws Exception {
                question.getUserAnswer().checkCorrectAnswer(question.getSubQuestions(), question.getCorrectAnswer());
                question.getUserAnswer().save();
                return null;
            }
        }.execute();
    }

    @Override
    protected void onListScrolled() {
        // Skipped while hidden or before binding, so pages that are not visible ignore scroll
        // events.
        if (!dataLoaded || question == null) {
            return;
        }
        if (question.isGroup()) {
            // At the top of the list a group collapses and hides its buttons; once scrolled, the
            // buttons show unless the group layout is already open.
            if (questionListView.getFirstVisiblePosition() == 0) {
                toggleGroup(false);
                setGroupButtonsVisible(false);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    setGroupButtonsVisible(true);
                }
            }
        } else {
            // The divider shows only while scrolled with the group layout closed.
            if (questionListView.getFirstVisiblePosition() == 0) {
                headerLine.setVisibility(View.GONE);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onAnswerCompleted() {
        UserAnswer answer = question.getUserAnswer();
        List submittedAnswer = new ArrayList<>();
        for (UserAnswer.SubUserAnswer subAnswer : answer.getSubUserAnswers()) {
            submittedAnswer.add(subAnswer.getAnswer());
        }

        // Sends the question through SaveCollectQuestionAction; success needs nothing on the page.
        postAction(new SaveCollectQuestionAction(question), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isCorrect) {
            }

            @Override
            public void onFail(RequestCallback.RequestError failInfo) {
                // A failure message is shown only if it is non-null and does not contain the
                // save_collect_result_error text.
                if (failInfo.getMessage() != null && !failInfo.getMessage().contains(getString(R.string.save_collect_result_error))) {
                    CollectQuestionFragment.this.showMessage(failInfo.getMessage());
                }
            }
        });
    }
}
