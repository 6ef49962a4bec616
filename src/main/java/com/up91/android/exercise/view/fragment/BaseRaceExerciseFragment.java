/*
 * Runs a paged contest-exercise screen: questions sit in a ViewPager, the header shows a timer and
 * commit button in answering mode or discuss and favourite buttons otherwise, and popups handle
 * font size, error reports and collection categories. initViews(Bundle) asks the subclass to
 * validate its arguments, binds views, clears stored notes and calls initExercise; the subclass
 * later passes question ids to loadQuestions, which fills questionIds, positions the pager, binds
 * button listeners and requests an advertisement. The exercise must already be set when
 * isArgsValid returns true, because the header is chosen from its type before initExercise runs.
 * questionIds drives the adapter count, the last-page swipe check and the favourite lookup, and
 * currentQuestion links that lookup to the collection handlers.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.request.AdDisplayDataRequest;
import com.up91.android.exercise.request.AdvertisementRequest;
import com.up91.android.exercise.request.CancelCollectRequest;
import com.up91.android.exercise.request.SaveCollectRequest;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.view.adapter.PopupCollectionAdapter;
import com.up91.android.exercise.view.adapter.QuestionMoreAdapter;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.exercise.CommitDialogType;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;

/**
 * 竞赛题习题
 */
public abstract class BaseRaceExerciseFragment extends AssistFragment implements AdapterView.OnItemClickListener, TimerView.TimerListener {
    protected static final String TAG = "LLL-" + ExerciseFragment.class.getName();

    private LinearLayout functionLayout;
    private ProgressBarCircularIndeterminate loadingProgress;
    private ImageView failImage;
    private TextView loadingTipText;
    protected ViewStub headerStub;
    protected ImageButton commitButton;
    protected ImageButton discussButton;
    protected ImageButton reportErrorButton;
    protected ImageButton favouriteButton;
    private ListView collectionListView;
    /**
     * 是否滑过末页的标识
     */
    private boolean swipeToEnd;
    private PopupCollectionAdapter collectionAdapter;
    private List<String> collectionItems;
    private QuestionMoreAdapter moreAdapter;
    private ListView moreListView;
    private List<String> moreItems;
    /**
     * 当前题所在的题目列表的位置
     */
    private int currentPosition;
    protected ViewPager viewPager;
    protected QuestionPagerAdapter pagerAdapter;
    protected BaseExercise exercise;
    protected RaceContinueState continueState;
    protected List<Integer> questionIds;
    /**
     * 传入的原始题目id列表
     */
    protected List<Integer> sourceQuestionIds;
    /**
     * 当前Question对象
     */
    private Question currentQuestion;
    /**
     * 从某一题开始显示
     */
    protected int pageIndex;
    /**
     * 全局缓存当前的广告结果
     */
    public static AdResDealResult currentAdResult;
    /**
     * Static like currentAdResult, so it is shared by every instance; loadAdvertisement clears it
     * first and the ad listener fills it, and pages learn of a new value through the
     * "UPDATE_QUESTION_AD" event.
     */
    public static Advertisement currentAdvertisement;

    //region: field - start

    /**
     * 只用来判断手势是否滑到了最后一页。
     */
    private float lastTouchX;

    protected ImageButton backButton;
    protected ImageButton answerCardButton;
    protected TimerView timerView;


    private RelativeLayout explainFunctionBar;
    private View loadingView;
    private TextView loadingText;
    protected ProgressBarCircularIndeterminate loadMoreProgress;
    private PopupWindow popupWindow;
    protected boolean restarting;

    //endregion: field - end

    /**
     * 设置广告服务器请求参数
     */
    private int adSlot = 6;
    /**
     * These and adSlot are passed unchanged, in declaration order, to AdvertisementRequest;
     * adIndex is never assigned here, so it goes out as 0.
     */
    private int adIndex;
    private int questionSize = 10;
    private boolean adCount = true;
    private int adLoop = 6;


