/*
 * Runs a timed paper exam screen. It reads the exercise and paper from the fragment arguments,
 * restores or creates a saved continue state, fetches paper info and question ids, and pages
 * through one PaperQuestionFragment per question. Answers are committed to a server. If the server
 * returns question ids, the screen switches to a subjective explain mode that shows only those
 * questions; otherwise it clears local answer state, drops the cached paper and opens the result
 * screen. The continueState field is shared by most methods: it carries the countdown, the
 * question position and the mode across stops and restarts, and it is saved after it changes.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.activeandroid.query.Select;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.CheckSubjectRequest;
import com.up91.android.exercise.action.CommitAnswerRequest;
import com.up91.android.exercise.action.PaperInfoRequest;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.util.BrushBankRequest;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.exercise.RaceExercise;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述 : 试卷考试
 */
public class PaperExerciseFragment extends BaseRaceExerciseFragment implements AdapterView.OnItemClickListener {


    /**
     * 就是试卷啦
     */
    Paper paper;
    /**
     * Filled by a successful paper info request, or restored from the continue state in explain
     * mode. Its score list is sent with the commit and handed to the answer card. If neither
     * source ran it stays null, and the commit then sends a null score list.
     */
    private PaperInfo paperInfo;
    /**
     * Set when a saved paper-explain state is restored and after every successful commit. It
     * decides whether commitExercise shows the local grading dialog, and it is sent with the
     * commit request.
     */
    private boolean subjectiveMode;//是否主观题讲解模式
    /**
     * Filled only from a successful paper info request and passed to every question page.
     * onExerciseReady restores paperInfo in explain mode but does not fill this list.
     */
    List<QuestionScore> questionScoreList;

    /**
     * The bundle must carry what ExerciseLauncher.fromBundle reads and a serializable "PAPER"
     * entry.
     */
    public static PaperExerciseFragment newInstance(Bundle bundle) {
        PaperExerciseFragment ExerciseFragment = new PaperExerciseFragment();
        ExerciseFragment.setArguments(bundle);
        return ExerciseFragment;
    }

    @Override
    protected boolean isArgsValid() {
        Bundle args = getArguments();
        // Validity depends only on the exercise; a missing paper does not fail the check and only
        // skips the brush-bank request.
        exercise = ExerciseLauncher.fromBundle(args);
        paper = (Paper) args.getSerializable("PAPER");
        if (paper != null) {
            this.brushBank();
        }
        return exercise != null;
    }

    /**
     * 刷难题
     */
    private void brushBank() {
        BrushBankRequest.send(paper.getPaperId(), paper.getBankId(), 2);
    }

    @Override
    protected void initExercise() {
        super.showLoading();
        // Without a network only the error view is shown, with no retry listener, and no adapter
        // or exercise start is set up.
        if (!AppUtils.isNetworkConnected((Context) getActivity())) {
            showLoadError(true, null);
        } else {
            TimeSync.setScreenSize(AssistModule.INSTANCE.getUserState().getCourseId(), exercise.getRaceId());
            // For response types the continue state is prepared here, before any page or load, so
            // that loadQuestions can start the timer from it.
            if (exercise.getExerciseType().isResponse()) {
                onExerciseReady();
            }
            this.pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // pageIndex records the position last built by the adapter; ViewPager also
                    // builds neighbouring pages, so this can differ from the visible page.
                    pageIndex = position;
                    QuestionParam param = new QuestionParam(exercise.getCourseId(), position, questionIds, sourceQuestionIds,
                            exercise.getShowPolity(), null, continueState, exercise.getExerciseType());
                    // The paper id as a string is the same value that loadNoteList and
                    // checkAndCommit match against the serialId column.
                    param.setSerialId(String.valueOf(paper.getPaperId()));
                    // 给界面传必要参数
                    param.setQuestionScoreList(questionScoreList);
                    return PaperQuestionFragment.newInstance(param);
                }
            };
            viewPager.setAdapter(pagerAdapter);

