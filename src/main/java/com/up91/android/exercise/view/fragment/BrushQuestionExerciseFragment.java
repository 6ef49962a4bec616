/*
 * Runs a practice session for one catalog node: it fetches a batch of question ids, shows them in
 * a pager, keeps running right and wrong counts with a correct-rate view, and on back shows a
 * result dialog. At start, hasValidArguments reads the spread data. loadExerciseData then checks
 * off the main thread for pending answers; if there are any, they are sent through
 * refreshQuestions before loadQuestionIds clears local rows and requests a new batch.
 * onExerciseLoaded then seeds the counters and starts the timer. Bus events drive submitting,
 * counter updates, restoring cleared selections and moving to the next node. serialId ties local
 * UserAnswer and Question rows to the current batch, and optionSelectsCache carries cleared
 * selections from cleanErrorQuestions to showBrushQuestionResultDialog.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView.BufferType;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.request.CourseInfoRequest;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.ui.dialog.DialogUtils.DialogCreator;
import com.nd.hy.android.commons.util.SafeAsyncTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.BrushQuestionIdsRequest;
import com.up91.android.exercise.action.RefreshQuestionRequest;
import com.up91.android.exercise.action.SubmitBrushAnswerRequest;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.SelectionState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.brush.BrushQuestionData;
import com.up91.android.exercise.service.model.brush.BrushQuestionIds;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.util.BrushBankRequest;
import com.up91.android.exercise.util.ExerciseTimer;
import com.up91.android.exercise.view.adapter.ExerciseFragmentAdapter;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the result dialog's listener; showResultDialog passes this instance to the dialog
 * together with the shared timer.
 */
