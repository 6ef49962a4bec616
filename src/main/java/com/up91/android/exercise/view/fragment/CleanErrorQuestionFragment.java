/*
 * Shows one question page inside a pager, grades the user's answer in the background and reports
 * the result to the server through CleanErrorQuestionAction. bindQuestion fills the header, the
 * answer list and the commit button, then loads notes. When the answer changes, onAnswerUpdated
 * grades and saves it and updates the question's done and right flags. It then posts
 * UPDATE_MENU_DATA and calls onAnswerCompleted. setUserVisibleHint and bindQuestion share
 * dataLoaded and loadOnStart: bindQuestion shows the choice guide only while loadOnStart is still
 * true, and both paths clear it after showing the guide.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CleanErrorQuestionAction;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

public class CleanErrorQuestionFragment extends BaseQuestionFragment {

    /**
     * Stores the QuestionParam in the arguments under "EXERCISE_CONTAINER", the same key the
     * collect question page uses.
     */
    public static CleanErrorQuestionFragment newInstance(QuestionParam params) {
        CleanErrorQuestionFragment f = new CleanErrorQuestionFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", params);
        f.setArguments(args);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // dataLoaded follows visibility, so bindQuestion shows the choice guide only on a page the
        // user can see.
        dataLoaded = isVisibleToUser;

        if (isVisibleToUser) {
            // Restarted on every show, so time on the page counts from the latest moment it became
            // visible.
            startTimeMillis = System.currentTimeMillis();
        }

        // Before bindQuestion has run, question is still null and the guide is left for
        // bindQuestion to show.
        if (questionParam == null || question == null) return;
        if (isVisibleToUser && !questionParam.getShowPolicy().isShowExplanation()) {
            GuideHelper.showChoiceGuide(getActivity(), question.getBaseQuestionType());
            // Clearing loadOnStart stops bindQuestion from showing the same guide again if it runs
            // after this.
            loadOnStart = false;
        }
    }


    //******************************************************************************************
    // Question Page
    //******************************************************************************************

    private void showQuestion(Question question) {
        commitButton.setText(getText(R.string.check_question_answer));
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        // indexOf is zero-based, so +1 makes the position one-based: with ids [11, 12, 13] and
        // questionId 12 the header reads "2", and an id not in the list reads "0".
        headerPositionText.setText(questionParam.getAllQuestionIds().indexOf(questionId) + 1 + "");

        // The total is the size of the full id list, so the example above reads "2" then "/3".
        headerTotalText.setText("/" + questionParam.getAllQuestionIds().size());

        headerTypeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));

        // A group question shows its shared body only when it has one; a single question shows its
        // first sub-question's body, so it needs at least one sub-question.
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                ComplexBodyRenderer.render(headerComplexText, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            ComplexBodyRenderer.render(headerComplexText, 0, question.getSubQuestions().get(0).getBody(), getActivity(), true);
        }
    }

    @Override
    protected void bindQuestion(QuestionParam params, Question question) {
        super.bindQuestion(params, question);

        showContent();
        this.question = question;

        if (getActivity() != null && question != null) {

            // Shows the guide here when the page was already visible before the data arrived and
            // setUserVisibleHint has not shown it yet.
            if (dataLoaded && loadOnStart && !questionParam.getShowPolicy().isShowExplanation()) {
                GuideHelper.showChoiceGuide(getActivity(), question.getBaseQuestionType());
                loadOnStart = false;
            }

            showQuestion(question);

            subQuestionAdapter = new QuestionAdapter(getActivity(), params, question, itemClickListener);
            questionListView.setAdapter(subQuestionAdapter);

            // 如果是已经获取到了错题或答过题刷新状态
            if (this.question.getUserAnswer().isShowExplanation()) {
                // An answer whose explanation is shown has already been checked, so there is
                // nothing left to submit.
                commitButton.setVisibility(View.GONE);
            } else if (this.question.getUserAnswer().getAnswerState() != AnswerState.NONE && !QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
                // A multi-answer question that already has a selection gets a visible, enabled
                // check button.
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setEnabled(true);
            } else if (!QuestionType.isSingleChoice(this.question.getBaseQuestionType())) {
                // Not answered yet: the button is shown, and its enabled state is left unchanged.
                commitButton.setVisibility(View.VISIBLE);
            } else {
                // Single-choice questions get no check button.
                commitButton.setVisibility(View.GONE);
            }
        }
        // This runs even when the activity is null, so this.question must be set by then; a null
        // question has no notes to load.
        if (this.question == null) return;
        // Notes that were fetched once are reloaded; otherwise the first load is made.
        if (this.question.isHasGetNoteData()) {
            reloadNotes();
        } else {
            loadNotes();
        }
    }

    @Override
    protected void onAnswerUpdated() {
        // call() grades and saves the answer; onSuccess then redraws the list and, once the
        // explanation is showing, records the result.
        new BackgroundTask<Void>() {
            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                //refresh the question data
                subQuestionAdapter.notifyDataSetChanged();
                // Only a checked answer updates notes, flags and the server; a selection that has
                // not been checked just redraws the list.
                if (question.getUserAnswer().isShowExplanation()) {
                    // 如果是已经获取到了错题或答过题刷新状态
                    if (question.isHasGetNoteData()) {
                        reloadNotes();
                    } else {
                        loadNotes();
                    }
                    if (question.isGroup()) {
                        questionListView.smoothScrollToPosition(0);
                    }
                    if (!question.isHasDone()) {
                        question.setHasDone(true);
                    }
                    // The user answer is flagged as changed and saved again after call() saved it.
                    question.getUserAnswer().setAnswerChange(true);

                    question.getUserAnswer().save();
                    // 非主观题判断对错
                    if (!question.isSubjectQuestion()) {

                        // hasRight keeps the last graded result, and isAnswerChange says whether
                        // this check flipped it. RIGHT after WRONG sets hasRight true with a
                        // change, a second RIGHT records no change, and WRONG after RIGHT flips it
                        // back. Any other state leaves both flags as they were.
                        if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {
                            if (!question.isHasRight()) {
                                question.setHasRight(true);
                                question.setIsAnswerChange(true);
                            } else {
                                question.setIsAnswerChange(false);
                            }
                        } else if (AnswerState.WRONG == question.getUserAnswer().getAnswerState()) {
                            if (question.isHasRight()) {
                                question.setHasRight(false);
                                question.setIsAnswerChange(true);
                            } else {
                                question.setIsAnswerChange(false);
                            }
                        }
                        // Saved only for objective questions; subjective ones keep their stored
                        // flags.
                        question.save();
                    }

                    // Lets UPDATE_MENU_DATA listeners refresh this question's state.
                    EventBus.post("UPDATE_MENU_DATA", question);
                    commitButton.setVisibility(View.GONE);
                    // Runs after the local saves, so the report sends the updated question.
                    onAnswerCompleted();
                }
            }

            @Override
            public Void call() throws Exception {
                // Grades the answer against the sub-questions and the correct answer, then tags it
                // with the question's serial id before saving.
                question.getUserAnswer().checkCorrectAnswer(question.getSubQuestions(), question.getCorrectAnswer());
                question.getUserAnswer().setSerialId(question.getSerialId());
                question.getUserAnswer().save();
                return null;
            }
        }.execute();

    }

    @Override
    protected void onListScrolled() {
        // Scroll events can arrive before any question is bound.
        if (question == null) {
            return;
        }

        if (question.isGroup()) {
            // At the top of the list a group collapses and hides its buttons; once scrolled, the
            // buttons appear unless the group layout is already open.
            if (questionListView.getFirstVisiblePosition() == 0) {
                toggleGroup(false);
                setGroupButtonsVisible(false);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    setGroupButtonsVisible(true);
                    // answerChanged keeps the guide helper's result, so once that result is true
                    // the group guide is not requested again on this page.
                    if (!questionParam.getShowPolicy().isShowExplanation() && !answerChanged) {
                        answerChanged = GuideHelper.showGroupPointGuide(getActivity(), question.getBaseQuestionType());
                    }
                }
            }
        } else {
            // The header divider shows only while the list is scrolled and the group layout is
            // closed.
            if (questionListView.getFirstVisiblePosition() == 0) {
                headerLine.setVisibility(View.GONE);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //******************************************************************************************
    // Font Size Events
    //******************************************************************************************

    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize(int fontSize) {
        // Called through EventBus by the UPDATE_FONT_SIZE name: it stores the new index, redraws
        // the list items and resizes the header body.
        FontThemeHelper.setFontIndex(fontSize);
        if (subQuestionAdapter != null) {
            subQuestionAdapter.notifyDataSetChanged();
        }
        // The header text sits outside the adapter, so it is resized here on its own.
        headerComplexText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
    }

    @Override
    protected void onAnswerCompleted() {
        // Posted before the request, so UPDATE_HEADER_TIMER listeners are told even if the request
        // fails.
        EventBus.post("UPDATE_HEADER_TIMER");
        // Success needs no change on the page; a failure only shows the server's message.
        postAction(new CleanErrorQuestionAction(question), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onFail(RequestCallback.RequestError failInfo) {
                CleanErrorQuestionFragment.this.showMessage(failInfo.getMessage());
            }
        });
    }
}