            // Called after the adapter is attached so that loaded question ids reach a pager that
            // can show them.
            onExerciseStart();
        }
    }

    /**
     * 取出上次的续练状态，若处于主观题讲解则恢复讲解模式，并缓存当前试卷。
     */
    @Override
    protected void onExerciseReady() {
        // continueState is saved at the end when present; a null query result is replaced only
        // for normal-response types.
        continueState = ExerciseDao.queryRaceContinueState(); // 取出上次的状态，没有则为null
        // With no saved state, only normal-response types get a fresh one, seeded with the race's
        // completion seconds as countdown and with its title; other types keep a null state.
        if (continueState == null) {
            if (exercise.getExerciseType().isNormalResponse()) {
                continueState = new RaceContinueState(exercise.getRace());
                continueState.setCountDownTime(exercise.getRace().getCompletionSeconds());
                continueState.setExerciseTitle(exercise.getRace().getTitle());
            }
        } else if (continueState.getExerciseType() != null && continueState.getExerciseType().isPaperExplain()) {
            // 必然是出于主观题讲解中
            RaceExercise raceExercise = (RaceExercise) exercise;
            // Resuming an explain session switches the exercise itself to PAPER_EXPLAIN, so later
            // branches such as onExerciseStart take the explain path.
            raceExercise.setExerciseType(ExerciseType.PAPER_EXPLAIN);
            raceExercise.initShowPolicy(ExerciseType.PAPER_EXPLAIN);
            subjectiveMode = true;
            paperInfo = continueState.getLastPaperInfo();
            // The remaining time is only displayed, not started. The stored value is divided by
            // 1000 first, so 90000 shows a duration of 90.
            timerView.setText(DateTimeUtils.formatDuration(continueState.getCountDownTime() / 1000L));
        } else {
            // For RACE_NORMAL_RESPONSE a saved state gets its countdown reset to the full
            // completion seconds; other types keep the saved countdown.
            if (exercise.getExerciseType() == ExerciseType.RACE_NORMAL_RESPONSE) {
                continueState.setCountDownTime(exercise.getRace().getCompletionSeconds());
            }
        }
        if (continueState != null) {
            continueState.save();
        }
        // The cache entry is keyed by user and course and is removed again in onCommitFinished.
        savePaperCache(paper);
    }

    @Override
    protected void onExerciseStart() {
        // 作答记录：重新请求试卷信息
        if (this.exercise.getExerciseType().isResponse()) {
            // Response types always refetch the paper from the server instead of using local ids.
            this.resetExercise();
        }
        else {
            List<Integer> localIds = exercise.getLocalQuestionIds();
            if (localIds != null && localIds.size() > 0) {
                // Explain mode loads the local ids directly, with no server check, and jumps to
                // the saved position; the message shows the same raw position.
                if (exercise.getExerciseType().isPaperExplain()) {// 主观题讲解
                    loadQuestions(localIds);
                    if (continueState != null) {
                        int position = continueState.getQuestionPosition();
                        showMessage(getResources().getString(R.string.continue_to_set_subject_score, position));
                        viewPager.setCurrentItem(position);
                    }
                }
                else {
                    // Other types go through a server subject check before any refetch.
                    onQuestionIdsReady(localIds);
                }
            } else {// 本地没有题目时重新请求
                resetExercise();
            }
        }
    }

    @Override
    protected void resetExercise() {
        // Local exercises are cleared on every call, retries included. User answers are deleted
        // only for RACE_NORMAL_RESPONSE, so a continued attempt keeps its answers for
        // refreshExercise.
        ExerciseDao.clearUserExercises();
        boolean isHistory = this.exercise.getExerciseType().isResponse(); // 是否是作答记录
        if (exercise.getExerciseType() == ExerciseType.RACE_NORMAL_RESPONSE) {
            ExerciseDao.deleteUserAnswers();
        }
        int index = 0;// 记录跳转到第几题
        if (continueState != null) {
            index = continueState.getQuestionPosition();
        }

        // The start index sent is the saved position, or 0 when there is no continue state.
        postAction(new PaperInfoRequest(exercise.getRaceId(), isHistory, index, exercise.getExerciseType().isExplain()),
                new RequestCallback<PaperInfo>() {
                    @Override
                    public void onSuccess(PaperInfo data) {
                        // Only a non-null result with at least one question id counts as success;
                        // both a null result and an empty id list fall through to the error view.
                        if (data != null) {
                            paperInfo = data;
                            questionScoreList = paperInfo.getQuestionScoreList();
                            List<Integer> ids = data.getQuestionIds();
                            if (ids != null && ids.size() > 0) {
                                loadQuestions(ids);
                                if (exercise.getExerciseType().isContinueResponse()) {
                                    // 继续考试时跳转到上次做到的题目
                                    refreshExercise();
                                }
                                exercise.setQuestionIds(ids);
                                return;
                            }
                        }
                        // Retrying reshows loading and reruns this whole method, which clears
                        // local exercises again.
                        showLoadError(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading();
                                resetExercise();
                            }
                        });
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showLoadError(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading();
                                resetExercise();
                            }
                        });
                    }
                });

    }

    @Override
    protected void loadQuestions(List<Integer> ids) {
        super.loadQuestions(ids);
        // initExercise calls onExerciseReady for these types before this point, and that is where
        // continueState is set.
        if (exercise.getExerciseType().isResponse()) {
            // 开始倒计时
            this.timerView.start(continueState.getCountDownTime());
        }
    }

    protected void loadNoteList() {
        // Local questions are matched by the current user and this paper's id.
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("serialId", paper.getPaperId());
        List<Question> questions = new Select().from(Question.class).where(condition.getClause(), condition.getArgs()).execute();
        List<Integer> qids = new ArrayList<>();// 存着本地主观题的id
        for (Question question : questions) {
            if (question.isSubjectQuestion()) {
                qids.add(question.getQuestionId());
            }
        }
        // 按原题目顺序保留本地主观题
        for (int i = 0; i < sourceQuestionIds.size(); i++) {
            if (qids.contains(sourceQuestionIds.get(i))) {
                questionIds.add(sourceQuestionIds.get(i));
            }
        }
    }

    @Override
    protected void refreshExercise() {
        // After a timeout no jump is made; onTimeout sets this flag.
        if (!exercise.isTimeOut()) {
            List<UserAnswer> userAnswers = ExerciseDao.queryUserAnswers();
            Iterator<UserAnswer> iterator = userAnswers.iterator();
            // Answers still in state NONE are dropped, so only touched answers decide whether
            // there is progress to resume.
            while (iterator.hasNext()) {
                if (iterator.next().getAnswerState() == AnswerState.NONE) {
                    iterator.remove();
                }
            }
            if (userAnswers != null && userAnswers.size() > 0) {
                // 拿到上次做到第几题
                int index = continueState.getQuestionPosition();
                // The saved position is stored as the pager item plus one (see
                // updateRaceContinueStatus). A saved 0 becomes 1, and the same value is shown in
                // the message and passed to setCurrentItem.
                if (index == 0) {
                    index = index + 1;
                }
                showMessage(getResources().getString(R.string.continue_to_finish_paper_exercise, index));
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected void onQuestionIdsReady(final List<Integer> ids) {
        // With null or empty ids nothing is posted.
        if (ids != null && ids.size() > 0) {
            // The cast requires the caller to pass an ArrayList; any other List type throws
            // ClassCastException.
            postAction(new CheckSubjectRequest(exercise.getRaceId(),
                    (ArrayList<Integer>) ids), new RequestCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean obj) {
                    // Only an explicit true refetches the paper. A false or null result and a
                    // failed request all show the retry view, which reruns this check with the
                    // same ids.
                    if (obj != null && obj) {
                        resetExercise();
                    } else {
                        showRetryDialog(ids);
                    }
                }

                @Override
                public void onFail(RequestError error) {
                    showRetryDialog(ids);
                }
            });
        }
    }

    private void showRetryDialog(final List<Integer> ids) {
        showLoadError(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                onQuestionIdsReady(ids);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer resumes from the stored countdown only for response types that have both a
        // continue state and a timer view.
        if (continueState != null &&  this.exercise.getExerciseType().isResponse()
                && timerView != null) {
            // 开始倒计时
            this.timerView.start(continueState.getCountDownTime());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (continueState != null && this.exercise.getExerciseType().isResponse()
                && timerView != null) {
            // 保存剩余时间并停止计时
            continueState.setCountDownTime(timerView.getCountDownTime() * 1000);
            continueState.save();
            timerView.stop();
        }
    }

    @Override
    protected void commitUserAnswer(final CommitDialogType type) {
        // Subscribers are notified before the request is posted, and the progress view stays
        // visible until either callback hides it.
        EventBus.notifyEvents("COMMIT_USER_ANSWER");
        loadMoreProgress.show();

        // A non-null score list is cast to ArrayList, so PaperInfo must hand back an ArrayList
        // here.
        ArrayList<QuestionScore> questionScores = paperInfo!=null?(ArrayList<QuestionScore>) paperInfo.getQuestionScoreList():null;
        postAction(new CommitAnswerRequest(exercise.getRaceId(), exercise.getPaperRequesAnswer(paper.getPaperId()),
                        questionScores, subjectiveMode),
                new RequestCallback<ArrayList<Integer>>() {

                    @Override
                    public void onSuccess(ArrayList<Integer> data) {
                        loadMoreProgress.hide();

                        // Every successful commit turns on subjective mode, including the branch
                        // that finishes the screen.
                        subjectiveMode = true;

                        if (timerView != null) {
                            timerView.stop();
                        }

                        // A non-empty result holds the ids of subjective questions still to be
                        // graded.
                        if (data != null && data.size() > 0) {
                            int position = -1;
                            if (continueState != null) {
                                continueState.setCountDownTime(timerView.getCountDownTime() * 1000);
                                // Saving PAPER_EXPLAIN together with paperInfo lets
                                // onExerciseReady restore explain mode if the screen is reopened.
                                continueState.setExerciseType(ExerciseType.PAPER_EXPLAIN);
                                continueState.setLastPaperInfo(paperInfo);
                                continueState.save();
                                // The one-based saved position minus one indexes the current
                                // questionIds, which gives the id of the question being viewed.
                                // Example: a saved 4 reads questionIds.get(3). For saved positions
                                // of 1 or less, position stays -1.
                                if (continueState.getQuestionPosition() - 1 > 0) {
                                    position = questionIds.get(continueState.getQuestionPosition() - 1);
                                }
                            }
                            // 只保留返回的题目，进入主观题讲解
                            questionIds.clear();
                            for (int i = 0; i < sourceQuestionIds.size(); i++) {
                                if (data.contains(sourceQuestionIds.get(i))) {
                                    questionIds.add(sourceQuestionIds.get(i));
                                }
                            }
                            // The page is found again by question id inside the filtered list; the
                            // result is -1 when that question was not kept or no id was found.
                            int index = questionIds.indexOf(position);
                            // Setting the adapter again makes the pager rebuild its pages over the
                            // filtered list.
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(index);
                            EventBus.post("SUBJECTIVE_EXPLAIN_MODE");
                            showSubjectiveTip();
                        } else {
                            // With nothing to grade, the state is marked committed and saved
                            // before local answers and committed race states are deleted, and the
                            // screen then finishes.
                            if (continueState != null) {
                                continueState.setCommit(true);
                                continueState.save();
                            }
                            ExerciseDao.deleteUserAnswers();
                            ExerciseDao.deleteCommittedRaceStates();
                            restarting = true;
                            onCommitFinished();
                        }
                    }


                    @Override
                    public void onFail(RequestError error) {
                        // On failure the state is left untouched, so the user can commit again.
                        loadMoreProgress.hide();
                        showMessage(error.getMessage());
                    }
                });
    }

    private void showSubjectiveTip() {
        DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                return CommonDialogFragment.newInstance(getString(R.string.tip),
                        getString(R.string.commit_subjective_tip),
                        getString(R.string.i_know), null);
            }
        }, "answercard_dialog");
    }

    protected void onCommitFinished() {
        showMessage(getResources().getString(R.string.tip_finish_commit_success));
        // The key is built the same way as in savePaperCache, so this removes the entry cached
        // when the exercise became ready.
        String key = "PEPER_LAST_DOING_" + AssistModule.INSTANCE.getUserState().getUserId()
                + "_" + AssistModule.INSTANCE.getUserState().getCourseId();
        new ObjectCache<String, Paper>(AppContext.getContext(), "PEPER_LAST_DOING_", Paper.class).remove(key);
        // The result screen gets a new Paper carrying only the id, title and completion seconds.
        Paper paperSave = new Paper();
        paperSave.setPaperId(paper.getPaperId());
        paperSave.setTitle(paper.getTitle());
        paperSave.setCompletionSeconds(paper.getCompletionSeconds());

        ExerciseLauncher.startPaperEvaluationResult(getActivity(), paperSave);

        getActivity().finish();
    }

    @Override
    protected void doBack() {
        // A started race response asks through the quit commit dialog, passing the question count.
        if (exercise != null && exercise.getExerciseType().isRaceResponse() && exercise.isStartResponse()) {
            exercise.showCommitDialogFragment(CommitDialogType.QUIT, getActivity(),
                    questionIds.size(), R.string.quit,
                    R.string.tip_paper_quit, R.string.tip_paper_quit_complete);
        } else if (exercise != null && exercise.getExerciseType().isPaperExplain()) {
            // 已修改过的主观题答案
            final List<UserAnswer> answers = checkAndCommit();
            DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    final String msg;
                    // When not every question has a changed answer, the message counts the
                    // remaining ones. Example: 5 questions with 3 changed gives 2.
                    if (answers == null || answers.size() <= 0 || answers.size() != questionIds.size()) {
                        msg = String.format(getString(R.string.sure_to_exit_subject_grade),
                                questionIds.size() - answers.size());
                    } else {
                        msg = getString(R.string.exit_subject_grade);
                    }
                    final CommonDialogFragment commitDialog = CommonDialogFragment.newInstance(
                            getString(R.string.tip_title), msg,
                            getString(R.string.cancel), getString(R.string.dialog_positive));
                    commitDialog.setCallback(new CommonDialogFragment.Callback() {
                        @Override
                        public void onLeftBtnCallBack() {
                        }

                        @Override
                        public void onRightBtnCallBack() {
                            // Only the right button leaves; the left button just closes the
                            // dialog.
                            getActivity().finish();
                        }
                    });
                    return commitDialog;
                }
            }, "commit_dialog");
        } else if (getActivity() != null) {
            getActivity().finish();
        }
        // This runs on every back press, including when a dialog is only being shown and the user
        // may still stay.
        ExerciseDao.deleteRaceUnusualState();
    }

    @Override
    protected void showAnswerCard() {
        DialogUtils.show(getActivity().getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                // The answer card receives the full source count, not the filtered count, together
                // with the current page and mode.
                return PaperAnswerCardDialogFragment.newInstance(exercise.getExerciseType(),
                        exercise.getDataPolity(), sourceQuestionIds.size(), viewPager.getCurrentItem(),
                        paperInfo, subjectiveMode);
            }
        }, "answercard_dialog");
    }

    private void savePaperCache(Paper paper) {
        String key = "PEPER_LAST_DOING_" + AssistModule.INSTANCE.getUserState().getUserId()
                + "_" + AssistModule.INSTANCE.getUserState().getCourseId();
        // The Paper object is stored under the combined user and course key.
        new ObjectCache<String, Paper>(AppContext.getContext(), "PEPER_LAST_DOING_", Paper.class).put(key, paper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerView != null) {
            timerView.stop();
        }
    }

    @Override
    public void onTimeout(View view) {
        // Marking the timeout stops refreshExercise from jumping to a saved position.
        exercise.setTimeOut(true);
        if (exercise != null && getActivity() != null && questionIds != null) {
            CommitDialogType type = CommitDialogType.TIME_OUT_USER_COMMIT;

            exercise.showCommitDialogFragment(type, getActivity(), questionIds.size(),
                    R.string.commit, 0, R.string.tip_paper_exercise_time_out);
        }
    }

    @Override
    public void onSurplusTimeReached(View view) {
    }

    @Override
    protected void commitExercise() {
        // Only explain mode shows this local confirmation; other modes use the base commit flow.
        if (subjectiveMode) {// 只有主观题讲解模式的交卷需要单独弹个本地的
            final List<UserAnswer> answers = checkAndCommit();
            DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {

                @Override
                public DialogFragment create() {
                    final String msg;
                    // The plain message is used when all questions have a changed answer;
                    // otherwise the count of ungraded ones is shown. Example: 4 questions with 1
                    // changed gives 3.
                    if (questionIds == null || answers == null || (!answers.isEmpty() && answers.size() == questionIds.size())) {
                        msg = getString(R.string.commit_subject_grade);
                    } else {
                        msg = String.format(getString(R.string.sure_to_commit_subject_grade),
                                questionIds.size() - (answers == null ? 0 : answers.size()));
                    }
                    return CommonDialogFragment.newInstance(
                            getString(R.string.tip_title), msg,
                            getString(R.string.cancel), getString(R.string.dialog_positive));
                }
            }, "commit_dialog");
        } else {
            super.commitExercise();
        }
    }

    @ReceiveEvents(name = "DIALOG_RIGHT_CLICK")
    private void commitSubjectGrade() {
        // Any event named DIALOG_RIGHT_CLICK triggers a commit of the click type.
        commitUserAnswer(CommitDialogType.CLICK_COMMIT);
    }

    @ReceiveEvents(name = "UPDATE_SUBJECT_ANSWER_DATA")
    private void updateRaceContinueStatus(int currentItem) {
        // The current pager item plus one is stored, so page index 2 is saved as 3. The stored
        // value is compared with the raw item index before it is saved.
        if (continueState != null && continueState.getQuestionPosition() != viewPager.getCurrentItem()) {
            continueState.setQuestionPosition(viewPager.getCurrentItem() + 1);
            continueState.save();
        }
    }

    /**
     * 查询本地已修改过答案的主观题作答
     */
    private List<UserAnswer> checkAndCommit() {
        // Uses the same user and paper filter as loadNoteList.
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("serialId", paper.getPaperId());
        List<Question> questions = new Select().from(Question.class).where(condition.getClause(), condition.getArgs()).execute();
        List<UserAnswer> answers = new ArrayList<>();
        if (questions != null && questions.size() > 0) {
            for (Question question : questions) {
                // Only subjective questions whose user answer exists and is marked changed are
                // counted.
                if (question.isSubjectQuestion() && question.getUserAnswer() != null
                        && question.getUserAnswer().isAnswerChange()) {
                    answers.add(question.getUserAnswer());
                }
            }
        }
        return answers;
    }
}
