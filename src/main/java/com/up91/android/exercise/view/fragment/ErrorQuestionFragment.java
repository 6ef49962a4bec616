/*
 * Shows one question from the user's wrong-answer list, with a mastery level from 1 to 3 drawn as
 * three circles and a bar the user taps to mark the question as mastered. bindQuestion fills the
 * header, the answer list and the notes, and chooses whether the bar or the commit button shows.
 * After an answer, onAnswerUpdated checks it on a background task, moves the level, saves it, then
 * redraws and posts an event. Tapping the bar sends a SetIWillRequest and, only on server success,
 * flips the local flag. initViews must run first, since every later method uses the views it
 * finds.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.BackgroundTask;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveCollectQuestionAction;
import com.up91.android.exercise.action.SetIWillRequest;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

public class ErrorQuestionFragment extends BaseQuestionFragment implements View.OnClickListener {
    private TextView isOkText;
    private CircleView firstCircle;
    private CircleView secondCircle;
    private CircleView thirdCircle;
    private RelativeLayout errorTypeLayout;
    /**
     * Level from before the mastered flag forced it to 3; parseArguments writes this value back
     * when the flag is cleared, so setting the flag must not update it.
     */
    private int errorQuestionType;

    /**
     * 构造fragment
     */
    public static ErrorQuestionFragment newInstance(QuestionParam exerciseContainer){
        // Passing the parameter through the arguments Bundle rather than a constructor lets
        // Android recreate the fragment with the same parameter.
        ErrorQuestionFragment instance = new ErrorQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", exerciseContainer);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected void initViews() {
        super.initViews();
        errorTypeLayout = (RelativeLayout) getView().findViewById(R.id.rl_error_question_type);
        firstCircle = (CircleView) getView().findViewById(R.id.cv_first);
        secondCircle = (CircleView) getView().findViewById(R.id.cv_second);
        thirdCircle = (CircleView) getView().findViewById(R.id.cv_third);
        // The bar and its label come from bottomView, not from the fragment's root view.
        errorQuestionBar = (RelativeLayout) bottomView.findViewById(R.id.rl_question_is_ok);
        isOkText = (TextView) bottomView.findViewById(R.id.tv_question_is_ok);
        errorQuestionBar.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // While the page is hidden, dataLoaded stays false, so bindQuestion skips the guide and
        // onListScrolled ignores scrolls.
        dataLoaded = isVisibleToUser;
        if (isVisibleToUser) {
            // 开始计时
            startTimeMillis = System.currentTimeMillis();
        }
        if (questionParam != null && question == null) {
        }
    }

    @Override
    protected void bindQuestion(QuestionParam exerciseContainer, Question q) {
        super.bindQuestion(exerciseContainer, q);
        showContent();
        // The field is assigned before the null check, so a null q still replaces the current
        // question.
        this.question = q;
        if (getActivity() == null || q == null) {
            return;
        }
        errorQuestionType = question.getErrorQuestionType();
        if (question.getUserAnswer() != null && question.getUserAnswer().isShowExplanation()) {
            // 当前显示的是答案解析
            initLists();
        } else {
                initLists();
                // An unanswered question enables the commit button once any answer state exists,
                // but only for types that are not single choice.
                if (AnswerState.NONE != question.getUserAnswer().getAnswerState()
                        && !QuestionType.isSingleChoice(question.getBaseQuestionType())) {
                    // 支持提交答案
                    commitButton.setVisibility(View.VISIBLE);
                    commitButton.setEnabled(true);
                }
        }
        // The circles show the stored level on every bind, whether or not the explanation is
        // visible.
        showNoteEditDialog(question.getErrorQuestionType());
        if (dataLoaded){
            GuideHelper.showErrorQuestionGuide(getActivity());
        }
        showQuestionInfo(q);
        subQuestionAdapter = new QuestionAdapter(getActivity(), exerciseContainer, q, itemClickListener);
        questionListView.setAdapter(subQuestionAdapter);
        // This runs after initLists, which shows the commit button whenever the explanation is
        // hidden, so single-choice questions end up without it.
        if (QuestionType.isSingleChoice(question.getBaseQuestionType())) {
            // 单选体不需要提交答案
            commitButton.setVisibility(View.GONE);
        }
        // 加载或刷新笔记数据
        if (question.isHasGetNoteData()) {
            reloadNotes();
        } else {
            loadNotes();
        }
    }

    @Override
    protected void onAnswerUpdated() {
        // call() runs off the UI thread and saves the data; onSuccess then updates the views on
        // the UI thread, so the redraw always sees the saved level.
        new BackgroundTask<Void>(){

            @Override
            protected void onSuccess(Void aVoid) throws Exception {
                super.onSuccess(aVoid);
                subQuestionAdapter.notifyDataSetChanged();

                // Notes, circles and the bar are refreshed only once the explanation is shown;
                // before that only the list is redrawn.
                if (question.getUserAnswer().isShowExplanation()) {
                    // 显示解析则去加载笔记
                    // 加载或者刷新笔记数据
                    if (question.isHasGetNoteData()) {
                        reloadNotes();
                    } else {
                        loadNotes();
                    }

                    // The checked question is sent to the server's collection, and the posted
                    // event lets other screens refresh it.
                    onAnswerCompleted();
                    initLists();
                    showNoteEditDialog(question.getErrorQuestionType());
                    // Group questions jump back to the top so the shared stem is visible again.
                    if (question.isGroup()) {
                        questionListView.setSelection(0);
                    }
                    EventBus.post("UPDATE_COLLECTION");
                }
            }

            @Override
            public Void call() throws Exception {
                question.getUserAnswer().checkCorrectAnswer(
                        question.getSubQuestions(), question.getCorrectAnswer());
                // The level moves only when the explanation is shown. A right answer raises it by
                // one up to 3 (2 becomes 3, and 3 stays 3); any other state resets it to 1.
                if (question.getUserAnswer().isShowExplanation()){
                    if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {
                        if (question.getErrorQuestionType() < 3) {
                            question.setErrorQuestionType(question.getErrorQuestionType() + 1);
                        }
                    }else {
                        question.setErrorQuestionType(1);
                    }
                    errorQuestionType = question.getErrorQuestionType();
                    question.save();
                }
                // The user answer is saved even when the level is unchanged.
                question.getUserAnswer().save();
                return null;
            }
        }.execute();
    }

    /**
     * Runs for every posted id but acts only on this page's question. It uses the same level rule
     * as onAnswerUpdated, but runs synchronously and on a wrong answer also clears the mastered
     * flag.
     */
    @ReceiveEvents(name = "UPDATE_SUBJECT_ANSWER_DATA")
    private void updateSubjectAnswerData(int questionId) {
        if (question.getQuestionId() == questionId) {
            if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {
                if (question.getErrorQuestionType() < 3) {
                    question.setErrorQuestionType(question.getErrorQuestionType() + 1);
                }
            }else {
                question.setErrorQuestionType(1);
                question.getUserAnswer().setSetIWill(false);
                question.getUserAnswer().save();
            }
            errorQuestionType = question.getErrorQuestionType();
            question.save();
            initLists();
            showNoteEditDialog(question.getErrorQuestionType());
        }
    }

    @Override
    protected void onListScrolled() {
        // Scrolls before the page is visible or bound are ignored.
        if (!dataLoaded || question == null) {
            return;
        }
        if (question.isGroup()) {
            // At the top of the list, groups collapse and hide their buttons; further down, the
            // buttons reappear unless the group layout is already open.
            if (questionListView.getFirstVisiblePosition() == 0) {
                toggleGroup(false);
                setGroupButtonsVisible(false);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    setGroupButtonsVisible(true);
                }
            }
        } else {
            if (questionListView.getFirstVisiblePosition() == 0) {
                headerLine.setVisibility(View.GONE);
            } else {
                if (groupLayout.getVisibility() != View.VISIBLE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Despite the name, this paints the mastery circles. All three reset to color 4, then the
     * circle for the level takes that level as its color. For example, level 2 leaves the first
     * and third at 4 and sets the second to 2; a level outside 1 to 3 leaves all three at 4.
     */
    private void showNoteEditDialog(int level){
        firstCircle.setColor(4);
        secondCircle.setColor(4);
        thirdCircle.setColor(4);
        if (1 == level) {
            firstCircle.setColor(level);
        }else if (2 == level) {
            secondCircle.setColor(level);
        }else if (3 == level) {
            thirdCircle.setColor(level);
        }
    }

    private void showQuestionInfo(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        errorTypeLayout.setVisibility(View.VISIBLE);
        // The position is the question's index among all ids plus one, so the third id shows "3".
        // An id not in the list gives indexOf -1, so it shows "0".
        headerPositionText.setText(""+(questionParam.getAllQuestionIds().indexOf(questionId) + 1));
        headerTotalText.setText("/" + questionParam.getTotalCount());
        headerTypeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        if (question.isGroup()) {
            // A group shows its shared stem only when that stem is non-empty.
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                ComplexBodyRenderer.render(headerComplexText, 0, question.getComplexBody(), getActivity(), true);
            }
        }else{
            // A single question shows the body of its first sub-question, so it must have at least
            // one.
            ComplexBodyRenderer.render(headerComplexText, 0, question.getSubQuestions().get(0).getBody(), getActivity(), true);
        }
    }

    /**
     * Toggles the mastered flag on the server first; the local state changes only when the server
     * reports success.
     */
    private void parseArguments() {
        loadingProgress.show();

        // The value sent is the new state: 0 when the flag is currently set, so the request clears
        // it, and 1 when it is not set.
        final int isIWill = question.getUserAnswer().isSetIWill() ? 0 : 1;
        postAction(new SetIWillRequest(new ErrorQuestionId(questionId, isIWill)), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                loadingProgress.hide();
                // A false result hides the progress and leaves the flag and level as they were.
                if (isSuccess){
                    new BackgroundTask<Void>(){

                        @Override
                        protected void onSuccess(Void aVoid) throws Exception {
                            super.onSuccess(aVoid);
                            if (question != null && question.getUserAnswer() != null){
                                initLists();
                                showNoteEditDialog(question.getErrorQuestionType());
                                errorQuestionBar.setEnabled(true);
                            }
                        }

                        @Override
                        public Void call() throws Exception {
                            if (question != null) {
                                if (question.getUserAnswer().isSetIWill()) {
                                    question.getUserAnswer().setSetIWill(false);
                                    question.getUserAnswer().save();
                                    // Clearing the flag restores the level remembered in
                                    // errorQuestionType.
                                    question.setErrorQuestionType(errorQuestionType);
                                }else {
                                    question.getUserAnswer().setSetIWill(true);
                                    // Marking as mastered forces the level to 3, the highest
                                    // circle.
                                    question.setErrorQuestionType(3);
                                    question.getUserAnswer().save();
                                }
                            }
                            return null;
                        }
                    }.execute();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingProgress.hide();
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * The mastered bar appears only after the explanation is shown; before that, the commit button
     * takes its place.
     */
    private void initLists(){

        if (question.getUserAnswer().isShowExplanation()) {
            // 显示解析
            errorQuestionBar.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.GONE);
        } else {
                errorQuestionBar.setVisibility(View.GONE);
                commitButton.setVisibility(View.VISIBLE);
        }

        if (question.getUserAnswer().isSetIWill()){
            isOkText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_white_bg_black));
            Drawable drawable = getActivity().getResources().getDrawable(ThemeUtil.getThemeAttrResId(R.attr.ic_error_question_iwill_select));
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            isOkText.setCompoundDrawables(drawable,null,null,null);
            errorQuestionBar.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.paper_prepare_btn_blue_bg_selector));
        }else {
            isOkText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_question_position));
            Drawable drawable = getActivity().getResources().getDrawable(ThemeUtil.getThemeAttrResId(R.attr.ic_error_question_iwill_normal));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            isOkText.setCompoundDrawables(drawable,null,null,null);
            errorQuestionBar.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_set_iwll_selector));
        }
    }

    @Override
    public void onClick(View v) {
        // The bar is the only view this fragment registers for clicks; nothing happens if no
        // question is bound.
        if (v.getId() == R.id.rl_question_is_ok) {
            if (question != null) {
                parseArguments();
            }
        }
    }

    @Override
    protected void onAnswerCompleted() {
        UserAnswer answer = question.getUserAnswer();
        List<String> answerList = new ArrayList<>();
        for (UserAnswer.SubUserAnswer subUserAnswer : answer.getSubUserAnswers()) {
            answerList.add(subUserAnswer.getAnswer());
        }

        // The whole question is posted for saving; success is ignored, and a failure only shows
        // the error message.
        postAction(new SaveCollectQuestionAction(question), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {}

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }
}
