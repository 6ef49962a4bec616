/*
 * Runs a swipeable exercise screen. A slide menu holds the question pager, a header with back,
 * note, report-error, favourite and answer-card buttons plus a timer, and an end-of-set menu whose
 * layout depends on the host activity. afterCreate checks the arguments, then initViews wires the
 * views and calls loadExercise, which hands off to the subclass hooks requestQuestions and
 * loadExerciseData. On each page change the fragment reloads the current question row from the
 * local database into currentQuestion, which drives the favourite icon, the action buttons and the
 * timer, and it asks the subclass for more questions near the end. Favourite changes and ad data
 * go through postAction requests, and EventBus events carry updates between screens.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.nd.hy.android.hermes.assist.view.widget.slidemenu.SlideMenu;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.up91.android.exercise.R;
import com.up91.android.exercise.request.AdDisplayDataRequest;
import com.up91.android.exercise.request.AdvertisementRequest;
import com.up91.android.exercise.request.CancelCollectRequest;
import com.up91.android.exercise.request.SaveCollectRequest;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.adapter.ExerciseFragmentAdapter;
import com.up91.android.exercise.view.adapter.PopupCollectionAdapter;
import com.up91.android.exercise.view.adapter.QuestionMoreAdapter;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.common.TimeSync;
import com.up91.android.exercise.view.exercise.BaseExercise;
import com.up91.android.exercise.view.widget.CircleProgressView;
import com.up91.android.exercise.view.widget.CustomViewPager;
import com.up91.android.exercise.view.widget.TimerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;
import com.nd.hy.android.hermes.assist.listener.AdLoadListener;

/**
 * Base class for the exercise screens. Subclasses supply question loading and navigation through
 * the abstract hooks at the end, and this class owns the pager, header, slide menu and popups.
 */
public abstract class BaseExerciseFragment extends AssistFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SlideMenu.OnSlideStateChangeListener {

    /**
     * Replaced in initHeaderViews by the error-question header layout, so the header buttons exist
     * only after that inflate.
     */
    protected ViewStub headerStub;
    protected ImageButton backButton;
    protected ImageButton discussButton;
    protected ImageButton reportErrorButton;
    /**
     * Private, so its icon and listener change only through bindActionButtons, setActionsEnabled
     * and setFavouriteBg.
     */
    private ImageButton favouriteButton;
    protected TimerView timerView;
    /**
     * Its current item is the index into questionIds used by every lookup of the question in view.
     */
    protected CustomViewPager exerciseViewPager;
    protected View loadingView;
    protected TextView loadingTextView;
    protected ExerciseFragmentAdapter questionAdapter;
    protected ImageButton answerCardButton;
    protected BaseExercise currentExercise;
    /**
     * Total number of questions in the set. It is compared with the last scrolled page to tell the
     * true end of the set from the end of the ids loaded so far.
     */
    protected int questionCount;
    protected ProgressBarCircularIndeterminate loadMoreProgress;
    /**
     * Ordered ids of the loaded questions, one per pager page, so a pager position indexes
     * straight into this list.
     */
    protected List<Integer> questionIds = new ArrayList<>();
    /**
     * These ad values and categoryId are passed as they stand to AdvertisementRequest in loadAds.
     */
    private int adFirstPosition = 6;
    private int adPageSize = 10;
    private int adSecondPosition = 6;
    private boolean adLoopEnabled = true;
    private int categoryId;

    /**
     * Static, so all instances share it. loadAds clears it, and the ad listener sets it before
     * posting "UPDATE_QUESTION_AD".
     */
    public static Advertisement currentAd;
    /**
     * Fallback ad data. It is set only when AdDisplayDataRequest returns a non-empty display list.
     */
    public static AdResDealResult currentAdResult;

    /**
     * Local database row for the question in view, reloaded by setFavouriteBg on each page change.
     * Null disables the action buttons and pauses the timer.
     */
    private Question currentQuestion;

    private SlideMenu slideMenu;
    private RelativeLayout functionLayout;
    /**
     * Overlay whose visibility and alpha follow the slide offset in onSlideOffsetChange.
     */
    private View shadowView;
    protected TextView nextKnowledgeTitle;
    /**
     * The item strings and adapters below are built once from resources and reused, while the
     * PopupWindow itself is rebuilt on every open.
     */
    private List<String> moreMenuItems;
    /**
     * One popup field serves both the more menu and the favourite category menu. A tap while
     * either is showing only dismisses it.
     */
    private PopupWindow moreMenuPopup;
    private QuestionMoreAdapter moreMenuAdapter;
    private ListView moreMenuListView;
    private ListView collectListView;
    /**
     * onItemClick treats the last entry as cancel collection and stores any other position as the
     * question's collect result.
     */
    private List<String> collectCategories;
    private PopupCollectionAdapter collectAdapter;