    /**
     * One handler for every header button, dispatched on view id; initFunctionViews,
     * bindActionListeners and setActionsEnabled attach it to the buttons.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_back) {
                doBack();
            } else if (id == R.id.ib_answer_card) {

                //答题卡
                showAnswerCard();
            } else if (id == R.id.tv_commit_exercise) {
                // Users of this type go through commitAsTourist, which refuses to commit when
                // nothing has been answered.
                if(AssistModule.INSTANCE.getUserState().getUserType() == 1771){
                    commitAsTourist();
                    return;
                }

                //提交试卷
                commitExercise();
            } else if (id == R.id.ib_discuss) {
                //讨论区
                NoteFragment.newInstance(exercise.getCourseId(), questionIds.get(viewPager.getCurrentItem()))
                        .show(getChildFragmentManager(), null);
            } else if (id == R.id.ib_wrong_alarm) {
                //报错
                showPopupWindow(v, R.layout.popupwindow_question_more);
            } else if (id == R.id.ib_favourite) {
                //收藏
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    // Collecting needs a registered user and a network connection, checked in that
                    // order before any request is made.
                    AppUtils.showLoginDialog(getChildFragmentManager());
                    return;
                }
                //判断是否有网络
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    showMessage(getResources().getString(R.string.network_connet_fail));
                    return;
                }

                // A negative result means the question's collection was cancelled, so one tap
                // re-collects it directly with result 0 and a success toast; any other state opens
                // the category popup. The local value changes before the request and is saved to
                // the database only when the request succeeds.
                if (currentQuestion != null && currentQuestion.getCollectResult() < 0) {//已经取消收藏了
                    currentQuestion.setCollectResult(0);
                    SaveCollectResult result = new SaveCollectResult();
                    result.setQuestionId("" + currentQuestion.getQuestionId());
                    result.setResult("" + currentQuestion.getCollectResult());
                    saveCollection(result, true);
                } else {
                    showPopupWindow(v, R.layout.popupwindow_favourite_category);
                }
            }
        }
    };

    /**
     * lastPosition and lastState keep the previous callback's values so the scroll-state callback
     * can tell where the last drag began and how it ended.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        int lastState = -1;
        int lastPosition = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            lastPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Each newly selected page reloads its Question row and refreshes the favourite icon
            // and button states.
            setFavouriteBg();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Fires only when the last reported page is the final one, the state jumps from
            // dragging straight to idle (no settling, so the pager could not move on), and the
            // touch listener saw a leftward swipe. Example: with 10 questions on index 9, a drag
            // left that releases 150 px from its start meets all four conditions.
            if (lastPosition == questionIds.size() - 1 && state == ViewPager.SCROLL_STATE_IDLE && lastState == ViewPager.SCROLL_STATE_DRAGGING && swipeToEnd) {
                //解析模式
                if (exercise.getExerciseType().isExplain()) {
                    showMessage(getString(R.string.end_of_question));
                } else {//答题模式，去答题卡
                    showAnswerCard();
                }
            }
            lastState = state;
        }
    };

    /**
     * 判断手势滑动 专业判断滑动是否到最后了
     */
    private float touchDownX = -1;
    /**
     * Every event clears swipeToEnd first, so the flag stays true only from ACTION_UP until the
     * next touch. Returning false leaves the ViewPager's own paging untouched. Example: down at
     * x=500 and up at x=350 gives 150 > 100, so swipeToEnd becomes true.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            swipeToEnd = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When no down event was seen (touchDownX still -1 after the last ACTION_UP),
                    // the first move stands in as the start point.
                    if (touchDownX <= 0) {
                        touchDownX = event.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchX = event.getX();
                    if (touchDownX - lastTouchX > 100) {
                        swipeToEnd = true;
                    }
                    touchDownX = -1;
                    break;
            }
            return false;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With invalid arguments the hosting activity is closed and no views or exercise are set
        // up.
        if (!isArgsValid()) {
            Log.e(TAG, "reloadArgs method return false!");
            getActivity().finish();
        } else {
            initViews();
            // Stored notes are deleted before initExercise so the new exercise starts without
            // earlier ones.
            ExerciseDao.deleteNotes();
            initExercise();
        }
    }

    private void initViews() {
        headerStub = (ViewStub) getView().findViewById(R.id.vs_header);
        viewPager = (ViewPager) getView().findViewById(R.id.vp_exercise);
        loadingView = getView().findViewById(R.id.exercise_loading);
        loadingText = (TextView) getView().findViewById(R.id.tv_loading_content);
        //页面
        viewPager.setOnTouchListener(touchListener);
        viewPager.addOnPageChangeListener(pageChangeListener);

        loadMoreProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        loadingProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        failImage = (ImageView) getView().findViewById(R.id.iv_fail);
        loadingTipText = (TextView) getView().findViewById(R.id.tv_loading_tip);

        initFunctionViews();
    }

    /**
     * Inflates one of two headers. In answering mode commitButton, timerView and functionLayout
     * exist; in the other mode only explainFunctionBar does, so those three stay null, which
     * bindActionListeners and hideOrShowHeaderView check for. Only the back button gets its
     * listener here; the others wait for bindActionListeners after questions load.
     */
    private void initFunctionViews() {
        //功能面板
        if (exercise.getExerciseType().isResponse()) {//不是解析模式
            headerStub.setLayoutResource(R.layout.viewstub_race_response);
            headerStub.inflate();
            commitButton = (ImageButton) getView().findViewById(R.id.tv_commit_exercise);

            timerView = (TimerView) getView().findViewById(R.id.tv_timer);
            timerView.setTimeoutListener(this);
            functionLayout = (LinearLayout) getView().findViewById(R.id.ll_function);
        } else {//解析模式
            headerStub.setLayoutResource(R.layout.viewstub_race_explain);
            headerStub.inflate();
            explainFunctionBar = (RelativeLayout) getView().findViewById(R.id.rl_function);
        }
        discussButton = (ImageButton) getView().findViewById(R.id.ib_discuss);
        favouriteButton = (ImageButton) getView().findViewById(R.id.ib_favourite);
        reportErrorButton = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);

        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        backButton.setOnClickListener(clickListener);
        answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
    }

    /**
     * Called from loadQuestions once questions are known. The commit branch needs commitButton,
     * which exists only in answering mode; otherwise discuss and favourite get the shared
     * listener. Answer card and report error are bound in both cases.
     */
    private void bindActionListeners(View.OnClickListener clickListener) {

        //如果是模拟竞赛
        if (commitButton != null && (exercise.getExerciseType().isResponse() || exercise.getExerciseType().isPaperExplain())) {
            timerView.setVisibility(View.VISIBLE);
            commitButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.commit_exercise_bg));
            commitButton.setOnClickListener(clickListener);
        } else {
            discussButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.discuss_bg));
            discussButton.setOnClickListener(clickListener);
            favouriteButton.setOnClickListener(clickListener);
        }

        reportErrorButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.bg_report_error_selector));
        answerCardButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.answer_card_bg));

        answerCardButton.setOnClickListener(clickListener);
        reportErrorButton.setOnClickListener(clickListener);
    }

    /**
     * Acts as a toggle: a tap while a popup is showing only dismisses it. A new window is built
     * for each opening, placed 130 dp left of and 49 dp below the anchor's top-left corner in
     * window coordinates. Item lists and adapters are created on first use and reused afterwards.
     */
    private void showPopupWindow(View parent, int layoutId) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View contentView = View.inflate(getActivity(), layoutId, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置加载动画
        popupWindow.setAnimationStyle(R.style.CollectPopRightAnim);

        int[] outLoc = new int[2];
        parent.getLocationInWindow(outLoc); //获取在当前窗体内的绝对坐标

        int offsetX = DensityUtils.dpToPx(getActivity(), 130);
        int offsetY = DensityUtils.dpToPx(getActivity(), 49);

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, outLoc[0] - offsetX, outLoc[1] + offsetY);
        popupWindow.update();
        // Item 0 opens the font-size dialog and item 1 the error report for the question now on
        // screen; reporting requires a registered user.
        if (R.layout.popupwindow_question_more == layoutId) {//初始化数据
            //PopupWindow listview
            moreListView = (ListView) contentView.findViewById(R.id.lv_question_more);
            moreListView.setOnItemClickListener(this);
            if (moreItems == null) {
                moreItems = Arrays.asList(getResources().getStringArray(R.array.question_more));
            }
            if (moreAdapter == null) {
                moreAdapter = new QuestionMoreAdapter(getActivity(), moreItems);
            }
            moreListView.setAdapter(moreAdapter);
            moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (position == 0) {
                        new ToggleFontSizeDialogFragment().show(getChildFragmentManager(), null);
                    } else if (1 == position) {
                        if (AssistModule.INSTANCE.isNoneRegisterState()) {
                            AppUtils.showLoginDialog(getChildFragmentManager());
                            return;
                        }
                        //报错
                        ReportErrorFragment.newInstance(exercise.getCourseId(),
                                questionIds.get(viewPager.getCurrentItem()))
                                .show(getChildFragmentManager(), null);
                    }
                }
            });
        } else if (R.layout.popupwindow_favourite_category == layoutId) {//收藏的类型
            // Item clicks here go to this fragment's onItemClick; the adapter highlights the
            // current question's collect result.
            collectionListView = (ListView) contentView.findViewById(R.id.lv_collection);
            collectionListView.setOnItemClickListener(this);
            if (collectionItems == null) {
                collectionItems = Arrays.asList(getResources().getStringArray(R.array.question_collect));
            }
            if (collectionAdapter == null) {
                collectionAdapter = new PopupCollectionAdapter(getActivity(), collectionItems);
            }
            if (currentQuestion != null) {
                collectionAdapter.setSelectedIndex(currentQuestion.getCollectResult());
            }
            collectionListView.setAdapter(collectionAdapter);
        }
    }

    /**
     * 数据初始化完毕，初始化操作栏等
     *
     * @param questionIds 题目id列表，顺序为答题形式的顺序
     */
    protected void loadQuestions(final List<Integer> questionIds) {
        // sourceQuestionIds keeps the caller's list as given, while questionIds gets its own list.
        // Wrong-answer review rebuilds the ids from stored right answers and closes the screen
        // when none are left; paper review leaves the list empty for onPaperExplain to handle;
        // every other type copies the ids in order.
        this.questionIds = new ArrayList<Integer>();
        this.sourceQuestionIds = questionIds;
        if (exercise.getExerciseType().isWrongExplain()) {//错题解析重组id
            this.questionIds = exercise.buildWrongExplainExercise(questionIds, ExerciseDao.queryRightAnswers());
            if (this.questionIds == null || this.questionIds.size() <= 0) {
                showMessage(getString(R.string.the_answer_no_error_question));
                getActivity().finish();
                return;
            }
        } else if (exercise.getExerciseType().isPaperExplain()) {//试卷解析
            onPaperExplain();
        } else {
            this.questionIds.clear();
            this.questionIds.addAll(questionIds);
        }
        // The adapter is told of the new ids before setCurrentItem so the pager has pages to move
        // to.
        pagerAdapter.notifyDataSetChanged();

        //继续答题时
        if (exercise.getExerciseType().isContinueResponse()) {
            // pageIndex arrives 1-based from continueOrRestart and becomes 0-based; a resume that
            // would land on the last page steps back one. Example with 10 pages: 3 becomes index
            // 2, and 10 becomes 9, then 8.
            if (pageIndex > 0 && pageIndex <= pagerAdapter.getCount()) {
                pageIndex = pageIndex - 1;
                if (pageIndex == pagerAdapter.getCount() - 1) {
                    pageIndex = pageIndex - 1;
                }
                viewPager.setCurrentItem(pageIndex);
            }
        }
        showContent();
        bindActionListeners(clickListener);
        loadAdvertisement();
    }

    /**
     * Hook for paper review; the default does nothing, leaving questionIds empty.
     */
    protected void onPaperExplain() {
    }



    /**
     * 接收Message<br>
     * 收到此消息后改变题目显示位置至第pos项，从1开始
     *
     * @param obj 指定题目所在位置，从1开始
     */
    @ReceiveEvents(name = "QUESTION_CHANGE_POSITION")
    private void changeQuestionPosition(Object obj) {
        // 只处理一次问题跳转
        EventBus.clearStickyEvents(new String[]{"QUESTION_CHANGE_POSITION"});
        // Example with 10 pages: 5 opens index 4, 11 gives index 10, which equals the count and
        // opens the answer card, and 0 gives -1, which does nothing.
        pageIndex = ((Integer) obj).intValue() - 1;
        if (pageIndex >= 0 && pageIndex < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(pageIndex);
        } else if (pageIndex > 0 && pageIndex == pagerAdapter.getCount()) {
            //去答题卡
            showAnswerCard();
        }
    }

    /**
     * 答完题点击交卷
     */
    protected void commitExercise() {
        // The exercise receives the number of questions shown, which for wrong-answer review is
        // the rebuilt count, not the original.
        exercise.doCommit(getActivity(), questionIds.size());
    }

    /**
     * 游客提交卷子
     */
    private void commitAsTourist() {
        HashMap<Integer, ArrayList<RequestAnswer>> requestAnswerMap = exercise.getRequestAnswerMap();
        // A null or empty answer map only shows a message; anything answered is committed like a
        // normal user.
        if(requestAnswerMap == null || requestAnswerMap.size()<=0){
            showMessage(getResources().getString(R.string.exercise_un_done));
        }else{
            exercise.doCommit(getActivity(), questionIds.size());
        }
    }

    /**
     * 设置按钮被否可用
     *
     * @param isEnabled 可用状态：true—可用，false—不可用
     */
    protected void setActionsEnabled(boolean isEnabled) {
        // Disabling swaps in fixed drawables and removes the listeners so the buttons become
        // inert. Enabling restores the discuss and report icons only; the favourite icon is set by
        // setFavouriteBg.
        if (isEnabled) {
            discussButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.discuss_bg));
            reportErrorButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.bg_report_error_selector));

            discussButton.setOnClickListener(clickListener);
            reportErrorButton.setOnClickListener(clickListener);
            favouriteButton.setOnClickListener(clickListener);

        } else {
            favouriteButton.setImageResource(R.drawable.ic_favourite_p);
            discussButton.setImageResource(R.drawable.discuss_p);
            reportErrorButton.setImageResource(R.drawable.ic_report_error_p);

            favouriteButton.setOnClickListener(null);
            discussButton.setOnClickListener(null);
            reportErrorButton.setOnClickListener(null);
        }
    }

    @ReceiveEvents(name = "UPDATE_COLLECTION")
    protected void setFavouriteBg() {
        // A screen recreated after a rotation gets this event from its restored pages before its
        // question ids have come; it waits for them.
        if (questionIds == null) {
            return;
        }
        // Finds the stored Question for the signed-in user and the id on the current page via an
        // ActiveAndroid query; no row disables the question actions.
        WhereCondition whereCondition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("questionId", questionIds.get(viewPager.getCurrentItem()));
        currentQuestion = new Select().from(Question.class)
                .where(whereCondition.getClause(), whereCondition.getArgs())
                .executeSingle();
        if (currentQuestion == null) {
            setActionsEnabled(false);
        } else {
            setActionsEnabled(true);
            // The collection icon is shown only outside answering mode: negative means cancelled,
            // 0 default, and 1 to 3 the three colours; any other value leaves the icon as it was.
            if (!exercise.getExerciseType().isResponse()) {
                int collectResult = currentQuestion.getCollectResult();
                if (collectResult < 0) {//取消收藏
                    favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_cancel_collection));
                } else if (collectResult == 0) {//默认收藏
                    favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_n));
                } else if (1 == collectResult) {//黄色
                    favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_yellow));
                } else if (2 == collectResult) {//红色
                    favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_red));
                } else if (3 == collectResult) {//绿色
                    favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_green));
                }
            }
        }
    }

    /**
     * Must set exercise before returning true, since initFunctionViews reads its type right after.
     */
    protected abstract boolean isArgsValid();

    protected abstract void initExercise();

    @ReceiveEvents(name = "KEYCODE_BACK")
    protected abstract void doBack();

    protected abstract void onExerciseReady();

    /**
     * @param questionIds 题目id
     */
    protected abstract void onQuestionIdsReady(List<Integer> questionIds);

    protected abstract void resetExercise();

    protected abstract void refreshExercise();

    protected void onTimeout() {
        // Forwards to the TimerView overload with this fragment's timer, which is null outside
        // answering mode.
        onTimeout(timerView);
    }

    protected abstract void onExerciseStart();

    @ReceiveEvents(name = "COMMIT_USER_ANSWER")
    protected abstract void commitUserAnswer(CommitDialogType commitReason);

    protected abstract void showAnswerCard();

    @ReceiveEvents(name = "CONTINUE_OR_RESTART")
    protected void continueOrRestart(int pageIndex) {
        resetExercise();
        this.pageIndex = pageIndex + 1;
    }

    protected void showLoading() {
        viewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        failImage.setVisibility(View.GONE);
        loadingTipText.setVisibility(View.GONE);
        // Clearing the click listener keeps a retry handler from an earlier error from firing
        // while loading.
        loadingView.setOnClickListener(null);

        loadingText.setText(R.string.build_exercise);
    }

    protected void showContent() {
        viewPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * isIOError picks the no-network image and texts; anything else shows the empty-data ones. A
     * non-null tryAgainListener makes the whole loading view a retry target.
     */
    protected void showLoadError(boolean isIOError, View.OnClickListener tryAgainListener) {
        viewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        failImage.setVisibility(View.VISIBLE);
        loadingTipText.setVisibility(View.VISIBLE);

        if (isIOError) {
            failImage.setImageResource(R.drawable.no_network);
            loadingText.setText(R.string.no_network);
            loadingTipText.setText(R.string.no_network_tip);
        } else {
            failImage.setImageResource(R.drawable.data_empty);
            loadingText.setText(R.string.fail_load_data);
            loadingTipText.setText(R.string.fail_load_data_tip);
        }

        if (tryAgainListener != null) {
            loadingView.setOnClickListener(tryAgainListener);
        }
    }

    /**
     * 收藏问题
     *
     * @param saveResult   保存题目的收藏服务器结果
     * @param isShowToast  是否提示收藏成功
     */
    private void saveCollection(final SaveCollectResult saveResult, final boolean isShowToast) {
        // A null result is ignored without a request or progress indicator.
        if (saveResult != null) {
            loadMoreProgress.show();
            //云端保存收藏
            postAction(new SaveCollectRequest(saveResult), new RequestCallback<None>() {
                @Override
                public void onSuccess(None none) {
                    loadMoreProgress.hide();
                    if (isShowToast) {
                        showMessage(getResources().getString(R.string.collection_success));
                    }

                    //更新题目
                    currentQuestion.save();
                    setFavouriteBg();
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    // On failure the in-memory change is not saved, so the next setFavouriteBg
                    // reload restores the stored value.
                    loadMoreProgress.hide();
                    showMessage(error.getMessage());
                }
            });
        }
    }

    /**
     * 云端取消收藏
     *
     * @param questionId 题目id
     */
    private void cancelCollection(int questionId) {
        loadMoreProgress.show();

        // The cancel request takes a list, here holding the single question id.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(questionId);

        postAction(new CancelCollectRequest(list), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSaveSuccess) {
                loadMoreProgress.hide();
                // Only a true reply marks the question cancelled (-1) locally; false just hides
                // the progress indicator.
                if (isSaveSuccess) {
                    showMessage(getResources().getString(R.string.cancel_collection));
                    currentQuestion.setCollectResult(-1);
                    currentQuestion.save();
                    setFavouriteBg();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadMoreProgress.hide();
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        SaveCollectResult result = new SaveCollectResult();
        //同状态的不需要修改了
        if (position == currentQuestion.getCollectResult()) {
            return;
        }

        // The last item cancels; every earlier position is saved as the new collect result.
        // Example with four items: positions 0 to 2 save that result and position 3 cancels.
        if (position == collectionItems.size() - 1) {//取消收藏
            cancelCollection(currentQuestion.getQuestionId());
            return;
        }
        //不同状态的需要更新下
        currentQuestion.setCollectResult(position);
        result.setQuestionId("" + currentQuestion.getQuestionId());
        result.setResult("" + currentQuestion.getCollectResult());
        saveCollection(result, false);
    }

    /**
     * Subclasses supply the page fragments; the count reads questionIds live, so it is 0 until
     * loadQuestions has run and follows the list after notifyDataSetChanged.
     */
    protected abstract class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        public QuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return questionIds == null ? 0 : questionIds.size();
        }
    }

    /**
     * Clears the shared ad first so pages do not keep showing the previous one. A reply with no
     * items falls back to the default ad; a reply with items waits for its load listener; a failed
     * request is ignored.
     */
    private void loadAdvertisement() {
        //重置广告
        currentAdvertisement = null;
        postAction(new AdvertisementRequest(adSlot, adIndex, questionSize, adCount, adLoop), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                if (advertisement != null) {
                    if (advertisement.getItems() == null || advertisement.getItems().size() <= 0) {
                        loadDefaultAd();
                    } else {
                        advertisement.setiLoadAdListener(new AdLoadListener() {
                            @Override
                            public void onAdLoaded(Advertisement advertisement) {
                                // Storing the ad before posting the event lets receivers read
                                // currentAdvertisement when they handle it.
                                currentAdvertisement = advertisement;
                                EventBus.post("UPDATE_QUESTION_AD");
                            }

                            @Override
                            public void onNoAd() {
                                currentAdvertisement = null;
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    private void loadDefaultAd() {
        //重置广告应答
        currentAdResult = null;
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult adResDealResult) {
                if (adResDealResult != null && adResDealResult.getAdDisplayDataList() != null && adResDealResult.getAdDisplayDataList().size() > 0) {
                    currentAdResult = adResDealResult;
                    EventBus.post("UPDATE_QUESTION_AD");
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        // Clearing the sticky event stops a replayed event from opening the course again.
        EventBus.clearStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});
        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isStudy) {
                // A true reply opens the study screen, false opens the course detail page with id
                // and title extras, and null does nothing.
                if (isStudy != null) {
                    if (isStudy) {
                        CourseStudyActivity.launch(getContext(), (int) courseJumpInfo.getCourseId(), false);
                    } else {
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                        intent.putExtra("COURSE_TITLE", courseJumpInfo.getTitle());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @ReceiveEvents(name = "HIDE_OR_SHOW_HEADER_VIEW")
    private void hideOrShowHeaderView(boolean iShow) {
        // true hides whichever header bar this mode inflated and false shows it; the bar from the
        // other mode is null and skipped.
        if (explainFunctionBar != null) {
            if (iShow) {
                explainFunctionBar.setVisibility(View.GONE);
            } else {
                explainFunctionBar.setVisibility(View.VISIBLE);
            }
        }
        if (functionLayout != null) {
            if (iShow) {
                functionLayout.setVisibility(View.GONE);
            } else {
                functionLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