public class BrushQuestionExerciseFragment extends BaseExerciseFragment implements
        BrushResultFragmentDialog.ResultDialogListener
{
    private static final String TAG = BrushQuestionExerciseFragment.class.getSimpleName();

    /**
     * Created in requestQuestions with a zero start and started in onExerciseLoaded. It is paused
     * in onStop and resumed in onResume only once it has counted some time, and it is handed to
     * the result dialog.
     */
    private ExerciseTimer answerTimer;

    private String title;
    /**
     * Id of the node being practised, taken from the spread data and replaced by switchToNextNode.
     */
    private int catalogId;
    /**
     * Null until the first id request returns. It is sent back with each BrushQuestionIdsRequest,
     * used as the batch filter in every local query, submitted with the answers, and reset to ""
     * when switching nodes.
     */
    private String serialId;
    /**
     * One instance reused across dialog shows: onExerciseLoaded stores baseline counts in it, and
     * showResultDialog adds the session's results before passing it to the dialog.
     */
    private BrushQuestionData brushQuestionData = new BrushQuestionData();

    /**
     * Filled on the background thread in loadExerciseData; only the entry under key 0 decides
     * whether a refresh is needed.
     */
    private HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap;
    private AnswerSpreadData spreadData;
    /**
     * Question id, then sub-question position, then a copy of that sub-question's option
     * selections. It is filled when cleanErrorQuestions clears selections and read back in
     * showBrushQuestionResultDialog for the questions listed in the state's checks.
     */
    private Map<Integer, Map<Integer, List<Boolean>>> optionSelectsCache = new HashMap<>();

    /**
     * The spread data is stored under the same key that hasValidArguments reads back.
     */
    public static BrushQuestionExerciseFragment newInstance(AnswerSpreadData spreadData)
    {
        BrushQuestionExerciseFragment frag = new BrushQuestionExerciseFragment();
        Bundle args = new Bundle();
        args.putSerializable("ANSWER_SPREAD_DATA", spreadData);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Fetches nothing itself; it creates a fresh timer starting at zero and passes the course id
     * and catalog id to TimeSync.setScreenSize.
     */
    @Override
    public void requestQuestions()
    {
        answerTimer = new ExerciseTimer(0L);
        TimeSync.setScreenSize(AssistModule.INSTANCE.getUserState().getCourseId(), catalogId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A timer that onExerciseLoaded has not yet started has zero elapsed time, so it stays
        // idle while the batch is still loading.
        if(null != answerTimer && answerTimer.getElapsedTime() > 0)
        {
            answerTimer.resume();
        }
    }

    @Override
    public void onStop()
    {
        // Pausing here keeps time spent with the screen stopped out of the measured answer time.
        super.onStop();
        if(null != answerTimer)
        {
            answerTimer.pause();
        }
    }

    @Override
    protected boolean hasValidArguments()
    {
        // Returns false only when there is no Bundle. Otherwise it reads the spread data, title
        // and catalog id, installs a ComQuestionExercise as the current exercise, and sends the
        // bank request.
        Bundle args = getArguments();
        if(null == args)
        {
            return false;
        }
        spreadData = (AnswerSpreadData) args.getSerializable("ANSWER_SPREAD_DATA");
        title = spreadData.getTitle();
        catalogId = spreadData.getCatalogId();

        currentExercise = new ComQuestionExercise();

        if(null != spreadData)
        {
            loadAdDisplayData();
        }
        return true;
    }

    /**
     * Sends BrushBankRequest with the catalog id, the bank id and 0. It runs once at start and
     * again on each node switch.
     */
    private void loadAdDisplayData()
    {
        BrushBankRequest.request(catalogId, spreadData.getBankId(), 0);
    }

    /**
     * hasBrushAnswers runs off the main thread through SafeAsyncTask, and onSuccess passes its
     * Boolean to handleResult, which picks between refreshing pending answers and loading a new
     * batch.
     */
    @Override
    protected void loadExerciseData()
    {
        new SafeAsyncTask()
        {
            @Override
            protected void onSuccess(Object model) throws Exception
            {
                handleResult((Boolean) model);
            }

            @Override
            public Object call() throws Exception
            {
                return hasBrushAnswers();
            }

            // True only when the map is non-empty and its entry under key 0 holds at least one
            // answer. Other keys are ignored, so a map like {1:[a]} gives false.
            public Boolean hasBrushAnswers() throws Exception
            {
                brushAnswerMap = currentExercise.getBrushAnswerMap();
                if(null != brushAnswerMap && brushAnswerMap.size() > 0)
                {
                    ArrayList<BrushAnswer> brushAnswers = brushAnswerMap.get(0);
                    if(null != brushAnswers && brushAnswers.size() > 0)
                    {
                        return true;
                    }
                }
                return false;
            }

            protected void handleResult(Boolean hasAnswers) throws Exception
            {
                // The base onSuccess runs before branching, so its handling happens whichever path
                // is taken.
                super.onSuccess(hasAnswers);
                // 是否有巩固练习
                if(hasAnswers)
                {
                    refreshQuestions(brushAnswerMap);
                }
                else
                {// 加载新题目
                    loadQuestionIds();
                }
            }
        }.execute();
    }

    /**
     * Posts the pending answers with the catalog id, a literal 1 and the bank id. Success and
     * failure both delete local user answers and go on to loadQuestionIds, so a failed refresh
     * never blocks loading, but the pending answers are dropped either way.
     */
    private void refreshQuestions(HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap)
    {
        postAction(new RefreshQuestionRequest(brushAnswerMap, catalogId,
                1, spreadData.getBankId()),
                new RequestCallback<RefreshQuestion>()
                {
                    @Override
                    public void onSuccess(RefreshQuestion data)
                    {
                        ExerciseDao.deleteUserAnswers();
                        // 加载新题目
                        loadQuestionIds();
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error)
                    {
                        ExerciseDao.deleteUserAnswers();
                        // 加载新题目
                        loadQuestionIds();
                    }
                });
    }

    private void loadQuestionIds()
    {
        // 删除缓存数据
        ExerciseDao.deleteNotes();
        // Notes, user exercises and user answers are all cleared before the request, so the new
        // batch starts with no local state left from an earlier one.
        ExerciseDao.clearUserExercises();
        ExerciseDao.deleteUserAnswers();
        // 请求题目ID
        postAction(new BrushQuestionIdsRequest(catalogId, serialId, spreadData.getBankId(),
                spreadData.getAnswerModle()), new RequestCallback<BrushQuestionIds>()
        {
            @Override
            public void onSuccess(BrushQuestionIds brushQuestionIds)
            {
                // A null result, a null list or an empty list all count as a load failure; only a
                // non-empty id list goes on to replace the batch.
                if(null != brushQuestionIds && null != brushQuestionIds.getQuestionIds()
                        && brushQuestionIds.getQuestionIds().size() > 0)
                {
                    // Clearing and refilling the same list, rather than assigning a new one, keeps
                    // any holder of the shared questionIds reference seeing the new batch.
                    questionIds.clear();
                    questionIds.addAll(brushQuestionIds.getQuestionIds());
                    serialId = brushQuestionIds.getSerialId();
                    questionCount = questionIds.size();

                    // In mode 2 the spread data's answered count is overwritten with the batch
                    // size, which onExerciseLoaded then uses as the baseline; mode 1 keeps the
                    // count it already had.
                    if(1 == spreadData.getAnswerModle())
                    {
                    }
                    else if(2 == spreadData.getAnswerModle())
                    {
                        spreadData.setAnswerCount(questionCount);
                    }

                    // 加载数据完成
                    onExerciseLoaded();
                }
                else
                {
                    showLoadFailed();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error)
            {
                showMessage(error.getMessage());
                showLoadFailed();
            }
        });
    }

    /**
     * Handler for the SAVE_BRUSH_QUESTION_ANSWER event. It shows the loading overlay without its
     * text and submits the exercise's answer map; the activity finishes whether the submit
     * succeeds or fails.
     */
    @ReceiveEvents(name = "SAVE_BRUSH_QUESTION_ANSWER")
    private void commitUserAnswer()
    {
        HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap = currentExercise
                .getBrushAnswerMap();
        loadingView.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.GONE);
        submitAnswers(brushAnswerMap);
    }

    /**
     * Handler for the UPDATE_MENU_DATA event. It records the pager position, recomputes the
     * counters by answer mode, then redraws the progress view.
     */
    @ReceiveEvents(name = "UPDATE_MENU_DATA")
    private void updateMenuData(Question question)
    {
        updateCurrentPosition();
        if(1 == spreadData.getAnswerModle())
        {
            // Selects this user's rows for the current batch whose answer was changed in this
            // session.
            WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .and("serialId", serialId).and("isAnswerChange", true);
            List<UserAnswer> userAnswers = new Select().from(UserAnswer.class)
                    .where(condition.getClause(), condition.getArgs()).execute();
            List<Integer> ids = new ArrayList<>();
            for(UserAnswer answer:userAnswers)
            {
                if(answer.getAnswerState() != AnswerState.RIGHT)
                {
                    ids.add(answer.getQuestionId());
                }
            }

            // Mode 1 recomputes from scratch: correct is the spread right count plus changed
            // answers that are RIGHT. Example: spread right 10, answered 20, 5 changed rows with 2
            // not RIGHT give correct 13, answered 25, error 12.
            int hasCorrectCount = spreadData.getAnswerRightCount() + userAnswers.size()
                    - ids.size();
            int hasAnswerCount = spreadData.getAnswerCount() + userAnswers.size();

            correctCount = hasCorrectCount;
            errorCount = hasAnswerCount - correctCount;
        }
        else if(2 == spreadData.getAnswerModle())
        {

            // Mode 2 adjusts the counters by one per event instead. For an objective question the
            // counts move only when its answer changed: a RIGHT state moves one from error to
            // correct, a WRONG state moves one back, and any other state leaves them alone.
            UserAnswer userAnswer = question.getUserAnswer();
            if(!question.isSubjectQuestion())
            {
                if(question.isAnswerChange())
                {
                    if(AnswerState.RIGHT == question.getUserAnswer().getAnswerState())
                    {// 答对
                        correctCount++;
                        errorCount--;
                    }
                    else if(AnswerState.WRONG == question.getUserAnswer().getAnswerState())
                    {// 答错
                        correctCount--;
                        errorCount++;
                    }
                }
            }
            else
            {
                // For a subjective question, the hasRight flag is compared with the answer state:
                // flag set but state not RIGHT moves one to error, flag unset but state RIGHT
                // moves one to correct, and a match changes nothing.
                if(question.isHasRight() && userAnswer.getAnswerState() != AnswerState.RIGHT)
                {
                    correctCount--;
                    errorCount++;
                }
                else if(!question.isHasRight() && userAnswer.getAnswerState() == AnswerState.RIGHT)
                {
                    correctCount++;
                    errorCount--;
                }
            }
        }
        updateProgressView();
    }

    private void updateProgressView()
    {
        // Truncating integer percent of correct answers over the spread total count, so 7 of 30
        // gives 23. The bar is only updated when this is above zero, so a zero leaves the previous
        // progress shown.
        int ratio = correctCount * 100 / spreadData.getTotalCount();
        if(ratio > 0)
        {
            correctRateView.setProgress(ratio);
        }

        // The typeface is loaded from the app assets on every redraw.
        Typeface mFace = Typeface.createFromAsset(AppContext.getContext().getAssets(), "time.otf");
        totalCorrectRateText.setTypeface(mFace);
        // 正确率
        SpannableString spannableStr = new SpannableString(ratio + "%");
        TextAppearanceSpan largeSize = new TextAppearanceSpan(AppContext.getContext(),
                R.style.LargeSize);
        spannableStr.setSpan(largeSize, 0, spannableStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan smallSize = new TextAppearanceSpan(AppContext.getContext(),
                R.style.SmallSize);
        spannableStr.setSpan(smallSize, spannableStr.length() - 1, spannableStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalCorrectRateText.setText(spannableStr, BufferType.SPANNABLE);
        // Correct and error counts are formatted with the same string resource.
        correctAnswerText.setText(AppContext.formatString(R.string.race_total_subject_count,
                String.valueOf(correctCount)));
        errorAnswerText.setText(AppContext.formatString(R.string.race_total_subject_count,
                String.valueOf(errorCount)));
    }

    private void submitAnswers(HashMap<Integer, ArrayList<BrushAnswer>> brushAnswerMap)
    {
        // Answers are submitted under the batch's serialId. Local user answers are deleted only on
        // success; a failure shows the message and leaves them in place, and the activity finishes
        // in both cases.
        postAction(new SubmitBrushAnswerRequest(serialId, brushAnswerMap),
                new RequestCallback<None>()
                {
                    @Override
                    public void onSuccess(None result)
                    {
                        ExerciseDao.deleteUserAnswers();
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error)
                    {
                        showMessage(error.getMessage());
                        getActivity().finish();
                    }
                });
    }

    /**
     * After the base class runs, the spread data's totals are copied into brushQuestionData as the
     * baseline that showResultDialog later subtracts to get this session's additions.
     */
    @Override
    protected void onExerciseLoaded()
    {
        super.onExerciseLoaded();
        brushQuestionData.setTotalCount(spreadData.getTotalCount());
        // 已做总数
        brushQuestionData.setHasAnswerQuestionCount(spreadData.getAnswerCount());
        // 标题
        brushQuestionData.setCatalogTitle(title);
        // 已答对总数
        brushQuestionData.setHasAnswerQuestionRightCount(spreadData.getAnswerRightCount());

        // Seeds the live counters; answered 20 with 12 right gives correct 12 and error 8.
        correctCount = spreadData.getAnswerRightCount();
        errorCount = spreadData.getAnswerCount() - spreadData.getAnswerRightCount();

        updateProgressView();
        // Starting the timer here gives it elapsed time, after which onResume will resume it.
        answerTimer.resume();
    }

    /**
     * The adapter is built once, using a BrushQuestionFragment and showing subjective explanations
     * only in mode 2. Later calls only update its ids, titles, count and serialId.
     */
    @Override
    protected void prepareExercise()
    {
        if(null == questionAdapter)
        {
            questionAdapter = new ExerciseFragmentAdapter(getActivity(),
                    getChildFragmentManager(), new BrushQuestionFragment(), questionIds, currentExercise.getShowPolity());
            questionAdapter.setSubjectiveExplain(2 == spreadData
                    .getAnswerModle());
        }
        questionAdapter.setQuestionIds(questionIds);
        questionAdapter.setKnowledgeNodeName(spreadData.getNextKnowledgeTitle());
        questionAdapter.setTotalCount(questionCount);
        questionAdapter.setParamTitle(serialId);

        questionAdapter.setShowNextNode(spreadData.isLastKnowledge());
        // Rebinding the pager on every call shows the new batch; an exception from setAdapter is
        // only printed and setup continues.
        try
        {
            exerciseViewPager.setAdapter(questionAdapter);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // On the last node, the next-node link is hidden and the finish button and tip switch to
        // the all-done look; otherwise the link shows the next node's title.
        if(spreadData.isLastKnowledge())
        {
            nextKnowledgeText.setVisibility(View.GONE);
            finishText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.btn_submit_answer_selector));
            finishText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_has_zan));
            titleTipText.setText(getString(R.string.has_finish_all_knowledge_node));
        }
        else
        {
            nextKnowledgeText.setText(String.format(AppContext.getString(R.string.next_knowledge_title),
                    spreadData.getNextKnowledgeTitle()));
        }
    }

    @Override
    protected void doBack()
    {
        // With a loaded batch, back opens the result dialog instead of leaving; with no ids the
        // activity finishes straight away.
        if(null != questionIds && questionIds.size() > 0)
        {
            showResultDialog();
        }
        else
        {
            getActivity().finish();
        }
    }

    private void showResultDialog()
    {
        // Only rows of this user and batch whose answer changed in this session are counted. With
        // none, the dialog still opens with brushQuestionData as it stands.
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("serialId", serialId).and("isAnswerChange", true);
        List<UserAnswer> userAnswers = new Select().from(UserAnswer.class)
                .where(condition.getClause(), condition.getArgs()).execute();
        if(null != userAnswers && userAnswers.size() > 0)
        {
            // Collects the ids of changed answers that are not RIGHT; these become the dialog's
            // error ids.
            List<Integer> ids = new ArrayList<>();
            for(UserAnswer answer:userAnswers)
            {
                if(answer.getAnswerState() != AnswerState.RIGHT)
                {
                    ids.add(answer.getQuestionId());
                }
            }

            if(1 == spreadData.getAnswerModle())
            {
                Log.i(TAG, "UNDONE:" + userAnswers.size() + "_" + ids.size());
                // Mode 1 additions over the baseline. Example: spread right 10, answered 20,
                // baseline right 10, answered 20, and 5 changed rows with 2 not RIGHT give 3 added
                // right and 5 added answered.
                int addHasAnswerQuestionRight = spreadData.getAnswerRightCount()
                        + userAnswers.size() - ids.size()
                        - brushQuestionData.getHasAnswerQuestionRightCount();
                int addHasAnswerQuestionCount = spreadData.getAnswerCount() + userAnswers.size()
                        - brushQuestionData.getHasAnswerQuestionCount();

                brushQuestionData.setAddHasAnswerQuestionRight(addHasAnswerQuestionRight);
                brushQuestionData.setAddHasAnswerQuestion(addHasAnswerQuestionCount);
            }
            else if(2 == spreadData.getAnswerModle())
            {

                // Mode 2 loads every Question row of the batch, without the changed filter, to
                // read each question's type and hasRight flag.
                condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                        .and("serialId", serialId);
                List<Question> questions = new Select().from(Question.class)
                        .where(condition.getClause(), condition.getArgs()).execute();

                List<UserAnswer> hasRightAnswers = new ArrayList<>();
                List<UserAnswer> hasWrongAnswers = new ArrayList<>();

                if(questions != null && questions.size() > 0)
                {
                    for(Question question:questions)
                    {
                        for(UserAnswer answer:userAnswers)
                        {
                            // Each question is paired with the first changed answer having the
                            // same id; the break stops the inner scan there.
                            if(question.getQuestionId() == answer.getQuestionId())
                            {
                                // Objective questions count only when their answer changed and are
                                // sorted by hasRight. Subjective questions count only when
                                // hasRight and the answer state disagree, in the same way
                                // updateMenuData adjusts its counters.
                                if(!question.isSubjectQuestion())
                                {
                                    if(question.isAnswerChange())
                                    {
                                        if(question.isHasRight())
                                        {// 答对
                                            hasRightAnswers.add(answer);
                                        }
                                        else
                                        {// 答错
                                            hasWrongAnswers.add(answer);
                                        }
                                    }
                                }
                                else
                                {
                                    if(question.isHasRight()
                                            && answer.getAnswerState() != AnswerState.RIGHT)
                                    {
                                        hasWrongAnswers.add(answer);
                                    }
                                    else if(!question.isHasRight()
                                            && answer.getAnswerState() == AnswerState.RIGHT)
                                    {
                                        hasRightAnswers.add(answer);
                                    }

                                }
                                break;
                            }
                        }
                    }
                }
                // Example: spread right 10, baseline right 10, 3 right and 1 wrong give 2 added
                // right. The added answered count is not set in this mode.
                int addRight = spreadData.getAnswerRightCount() + hasRightAnswers.size()
                        - hasWrongAnswers.size() - brushQuestionData.getHasAnswerQuestionRightCount();
                // 已答对总数
                brushQuestionData.setAddHasAnswerQuestionRight(addRight);
                Log.i(TAG, "HASDONE:" + addRight);
            }

            // The correct count and error ids read here are those stored by the previous call,
            // since they are overwritten just below. The finish message shows when those together
            // equal the batch size.
            if(questionIds.size() == brushQuestionData.getCorrectSubjectCount() + brushQuestionData.getmErrorQuestionIds().size())
            {
                showMessage(getString(R.string.finish_brush_question_exercise));
            }
            // Correct count is the changed rows minus the not-RIGHT ones; the countdown time is
            // multiplied by 1000 for the cost time.
            brushQuestionData.setCorrectSubjectCount(userAnswers.size() - ids.size());
            brushQuestionData.setmErrorQuestionIds(ids);
            brushQuestionData.setCostTime(timerView.getCountDownTime() * 1000);
        }

        // 显示结果
        DialogUtils.show(getActivity().getSupportFragmentManager(),
                new DialogCreator<DialogFragment>()
                {
                    @Override
                    public DialogFragment create()
                    {
                        // Built inside the creator so DialogUtils makes the dialog when it shows
                        // it; it gets the filled data, this fragment as listener and the running
                        // timer.
                        BrushResultFragmentDialog resultDialog = BrushResultFragmentDialog
                                .newInstance(brushQuestionData);
                        resultDialog.setListener(BrushQuestionExerciseFragment.this);
                        resultDialog.setAnswerTimer(answerTimer);
                        return resultDialog;
                    }
                }, "BrushResultFragmentDialog");
    }

    /**
     * Does nothing here; each batch arrives whole through loadQuestionIds.
     */
    @Override
    protected void loadMoreQuestions()
    {
    }

    @Override
    public void initMenuViews()
    {
        if(null != questionIds && questionIds.size() > 0)
        {
            // Uses the position stored by updateCurrentPosition, which is the pager index plus
            // one.
            exerciseViewPager.setCurrentItem(brushQuestionData.getCurQuestionPosition());
        }
    }

    @Override
    public void cleanErrorQuestions(final List<Integer> questionIds)
    {
        if(null != questionIds && questionIds.size() > 0)
        {
            // Progress is shown here and hidden in handleResult once the database work is done.
            loadMoreProgress.show();
            new SafeAsyncTask()
            {
                @Override
                protected void onSuccess(Object model) throws Exception
                {
                    handleResult((Void) model);
                }

                @Override
                public Object call() throws Exception
                {
                    return clearErrorAnswers();
                }

                public Void clearErrorAnswers() throws Exception
                {
                    WhereCondition conditionUserAnswer = new WhereCondition("uid",
                            AssistModule.INSTANCE.getUserState().getUserId()).and("serialId", serialId);
                    List<Question> questions = new Select().from(Question.class)
                            .where(conditionUserAnswer.getClause(), conditionUserAnswer.getArgs())
                            .execute();
                    List<Integer> errorQuestionIds = new ArrayList<>();

                    if(questions != null && questions.size() > 0)
                    {
                        // The cache is replaced only when the batch has questions; it is cleared
                        // first so only the selections from this call remain.
                        optionSelectsCache.clear();
                        ActiveAndroid.beginTransaction();
                        for(Question question:questions)
                        {
                            if(questionIds.contains(question.getQuestionId()))
                            {
                                // Objective questions in the list get their selections cached and
                                // removed; subjective ones are recorded in errorQuestionIds so
                                // their user answers are left untouched below.
                                if(!question.isSubjectQuestion())
                                {// 缓存并清除子题的选项
                                    List<SubQuestion> subQuestions = question.getSubQuestions();
                                    if(null != subQuestions && subQuestions.size() > 0)
                                    {
                                        for(int position = 0; position < subQuestions.size(); position++)
                                        {
                                            if(subQuestions.get(position).getOptionSelects() != null
                                                    && subQuestions.get(position).getOptionSelects()
                                                            .size() > 0)
                                            {
                                                // A new list holds the selections, so the cache does
                                                // not share the sub-question's own list.
                                                List<Boolean> optionSelects = new ArrayList<Boolean>();
                                                optionSelects.addAll(subQuestions.get(position)
                                                        .getOptionSelects());
                                                Map<Integer, List<Boolean>> subIntMap = optionSelectsCache
                                                        .get(question.getQuestionId());
                                                if(null == subIntMap)
                                                {
                                                    subIntMap = new HashMap<>();
                                                    optionSelectsCache.put(question.getQuestionId(),
                                                            subIntMap);
                                                }
                                                subIntMap.put(position, optionSelects);
                                            }
                                            // Nulled for every sub-question, including those whose
                                            // empty selections were not cached.
                                            subQuestions.get(position).setOptionSelects(null);
                                        }
                                    }
                                }
                                else
                                {
                                    errorQuestionIds.add(question.getQuestionId());
                                }
                                // Every listed question, of either kind, is marked not newly
                                // answered and saved inside the one transaction.
                                question.setNewAnswerDone(false);
                                question.save();
                            }
                        }
                        // Both transactions are begun only when there are rows, and marking
                        // success before ending makes the batch of saves commit together.
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();
                    }

                    List<UserAnswer> userAnswers = new Select().from(UserAnswer.class)
                            .where(conditionUserAnswer.getClause(), conditionUserAnswer.getArgs())
                            .execute();
                    if(userAnswers != null && userAnswers.size() > 0)
                    {
                        ActiveAndroid.beginTransaction();
                        for(UserAnswer answer:userAnswers)
                        {
                            // Every user answer of the batch is reset except those of the listed
                            // subjective questions, including answers to questions not in the
                            // passed list.
                            if(!errorQuestionIds.contains(answer.getQuestionId()))
                            {
                                List<UserAnswer.SubUserAnswer> subAnswers = answer.getSubUserAnswers();
                                for(UserAnswer.SubUserAnswer subAnswer:subAnswers)
                                {
                                    subAnswer.clearChecks();
                                }
                                // Hides explanations on the reset answers;
                                // showBrushQuestionResultDialog turns them back on for all answers
                                // of the batch.
                                answer.setShowExplanation(false);
                                answer.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                        ActiveAndroid.endTransaction();
                    }
                    return null;
                }

                protected void handleResult(Void model) throws Exception
                {
                    super.onSuccess(model);
                    loadMoreProgress.hide();
                    DialogUtils.show(getActivity().getSupportFragmentManager(),
                            new DialogCreator<DialogFragment>()
                            {
                                @Override
                                public DialogFragment create()
                                {
                                    // Casts the list to ArrayList because that is the type the
                                    // dialog's newInstance takes, and passes the batch's serialId
                                    // with it.
                                    return CleanErrorQuestionDialog.newInstance(
                                            (ArrayList<Integer>) questionIds, serialId);
                                }
                            }, "CleanErrorQuestionDialog");
                }
            }.execute();

        }
    }

    /**
     * Handler for the SHOW_BRUSH_QUESTION_RESULT_DIALOG event. showResultDialog is called directly
     * after the task is started, not from its handleResult.
     */
    @ReceiveEvents(name = "SHOW_BRUSH_QUESTION_RESULT_DIALOG")
    private void showBrushQuestionResultDialog(final SelectionState state)
    {
        new SafeAsyncTask()
        {
            @Override
            protected void onSuccess(Object model) throws Exception
            {
                handleResult((Void) model);
            }

            @Override
            public Object call() throws Exception
            {
                return saveResultStates();
            }

            public Void saveResultStates() throws Exception
            {
                // 保存清除错题状态
                WhereCondition conditionUserAnswer = new WhereCondition("uid",
                        AssistModule.INSTANCE.getUserState().getUserId()).and("serialId", serialId);
                // Every user answer of the batch gets its explanation shown again and is saved in
                // one transaction.
                List<UserAnswer> userAnswers = new Select().from(UserAnswer.class)
                        .where(conditionUserAnswer.getClause(), conditionUserAnswer.getArgs())
                        .execute();
                if(userAnswers != null && userAnswers.size() > 0)
                {
                    ActiveAndroid.beginTransaction();
                    for(UserAnswer answer:userAnswers)
                    {
                        answer.setShowExplanation(true);
                        answer.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }

                List<Question> questions = new Select().from(Question.class)
                        .where(conditionUserAnswer.getClause(), conditionUserAnswer.getArgs())
                        .execute();
                if(questions != null && questions.size() > 0)
                {
                    ActiveAndroid.beginTransaction();

                    for(Question question:questions)
                    {
                        // Only questions listed in the state's checks get their cached selections
                        // back and are marked newly answered; a null state or null checks leaves
                        // every question as it was, though all are still saved.
                        if(null != state)
                        {
                            if(null != state.getChecks())
                            {
                                if(state.getChecks().contains(question.getQuestionId()))
                                {
                                    // 保存之前存放在question中的数据
                                    if(null != optionSelectsCache && optionSelectsCache.size() > 0
                                            && optionSelectsCache.get(question.getQuestionId()) != null)
                                    {
                                        List<SubQuestion> subQuestions = question.getSubQuestions();
                                        if(null != subQuestions && subQuestions.size() > 0)
                                        {
                                            for(int position = 0; position < subQuestions.size(); position++)
                                            {
                                                if(null != optionSelectsCache
                                                        && optionSelectsCache.size() > 0
                                                        && optionSelectsCache.get(question.getQuestionId()) != null)
                                                {
                                                    if(optionSelectsCache
                                                            .get(question.getQuestionId())
                                                            .get(position) != null)
                                                    {
                                                        // A cached list is written back only where the
                                                        // selections are still null, so selections made
                                                        // after clearing are kept.
                                                        if(subQuestions.get(position)
                                                                .getOptionSelects() == null)
                                                        {
                                                            subQuestions.get(position)
                                                                    .setOptionSelects(optionSelectsCache
                                                                            .get(question.getQuestionId())
                                                                            .get(position));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    question.setNewAnswerDone(true);
                                }
                            }
                        }

                        question.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }
                return null;
            }

            protected void handleResult(Void model) throws Exception
            {
                super.onSuccess(model);
                setFavouriteBg();
                // The replacement notice appears only when the state reports a positive total,
                // formatted with that total and the state's index.
                if(null != state && state.getTotal() > 0)
                {
                    // 显示已替换题目提示
                    String replaceText = String.format(getResources().getString(
                            R.string.clean_error_question_result), state.getTotal(), state.getIndex());
                    showMessage(replaceText);
                }
                // 刷新数据
                exerciseViewPager.setAdapter(questionAdapter);
                exerciseViewPager.setCurrentItem(currentPosition);
            }
        }.execute();
        showResultDialog();
    }

    @Override
    protected void onNextKnowledge()
    {
        // In preview mode the user is asked to buy the course before moving on; otherwise the next
        // node opens directly.
        if(spreadData.isPreview())
        {
            requestCourseInfo();
        }
        else
        {
            switchToNextNode();
        }
    }

    private void requestCourseInfo()
    {
        // Fetches the current course. On success it shows a notice with its sale price divided by
        // 100 as a float, so 19900 becomes "199.0" before trailing zeros are trimmed. On failure
        // it only shows the message.
        postAction(new CourseInfoRequest(AssistModule.INSTANCE.getUserState().getCourseId()),
                new RequestCallback<CourseInfo>()
                {
                    @Override
                    public void onSuccess(final CourseInfo courseInfo)
                    {
                        DialogUtils.show(getChildFragmentManager(),
                                new DialogCreator<DialogFragment>()
                                {
                                    @Override
                                    public DialogFragment create()
                                    {
                                        String content = getString(R.string.preview_question_finish);
                                        String price = getString(
                                                R.string.bank_open_price,
                                                AppUtils.trimTrailingZeros(String
                                                        .valueOf(1F * courseInfo.getPriceStrategy()
                                                                .getSalePrice() / 100)),
                                                spreadData.getOpenTimeUnit());
                                        final CommenNotifyDialog dialog = CommenNotifyDialog
                                                .newInstance(com.nd.android.lesson.R.attr.ic_dia_fee_bank_lock, "",
                                                        content, price);
                                        dialog.setOnConfirmListener(new CommenNotifyDialog.OnConfirmListener()
                                        {
                                            @Override
                                            public void onConfirm()
                                            {
                                                // The pay dialog opens before the notice is
                                                // dismissed; dismissing allowing state loss avoids
                                                // an error if state is already saved.
                                                openPayDialog(courseInfo);
                                                dialog.dismissAllowingStateLoss();
                                            }
                                        });
                                        return dialog;
                                    }
                                }, "");
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error)
                    {
                        showMessage(error.getMessage());
                    }
                });
    }

    /**
     * Copies the course fields into a pay request marked as opening the bank. When a price
     * strategy is present, a single whole-course Chapter at the sale price is the only chapter
     * offered.
     */
    private void openPayDialog(CourseInfo courseInfo)
    {
        CoursePayInfo payInfo = new CoursePayInfo();
        PriceStrategy price = courseInfo.getPriceStrategy();
        payInfo.setPriceStrategy(price);
        payInfo.setType(courseInfo.getType());
        payInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
        payInfo.setCourseId(courseInfo.getCourseId());
        payInfo.setCourseTitle(courseInfo.getTitle());
        payInfo.setProductType(courseInfo.getProductType());
        payInfo.setOpenBank(true);
        if(null != price)
        {
            payInfo.setHasPackage(price.isHasPackage());
            // 确定购买文案/价格
            Chapter chapter = new Chapter();
            chapter.setIsAll(true);
            chapter.setTitle(getString(com.nd.android.lesson.R.string.all_course));
            chapter.setPrice(price.getSalePrice());
            List<Chapter> chapters = new ArrayList<Chapter>();
            chapters.add(chapter);
            payInfo.setChapters(chapters);
        }
        PayDialogFragment.show(getActivity(), payInfo);
    }

    /**
     * Handler for the COURSE_OPEN_SUCCESS event. It rebroadcasts as COURSE_BRUSH_OPEN_SUCCESS,
     * moves to the next node and shows a success notice.
     */
    @ReceiveEvents(name = "COURSE_OPEN_SUCCESS")
    private void afterOpenCourse()
    {
        EventBus.post("COURSE_BRUSH_OPEN_SUCCESS");
        switchToNextNode();
        DialogUtils.show(getActivity().getSupportFragmentManager(),
                new DialogCreator<DialogFragment>()
                {
                    @Override
                    public DialogFragment create()
                    {
                        return CommenNotifyDialog.newInstance(com.nd.android.lesson.R.attr.ic_pay_success, AppContext
                                .getString(com.nd.android.lesson.R.string.bank_open_success),
                                AppContext.getString(com.nd.android.lesson.R.string.please_plan_study_time), "");
                    }
                }, "");
    }

    /**
     * Takes the first pending node, copies it into spreadData and removes it, so each call
     * advances one node; with no pending nodes nothing happens.
     */
    private void switchToNextNode()
    {
        // 获取下一个知识点数据
        List<AnswerSpreadData> nodeLevelData = spreadData.getNodeLevelData();
        if(nodeLevelData != null && nodeLevelData.size() > 0)
        {
            setActionsEnabled(false);
            // Cleared so the next id request is sent without the previous batch's serial.
            serialId = "";
            // 显示下一个知识点的数据
            spreadData.cloneData(nodeLevelData.get(0));
            // 删除第一个
            nodeLevelData.remove(0);
            catalogId = spreadData.getCatalogId();
            title = spreadData.getTitle();
            nextKnowledgeTitle.setText(spreadData.getTitle());
            animateHeader(false);
            // 加载下一个点
            loadExercise();
            // 刷新知识点
            EventBus.post("refresh_question_change");
            loadAdDisplayData();
        }
    }

    // 更新当前的位置值
    private void updateCurrentPosition()
    {
        // Stores the pager index plus one; initMenuViews passes this value back to the pager.
        brushQuestionData.setCurQuestionPosition(exerciseViewPager.getCurrentItem() + 1);
    }
}