    // slide menu views
    protected CircleProgressView correctRateView;
    /**
     * The statistics views here are looked up only when the host is BrushExerciseActivity and stay
     * null for other hosts.
     */
    protected TextView correctAnswerText;
    protected TextView errorAnswerText;
    protected TextView answerTimeText;
    protected TextView nextKnowledgeText;
    protected TextView finishText;
    protected TextView totalCorrectRateText;
    protected TextView titleTipText;
    /**
     * Looked up only for hosts other than BrushExerciseActivity.
     */
    private TextView menuTipView;

    /**
     * These counts are formatted into the menu text once, in initMenuViews, and later changes to
     * them do not touch that text here.
     */
    protected int correctCount;
    protected int errorCount;

    /**
     * Root layout holding the slide menu. The exercise and end-of-set layouts are inflated into it
     * later by initViews.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise_slide_menu;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Bad arguments close the host and skip all view setup, so every view field stays null.
        if (!hasValidArguments()) {
            getActivity().finish();
            return;
        }

        initViews();
    }

    /**
     * The content layouts are inflated into slideMenu before the lookups below. Listeners are
     * attached before loadExercise runs, so the pager is tracked from the first page.
     */
    protected void initViews() {
        slideMenu = (SlideMenu) getView().findViewById(R.id.slideMenu);
        // The exercise layout goes in first, then an end-of-set layout chosen by the host type.
        inflateMenuLayout(R.layout.fragment_exercise);

        if (getActivity() instanceof BrushExerciseActivity) {
            inflateMenuLayout(R.layout.fragment_refresh_question_next_knowledge_node);
        } else {
            inflateMenuLayout(R.layout.fragment_next_knowledge_node);
        }

        headerStub = (ViewStub) getView().findViewById(R.id.vs_header);
        exerciseViewPager = (CustomViewPager) getView().findViewById(R.id.vp_exercise);
        loadingView = getView().findViewById(R.id.exercise_loading);
        loadingTextView = (TextView) getView().findViewById(R.id.tv_loading_content);
        loadMoreProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_load_more);
        shadowView = getView().findViewById(R.id.view_shadow);

        // 初始化headerView
        initHeaderViews();

        //初始化menuView
        initMenuViews();

        // The page listener drives loading more and the header state. The touch listener only
        // flags long left swipes for the end-of-set check.
        exerciseViewPager.addOnPageChangeListener(pageChangeListener);
        exerciseViewPager.setOnTouchListener(touchListener);
        slideMenu.setOnSlideStateChangeListener(this);

        // Runs last, once every view and listener above is in place.
        loadExercise();
    }

    /**
     * A brush host gets the correct/error counts, the answer time and a total-rate text. Other
     * hosts get a single tip line. Both share the next-knowledge and finish buttons handled in
     * onClick.
     */
    private void initMenuViews() {
        if (getActivity() instanceof BrushExerciseActivity) {
            correctRateView = (CircleProgressView) getView().findViewById(R.id.cpv_menu_correct_rate);
            correctAnswerText = (TextView) getView().findViewById(R.id.tv_menu_correct_answer);
            errorAnswerText = (TextView) getView().findViewById(R.id.tv_menu_error_answer);
            answerTimeText = (TextView) getView().findViewById(R.id.tv_menu_answer_time);
            totalCorrectRateText = (TextView) getView().findViewById(R.id.tv_menu_total_correct_rate);
            titleTipText = (TextView) getView().findViewById(R.id.tv_menu_title_tip);
            correctAnswerText.setText(getString(R.string.race_total_subject_count, correctCount));
            errorAnswerText.setText(getString(R.string.race_total_subject_count, errorCount));
            // The rate text is drawn with a font loaded from the app assets.
            Typeface fromAsset = Typeface.createFromAsset(getActivity().getAssets(), "time.otf");
            totalCorrectRateText.setTypeface(fromAsset);
            // For "0%" (length 2), span [0,1) gets LargeSize for the digits and span [1,2) gets
            // SmallSize for the percent sign.
            SpannableString percent = new SpannableString("0%");
            percent.setSpan(new TextAppearanceSpan(getActivity(), R.style.LargeSize), 0, percent.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            percent.setSpan(new TextAppearanceSpan(getActivity(), R.style.SmallSize), percent.length() - 1, percent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            totalCorrectRateText.setText(percent, TextView.BufferType.SPANNABLE);

        } else {
            menuTipView = (TextView) getView().findViewById(R.id.tv_menu_tip);
            // An error-question host gets the error tip, and every other non-brush host gets the
            // collect tip.
            if (getActivity() instanceof ErrorQuestionExerciseActivity) {
                menuTipView.setText(getString(R.string.has_finish_cur_error_question));
            } else {
                menuTipView.setText(getString(R.string.has_finish_cur_collect_question));
            }
        }
        nextKnowledgeText = (TextView) getView().findViewById(R.id.tv_menu_next_knowledge);
        finishText = (TextView) getView().findViewById(R.id.tv_menu_finish);
        nextKnowledgeText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        // Starting slide state. onPageSelected and onExerciseLoaded later switch the direction
        // between 1 and 2.
        slideMenu.setSecondaryShadowWidth(0f);
        slideMenu.setSlideDirection(2);
    }

    /**
     * Attaches the inflated layout to slideMenu as a child. If slideMenu was not found, it does
     * nothing.
     */
    private void inflateMenuLayout(int layoutId) {
        if (slideMenu != null) {
            LayoutInflater.from(getActivity()).inflate(layoutId, slideMenu, true);
        }
    }

    /**
     * A ViewStub can be inflated only once, so overrides must not call this twice. Only the back
     * button gets a listener here, and the other buttons wait for bindActionButtons.
     */
    protected void initHeaderViews() {
        headerStub.setLayoutResource(R.layout.viewstub_error_question_exercise);
        headerStub.inflate();
        discussButton = (ImageButton) getView().findViewById(R.id.ib_discuss);
        reportErrorButton = (ImageButton) getView().findViewById(R.id.ib_wrong_alarm);
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        favouriteButton = (ImageButton) getView().findViewById(R.id.ib_favourite);
        answerCardButton = (ImageButton) getView().findViewById(R.id.ib_answer_card);
        timerView = (TimerView) getView().findViewById(R.id.tv_timer);
        functionLayout = (RelativeLayout) getView().findViewById(R.id.rl_function);
        nextKnowledgeTitle = (TextView) getView().findViewById(R.id.tv_next_knowledge_title);
        timerView.setTimeMode(TimerView.TimerState.TIME_MODE);
        backButton.setOnClickListener(clickListener);
        // The same font-size lookup runs again in updateFontSize when "UPDATE_FONT_SIZE" arrives.
        timerView.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_20));
    }

    /**
     * showContent runs first, but showErrorState then hides the pager again. Only the failure
     * layout stays visible.
     */
    protected void showLoadFailed() {
        showContent();
        showErrorState(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry calls loadExerciseData alone, not requestQuestions as loadExercise does.
                showLoading();
                loadExerciseData();
            }
        });
    }

    /**
     * Shared dispatcher for the header buttons, attached by initHeaderViews, bindActionButtons and
     * setActionsEnabled.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_back) {
                // 返回按钮事件
                doBack();

            } else if (id == R.id.ib_discuss) {
                // 评论按钮事件
                if (timerView != null && timerView.isRunning()) {
                    timerView.pause();
                }
                // The timer is paused just before this, and the note dialog opens for the id at
                // the current pager position. Nothing here restarts the timer when the dialog
                // closes.
                NoteFragment noteFragment = NoteFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(),
                        questionIds.get(exerciseViewPager.getCurrentItem()));
                noteFragment.show(getChildFragmentManager(), null);

            } else if (id == R.id.ib_wrong_alarm) {
                // 更多按钮事件
                showPopupWindow(v, R.layout.popupwindow_question_more);

            } else if (id == R.id.ib_favourite) {
            	//收藏事件
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    AppUtils.showLoginDialog(getChildFragmentManager());
                } else {
                    // The offline case returns early, so it also skips the close-input event
                    // below.
                    if (!AppUtils.isNetworkConnected((Context) getActivity())) {
                        showMessage(getResources().getString(R.string.network_connet_fail));
                        return;
                    }

                    // A question not yet collected (negative result) is collected straight into
                    // category 0 with a toast and no popup. Any other state opens the category
                    // popup. The in-memory value changes before the request, and saveCollect
                    // stores it locally only on success.
                    if (currentQuestion != null && currentQuestion.getCollectResult() < 0) {
                        currentQuestion.setCollectResult(0);
                        SaveCollectResult saveCollectResult = new SaveCollectResult();
                        saveCollectResult.setQuestionId(currentQuestion.getQuestionId() + "");
                        saveCollectResult.setResult(currentQuestion.getCollectResult() + "");
                        saveCollect(saveCollectResult, true);
                    } else {
                        showPopupWindow(v, R.layout.popupwindow_favourite_category);
                    }
                }

            } else if (id == R.id.ib_answer_card) {
                // 答题卡按钮事件
                openAnswerCard();
            }

            // The back, discuss, favourite and report buttons close any open answer-input dialog,
            // and the answer-card button does not.
            if (R.id.ib_back == id || R.id.ib_discuss == id || R.id.ib_favourite == id || R.id.ib_wrong_alarm == id) {
                EventBus.post("CLOSE_INPUT_ANSWER_DIALOG");
            }
        }
    };

    /**
     * Tracks the scroll state and last position across callbacks to tell an end-of-set swipe from
     * a swipe at the end of the ids loaded so far.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // -1 means no callback has been seen yet.
        int lastState = -1;
        int lastPosition = -1;

        // Records the index of the left-hand page during a scroll, which the state check below
        // reads.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 滑动到新位置的回调
            lastPosition = position;
        }

        @Override
        public void onPageSelected(int position) {
            // 当前页面被滑动至中央时的回调
            if (position == questionIds.size() - 1 && !(getActivity() instanceof MyNoteExerciseActivity)) {
                // Direction 1 applies only on the last loaded page, and never for the note host.
                slideMenu.setSlideDirection(1);
            } else {
                slideMenu.setSlideDirection(2);
            }

            // Fires only when exactly 10 ids remain from this page. With 30 ids, selecting
            // position 20 triggers it, while positions 19 and 21 do not.
            if (questionIds.size() - position == 10) {
            	loadMoreQuestions();
            }

            // currentPosition and the header are refreshed only for a page backed by an id. Any
            // later page is snapped back to the last loaded id.
            if (position < questionIds.size()) {
                currentPosition = position;
                // 刷新收藏状态
                setFavouriteBg();
                // 修改header的计时器状态
                setTvHeaderTimer();
            } else {
                exerciseViewPager.setCurrentItem(questionIds.size() - 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // ViewPager's drag state is 1 and its idle state is 0. A drag that ends idle on the
            // last question of the whole set, with swipedPastEnd set, opens the answer card when
            // its button is visible. The note host shows an end message instead.
            if (lastPosition == questionCount - 1 && state == 0 && lastState == 1 && swipedPastEnd) {
                if (answerCardButton.getVisibility() == View.VISIBLE) {
                    openAnswerCard();
                } else if (getActivity() instanceof MyNoteExerciseActivity) {
                    // 笔记模式没有答题卡，提示已是最后一题
                    showMessage(getString(R.string.end_of_question));
                }
            } else if (lastPosition == questionIds.size() - 1 && lastPosition != questionCount - 1
                    && state == 0 && lastState == 1) {
                // A drag that ends on the last loaded page before the real last question fetches
                // more and shows the progress bar.
                loadMoreQuestions();
                loadMoreProgress.show();
            }
            // Updated after the checks, so during the next call it holds the previous state.
            lastState = state;
        }
    };

    /**
     * Reset to false on every touch event and set to true only on ACTION_UP after a left drag of
     * more than 100 px. With down at 500 and up at 380, the drag is 120 and the flag is set.
     */
    private boolean swipedPastEnd;
    private float touchUpX;
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            swipedPastEnd = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    touchUpX = event.getX();
                    if ((exerciseViewPager.getDownX() - touchUpX) > 100) {
                        swipedPastEnd = true;
                    }
                    break;
            }
            // Returning false leaves the touch to the pager, so swiping still works.
            return false;
        }
    };

    /**
     * Works as a toggle. If a popup is showing, this call only dismisses it. Otherwise it builds a
     * new popup at the anchor's window position, shifted 130 dp left and 49 dp down, on a
     * transparent background.
     */
    private void showPopupWindow(View v, int resource) {
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
        } else {
            View contentView = View.inflate(getActivity(), resource, null);
            moreMenuPopup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, false);
            moreMenuPopup.setOutsideTouchable(true);
            moreMenuPopup.setFocusable(true);
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
            moreMenuPopup.setAnimationStyle(R.style.CollectPopRightAnim);
            int[] location = new int[2];
            v.getLocationInWindow(location);
            int offsetX = DensityUtils.dpToPx(getActivity(), 130);
            int offsetY = DensityUtils.dpToPx(getActivity(), 49);
            moreMenuPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - offsetX, location[1] + offsetY);
            moreMenuPopup.update();

            if (R.layout.popupwindow_question_more == resource) {// 设置更多按钮的下拉菜单
                moreMenuListView = (ListView) contentView.findViewById(R.id.lv_question_more);
                // The anonymous listener set below replaces this one, so the more-menu clicks
                // never reach the fragment's onItemClick.
                moreMenuListView.setOnItemClickListener(this);
                if (moreMenuItems == null) {
                    moreMenuItems = Arrays.asList(getResources().getStringArray(R.array.question_more));
                }
                if (moreMenuAdapter == null) {
                    moreMenuAdapter = new QuestionMoreAdapter(getActivity(), moreMenuItems);
                }
                moreMenuListView.setAdapter(moreMenuAdapter);
                moreMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        moreMenuPopup.dismiss();
                        // Item 0 opens the font-size dialog. Item 1 reports an error, which needs
                        // a logged-in user and pauses the timer first.
                        if (position == 0) {
                            ToggleFontSizeDialogFragment toggleFontSizeFragment = new ToggleFontSizeDialogFragment();
                            toggleFontSizeFragment.show(getChildFragmentManager(), null);
                        } else if (1 == position) {
                            // 试题报错
                            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                                AppUtils.showLoginDialog(getChildFragmentManager());
                            } else {
                                if (timerView != null && timerView.isRunning()) {
                                    timerView.pause();
                                }
                                ReportErrorFragment reportErrorFragment = ReportErrorFragment.newInstance(
                                        AssistModule.INSTANCE.getUserState().getCourseId(),
                                        questionIds.get(exerciseViewPager.getCurrentItem()));
                                reportErrorFragment.show(getChildFragmentManager(), null);
                            }
                        }
                    }
                });
            } else if (R.layout.popupwindow_favourite_category == resource) { // 设置收藏按钮的下拉菜单
                collectListView = (ListView) contentView.findViewById(R.id.lv_collection);
                // Collection clicks go to the fragment's onItemClick, which saves or cancels the
                // category.
                collectListView.setOnItemClickListener(this);
                if (collectCategories == null) {
                    collectCategories = Arrays.asList(getResources().getStringArray(R.array.question_collect));
                }
                if (collectAdapter == null) {
                    collectAdapter = new PopupCollectionAdapter(getActivity(), collectCategories);
                }
                if (currentQuestion != null) {
                    // The adapter highlights the index equal to the current collect result. A
                    // negative result matches no row.
                    collectAdapter.setSelectedIndex(currentQuestion.getCollectResult());
                }
                collectListView.setAdapter(collectAdapter);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * setTvHeaderTimer indexes questionIds by the current item, so it runs only when the timer is
     * visible and ids are loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (timerView != null && timerView.getVisibility() == View.VISIBLE) {
            if (questionIds != null && questionIds.size() > 0) {
                setTvHeaderTimer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers hosts closed in afterCreate before any views were found.
        if (timerView != null) {
            timerView.pause();
        }
    }

    /**
     * Offline, the no-network state is shown with no reload listener, so tapping it does nothing.
     * Online, requestQuestions runs before loadExerciseData.
     */
    protected void loadExercise() {
        showLoading();
        if (!AppUtils.isNetworkConnected((Context) getActivity())) {
            showErrorState(true, null);
            return;
        }
        TimeSync.setScreenSize(AssistModule.INSTANCE.getUserState().getCourseId(), 0);
        requestQuestions();
        loadExerciseData();
    }

    /**
     * Resets the failure icon and tip and clears the click listener, so taps during loading do not
     * start another retry.
     */
    protected void showLoading() {
        exerciseViewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.iv_fail).setVisibility(View.GONE);
        loadingView.findViewById(R.id.tv_loading_tip).setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
        loadingTextView.setText(R.string.build_exercise);
    }

    protected void showContent() {
        exerciseViewPager.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * 展示错误状态
     */
    protected void showErrorState(boolean isNoNetwork, View.OnClickListener onReloadListener) {
        exerciseViewPager.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ImageView icon = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView tipText = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        icon.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        // There are two variants: no network and failed load. A null listener leaves any earlier
        // listener in place, but showLoading clears it.
        if (isNoNetwork) {
            icon.setImageResource(R.drawable.no_network);
            loadingTextView.setText(R.string.no_network);
            tipText.setText(R.string.no_network_tip);
        } else {
            icon.setImageResource(R.drawable.data_empty);
            loadingTextView.setText(R.string.fail_load_data);
            tipText.setText(R.string.fail_load_data_tip);
        }
        if (onReloadListener != null) {
            loadingView.setOnClickListener(onReloadListener);
        }
    }

    /**
     * The order matters. bindActionButtons starts the timer from 0, then setFavouriteBg reads the
     * current id and may pause or restart it, so questionIds must already hold at least one id.
     * Ads load last.
     */
    protected void onExerciseLoaded() {
        prepareExercise();
        showContent();
        bindActionButtons(clickListener);
        setFavouriteBg();
        loadAds();

        // Mirrors the last-page rule of onPageSelected for a set with a single question.
        if (1 == questionIds.size() && !(getActivity() instanceof MyNoteExerciseActivity)) {
            slideMenu.setSlideDirection(1);
        } else {
            slideMenu.setSlideDirection(2);
        }

        if (nextKnowledgeTitle.getVisibility() == View.VISIBLE && nextKnowledgeTitle.getText() != null
                && !TextUtils.isEmpty(nextKnowledgeTitle.getText())) {
            // After 2000 ms, a visible next-knowledge title with text fades out and the function
            // bar and timer come back.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHeader(true);
                }
            }, 2000);
        }
    }

    /**
     * Sets the themed icons and listeners, shows the timer and starts it from 0. The favourite
     * icon is left to setFavouriteBg.
     */
    protected void bindActionButtons(View.OnClickListener clickListener) {
        discussButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.discuss_bg));
        reportErrorButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.bg_report_error_selector));
        discussButton.setOnClickListener(clickListener);
        reportErrorButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        favouriteButton.setOnClickListener(clickListener);
        answerCardButton.setImageResource(R.drawable.answer_card_bg);
        answerCardButton.setOnClickListener(clickListener);
        timerView.setVisibility(View.VISIBLE);
        timerView.start(0);
    }

    /**
     * Disabling swaps in fixed drawables and removes the listeners. Enabling restores the themed
     * icons for discuss and report only, and setFavouriteBg sets the favourite icon right after.
     * Back and answer card are not touched.
     */
    protected void setActionsEnabled(boolean enabled) {
        if (enabled) {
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

    /**
     * Empty hook that onClick calls after closing the slide menu.
     */
    protected void onNextKnowledge() {

    }

    /**
     * With hide true, the title fades out while moving up 25 dp, and the function bar and timer
     * fade in from 25 dp below. With hide false, the motions reverse. All six animations run
     * together for 1000 ms, and the title is made visible first so it can be seen moving.
     */
    protected void animateHeader(boolean hide) {
        nextKnowledgeTitle.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator animTextAlpha;
        ObjectAnimator animTextTranslationY;

        ObjectAnimator animFunctionAlpha;
        ObjectAnimator animFunctionTranslationY;

        ObjectAnimator animTimerAlpha;
        ObjectAnimator animTimerTranslationY;
        if (hide) {
            animTextAlpha = ObjectAnimator.ofFloat(nextKnowledgeTitle, "alpha", 1, 0);
            animTextTranslationY = ObjectAnimator.ofFloat(nextKnowledgeTitle, "translationY", 0, -DensityUtils.dpToPx(AppContext.getContext(), 25));

            animFunctionAlpha = ObjectAnimator.ofFloat(functionLayout, "alpha", 0, 1);
            animFunctionTranslationY = ObjectAnimator.ofFloat(functionLayout, "translationY", DensityUtils.dpToPx(AppContext.getContext(), 25), 0);

            animTimerAlpha = ObjectAnimator.ofFloat(timerView, "alpha", 0, 1);
            animTimerTranslationY = ObjectAnimator.ofFloat(timerView, "translationY", DensityUtils.dpToPx(AppContext.getContext(), 25), 0);
        } else {
            animTextAlpha = ObjectAnimator.ofFloat(nextKnowledgeTitle, "alpha", 0, 1);
            animTextTranslationY = ObjectAnimator.ofFloat(nextKnowledgeTitle, "translationY", -DensityUtils.dpToPx(AppContext.getContext(), 25), 0);

            animFunctionAlpha = ObjectAnimator.ofFloat(functionLayout, "alpha", 1, 0);
            animFunctionTranslationY = ObjectAnimator.ofFloat(functionLayout, "translationY", 0, DensityUtils.dpToPx(AppContext.getContext(), 25));

            animTimerAlpha = ObjectAnimator.ofFloat(timerView, "alpha", 1, 0);
            animTimerTranslationY = ObjectAnimator.ofFloat(timerView, "translationY", 0, DensityUtils.dpToPx(AppContext.getContext(), 25));
        }
        set.playTogether(animTextAlpha, animTextTranslationY, animFunctionAlpha, animFunctionTranslationY, animTimerAlpha, animTimerTranslationY);
        set.setDuration(1000);
        set.start();
    }

    /**
     * 更新header中的时间
     */
    @ReceiveEvents(name = "UPDATE_HEADER_TIMER")
    private void setTvHeaderTimer() {
        // Looks up the local answer for the user, the TimeSync.screenHeight value as raceId, the
        // course and the current question. A shown explanation pauses the timer. Otherwise a
        // paused timer resumes from getCountDownTime() times 1000, so 42 becomes 42000, and only
        // when currentQuestion is loaded. A running timer is left as it is.
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        WhereCondition condition = new WhereCondition("uid", uid)
                .and("raceId", TimeSync.screenHeight)
                .and("courseId", courseId)
                .and("questionId", questionIds.get(exerciseViewPager.getCurrentItem()));
        UserAnswer userAnswer = new Select().from(UserAnswer.class)
                .where(condition.getClause(), condition.getArgs()).executeSingle();

        if (userAnswer != null && userAnswer.isShowExplanation()
                && userAnswer.getQuestionId() == (questionIds.get(exerciseViewPager.getCurrentItem()))) {
            timerView.pause();
        } else {

            if (timerView.getStatus() == TimerView.TimerState.PAUSE && currentQuestion != null) {
                timerView.start(timerView.getCountDownTime() * 1000);
            }
        }
    }

    /**
     * 更新收藏状态
     */
    @ReceiveEvents(name = "UPDATE_COLLECTION")
    protected void setFavouriteBg() {
        // Reloads currentQuestion from the database on every call, so a failed save is undone
        // here. A missing row disables the actions and pauses the timer. Results -1 or lower, 0,
        // 1, 2 and 3 pick an icon, and any larger value keeps the previous icon.
        WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                .and("questionId", questionIds.get(exerciseViewPager.getCurrentItem()));
        currentQuestion = new Select().from(Question.class).where(condition.getClause(),
                condition.getArgs()).executeSingle();
        if (currentQuestion == null) {
            setActionsEnabled(false);
            timerView.pause();
        } else {
            setActionsEnabled(true);
            setTvHeaderTimer();

            int collectResult = currentQuestion.getCollectResult();
            if (collectResult < 0) {
                favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_cancel_collection));
            } else if (collectResult == 0) {
                favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_n));
            } else if (1 == collectResult) {
                favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_yellow));
            } else if (2 == collectResult) {
                favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_red));
            } else if (3 == collectResult) {
                favouriteButton.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_favourite_green));
            }
        }
    }

    /**
     * Handles the end-of-set menu. Next knowledge closes an open menu with animation before the
     * hook runs, and finish closes the host.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_menu_next_knowledge) {

            if (slideMenu != null && slideMenu.isOpen()) {
                slideMenu.close(true);
            }
            onNextKnowledge();

        } else if (id == R.id.tv_menu_finish) {
            getActivity().finish();
        }
    }

    /**
     * Null input does nothing. On success, the in-memory currentQuestion present at that moment is
     * saved locally and the icon is refreshed. On failure, only the error message shows, and the
     * local row keeps its old value.
     */
    private void saveCollect(SaveCollectResult saveCollectResult, final boolean showToast) {
        if (saveCollectResult != null) {
            loadMoreProgress.show();
            postAction(new SaveCollectRequest(saveCollectResult), new RequestCallback<None>() {
                @Override
                public void onSuccess(None result) {
                    loadMoreProgress.hide();
                    if (currentQuestion != null) {
                        if (showToast) {
                            showMessage(getResources().getString(R.string.collection_success));
                        }
                        currentQuestion.save();
                        BaseExerciseFragment.this.setFavouriteBg();
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    loadMoreProgress.hide();
                    showMessage(error.getMessage());
                }
            });
        }
    }

    /**
     * Receives only the collection list clicks. Tapping the category already set does nothing.
     * With a current result of -1, every position differs from it, so any tap acts.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
        }

        if (currentQuestion != null) {
            SaveCollectResult saveCollectResult = new SaveCollectResult();
            if (position != currentQuestion.getCollectResult()) {
                // The last position cancels the collection. Any other position becomes the new
                // collect result and is saved without a toast.
                if (position == collectCategories.size() - 1) {//点击“取消收藏”按钮时
                    cancelCollect(currentQuestion.getQuestionId());
                } else {//修改收藏
                    currentQuestion.setCollectResult(position);
                    saveCollectResult.setQuestionId(currentQuestion.getQuestionId() + "");
                    saveCollectResult.setResult(currentQuestion.getCollectResult() + "");
                    saveCollect(saveCollectResult, false);
                }
            }
        }

    }

    /**
     * 取消收藏请求
     *
     * @param questionId 试题Id
     */
    private void cancelCollect(int questionId) {
        // The local list below shadows the field questionIds. It holds just the one id sent to
        // CancelCollectRequest.
        loadMoreProgress.show();
        ArrayList<Integer> questionIds = new ArrayList<>();
        questionIds.add(questionId);
        postAction(new CancelCollectRequest(questionIds), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                loadMoreProgress.hide();
                // Only a true result marks the question as not collected (-1), saves it and
                // refreshes the icon. A false result just hides the progress bar.
                if (result) {
                    showMessage(getResources().getString(R.string.cancel_collection));
                    currentQuestion.setCollectResult(-1);
                    currentQuestion.save();
                    BaseExerciseFragment.this.setFavouriteBg();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadMoreProgress.hide();
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * currentAd is cleared before the request. A result with items gets a listener that fills
     * currentAd and posts "UPDATE_QUESTION_AD". A result with no items falls back to
     * loadAdDisplayData. A null result or a failure leaves the ads empty.
     */
    protected void loadAds() {
        // 初始化
        currentAd = null;
        postAction(new AdvertisementRequest(adFirstPosition, categoryId, adPageSize, adLoopEnabled, adSecondPosition), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement result) {
                if (result != null) {
                    if (result.getItems() != null && result.getItems().size() > 0) {
                        result.setiLoadAdListener(new AdLoadListener() {
                            @Override
                            public void onAdLoaded(Advertisement advertisement) {
                                currentAd = advertisement;
                                EventBus.post("UPDATE_QUESTION_AD");
                            }

                            @Override
                            public void onNoAd() {
                                currentAd = null;
                            }
                        });
                    } else {
                        loadAdDisplayData();
                    }

                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    /**
     * Cleared first, then set only from a non-empty display list, followed by the same update
     * event as loadAds.
     */
    private void loadAdDisplayData() {
        currentAdResult = null;
        postAction(new AdDisplayDataRequest(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult result) {
                if (result != null && result.getAdDisplayDataList() != null && result.getAdDisplayDataList().size() > 0) {
                    currentAdResult = result;
                    EventBus.post("UPDATE_QUESTION_AD");
                }

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });

    }

    @Override
    public void onSlideStateChange(int state) {

    }

    /**
     * An offset of 0 or more hides the shadow. A negative offset shows it with alpha equal to its
     * magnitude, so -0.4 gives 0.4. The brush answer time is written only on the first negative
     * offset, while the shadow is still hidden.
     */
    @Override
    public void onSlideOffsetChange(float slideOffset) {
        if (slideOffset >= 0) {
            shadowView.setVisibility(View.GONE);
        } else {
            if (View.GONE == shadowView.getVisibility() && getActivity() instanceof BrushExerciseActivity) {
                answerTimeText.setText(AppUtils.formatDuration(timerView.getCountDownTime()));
            }
            shadowView.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(shadowView, Math.abs(slideOffset));
        }
    }

    /**
     * The sticky event is cleared first so it is not delivered again. An enrolled course opens the
     * study screen with the id cast to int. A course not joined opens the detail screen with the
     * id and title. A null result does nothing.
     */
    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo courseJumpInfo) {
        EventBus.clearStickyEvents(new String[]{"JUMP_COURSE_DETAIL"});

        postAction(new CourseStatusRequest(courseJumpInfo.getCourseId()), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result != null) {
                    if (result) {// 已报名
                        CourseStudyActivity.launch(getContext(), (int) courseJumpInfo.getCourseId(), false);
                    } else {
                        Intent i = new Intent(getActivity(), CourseDetailActivity.class);
                        i.putExtra("COURSE_ID", courseJumpInfo.getCourseId());
                        i.putExtra("COURSE_TITLE", courseJumpInfo.getTitle());
                        startActivity(i);
                    }
                }

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize() {
        // Reapplies the themed size from initHeaderViews after a font change.
        timerView.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_20));
    }

    @ReceiveEvents(name = "HIDE_OR_SHOW_HEADER_VIEW")
    private void hideOrShowHeaderView(boolean dismiss) {
        // Only the function bar is toggled. The timer and the next-knowledge title keep their
        // state.
        if (dismiss) {
            functionLayout.setVisibility(View.GONE);
        } else {
            functionLayout.setVisibility(View.VISIBLE);
        }
    }

    @ReceiveEvents(name = "PAUSE_TIMER")
    private void pauseTimer() {
        // Pauses only a running timer, so an event before the views exist does nothing.
        if (timerView != null && timerView.isRunning()) {
            timerView.pause();
        }
    }

    /**
     * loadExercise calls requestQuestions, then loadExerciseData. loadExerciseData is also the
     * retry in showLoadFailed, and loadMoreQuestions is called from the page listener.
     */
    public abstract void requestQuestions();

    protected abstract boolean hasValidArguments();

    protected abstract void prepareExercise();

    protected abstract void loadExerciseData();

    protected abstract void loadMoreQuestions();

    /**
     * Called by the back button. The annotation also binds it to the "KEYCODE_BACK" event.
     */
    @ReceiveEvents(name = "KEYCODE_BACK")
    protected abstract void doBack();

    /**
     * Empty by default. It is called by the answer-card button and by a swipe past the last
     * question.
     */
    protected void openAnswerCard() {

    }

    /**
     * Index of the last selected page that has an id. Only onPageSelected writes it.
     */
    protected int currentPosition;

}
