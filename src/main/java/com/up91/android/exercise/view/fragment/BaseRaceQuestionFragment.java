/*
 * A fragment that shows one question of a timed exercise sequence, with its notes and a banner ad
 * underneath. initViews binds the views and reads the QuestionParam from the arguments. It then
 * loads the question from the local ExerciseDao, or from the network if it is not cached, and
 * showQuestion fills the header, restores the per-question timer and builds a
 * GroupQuestionAdapter. Option clicks update the sub-question's selection list and the UserAnswer
 * state, then pass the answer to the subclass through saveAnswer. In explain mode, notes are
 * merged from the local database and the server into one list shown in the list footer. Event-bus
 * handlers refresh notes, fonts, icons and ads, and record progress after an answer is entered.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.IThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.data.ModelLoader;
import com.nd.hy.android.hermes.frame.data.ResultCallback;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.request.AdReportRequest;
import com.up91.android.exercise.action.DiggNoteRequest;
import com.up91.android.exercise.action.NoteListRequest;
import com.up91.android.exercise.action.UnscoredQuestionRequest;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.util.ClickGuard;
import com.up91.android.exercise.view.adapter.GroupQuestionAdapter;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.common.GuideHelper;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.widget.CountDownTimer;
import com.up91.android.exercise.view.widget.OptionListView;

import java.util.ArrayList;
import java.util.List;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

/**
 * Subclasses only supply saveAnswer. The fragment passes itself to GroupQuestionAdapter as the
 * option click listener, and to NoteAdapter as both the digg listener and the login listener.
 */
public abstract class BaseRaceQuestionFragment extends AssistFragment implements
        AdapterView.OnItemClickListener, NoteAdapter.NoteDiggListener, NoteAdapter.NoteItemListener {

    private static final String TAG = "LLL-"+BaseRaceQuestionFragment.class.getName();
    /**
     * Holds the question rows, with headerView above them and bottomView (notes and banner) as the
     * footer, so everything scrolls as one list.
     */
    private ListView questionListView;// 题目界面

    /**
     * Panel shown instead of questionListView while loading or after a failure; its click
     * listener, when set, is the retry action.
     */
    private View loadingView;
    
    private TextView loadingText;
    protected ProgressBarCircularIndeterminate loadingProgress;

    /**
     * Replaced by a new adapter on every showQuestion call, and null until the first question is
     * shown; handlers that may run earlier check it for null.
     */
    protected GroupQuestionAdapter questionAdapter;
    private OptionListView noteListView;// 笔记列表
    /**
     * Read from the "EXERCISE_CONTAINER" argument; most methods dereference it, so they rely on
     * readQuestionParams having succeeded.
     */
    protected QuestionParam questionParam;// 题目信息
    /**
     * Null until a question is loaded; the scroll listener and the answer-input handler return
     * early while it is null.
     */
    protected Question question;// 题目实体

    /**
     * Notes of type "MY_NOTE_TYPE"; noteItems lists these first, which the note item click relies
     * on.
     */
    private List<Note> myNotes;
    /**
     * Notes of type "OTHER_NOTE_TYPE"; at most the first three appear in noteItems.
     */
    private List<Note> otherNotes;
    /**
     * The flattened list backing noteAdapter, rebuilt in place by refreshNoteView so the adapter
     * keeps the same list instance.
     */
    private List<Object> noteItems;
    /**
     * Created lazily the first time refreshNoteView has at least one note to show; later refreshes
     * only notify it.
     */
    private NoteAdapter noteAdapter;
    protected View bottomView;
    private View noteFooterView;
    private View headerView;
    private TextView writeNoteButton;
    private TextView checkAllNoteButton;
    private LinearLayout noteLayout;
    private ProgressBarCircularIndeterminate noteLoadingView;
    private RelativeLayout noteLoadingContainer;
    private TextView noNoteText;
    private TextView positionText, totalText, typeText;
    /**
     * Assigned only when the show policy enables the sub timer, otherwise it stays null, so each
     * use is guarded by that policy check or a null check.
     */
    protected CountDownTimer subTimer;

    protected AdView adView;//题目广告界面
    protected AdWebView adWebView;//第3方广告
    protected LinearLayout bannerLayout;//广告界面容器

    /**
     * Cleared after the first-question guide is shown, so the guide appears at most once per
     * fragment instance.
     */
    protected boolean firstLoad = true;// 团体Explain是否第一次加载
    
    /**
     * Takes the return value of GuideHelper.showGroupPointGuide, so the group guide is tried again
     * on later scrolls until the helper reports it shown.
     */
    private boolean groupExplainShown;//标识团体题Explain该题目是否显示过
    //有关标题的
    private TextView complexTitleText;
    private ImageButton showGroupButton, hideGroupButton;
    private View headerLine;
    private RelativeLayout groupLayout;
    private ScrollView groupScrollView;
    private TextView scrollComplexText;
    /**
     * Not assigned in this class; while it is false, restoreTimer does nothing and showQuestion
     * skips the first-load guide.
     */
    protected boolean timerEnabled;
    /**
     * Only written in this class: true after a click leaves a single-choice option selected on a
     * non-group question, false after any other click.
     */
    protected boolean autoNextPending;
    
    /**
     * Coordinates of the last press and release on the group show/hide buttons, compared in
     * touchListener to detect a vertical swipe.
     */
    private float touchDownX;
	private float touchUpX;
	private float touchDownY;
	private float touchUpY;

	/**
	 * Ids of the questions for this page; questionId is the entry at position.
	 */
	private List<Integer> questionIds;
    private int questionId;
    protected int position;

    /**
     * Start of answering in milliseconds; afterInputQueAnswer subtracts it from the current time
     * to get the seconds spent, and it is not set in this class.
     */
    protected long startTime = -1;

    /**
     * Called at the end of onItemClick, after the selection list and the answer state have been
     * updated.
     */
    protected abstract void saveAnswer(UserAnswer userAnswer);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        if (readQuestionParams()) {
            bindHeaderViews();
            initNoteLists();
            loadQuestionById(questionId);
        } else {
            // No retry listener is passed, so a bad argument bundle leaves a static error message.
            showLoadError(getResources().getString(R.string.question_load_fail), null);
        }
    }
    
    /**
     * refreshNoteView and the note callbacks clear and fill these lists, so they must exist before
     * any note load starts.
     */
    private void initNoteLists() {
        this.noteItems = new ArrayList<Object>();
        this.myNotes = new ArrayList<Note>();
        this.otherNotes = new ArrayList<Note>();
    }

    /**
     * Returns false when the bundle, the param or the id list is missing. questionIds.get throws
     * IndexOutOfBoundsException if position is outside the list.
     */
    private boolean readQuestionParams() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            Log.e(TAG, "bundle is null");
            return false;
        }

        this.questionParam = (QuestionParam) bundle.getSerializable("EXERCISE_CONTAINER");
        if (questionParam == null) {
            Log.e(TAG, "mQuestionParam is null");
            return false;
        }

        this.position = questionParam.getPosition();
        this.questionIds = questionParam.getQuestionIds();
        if (questionIds == null) {
            Log.e(TAG, "mQuestionIds is null");
            return false;
        }
        // For example, position 1 with ids [40, 41, 42] gives questionId 41.
        this.questionId = questionIds.get(position);
        return true;
    }

    /**
     * Inflates the list header and the note/ad footer, then attaches them before showQuestion sets
     * any adapter on the list.
     */
    private void bindViews() {
        loadingProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loader);
        questionListView = (ListView) getView().findViewById(R.id.lv_question_body);
        questionListView.setOnScrollListener(scrollListener);
        loadingView = getView().findViewById(R.id.vg_quiz_body_loading);
        loadingText = (TextView) getView().findViewById(R.id.tv_loading_content);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this gets the same
        // LayoutInflater that LayoutInflater.from returns.
        headerView = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(R.layout.list_header_question, null);
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);
        noteFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_note, null);
        noteListView = (OptionListView) bottomView.findViewById(R.id.lv_note);
        noteLayout = (LinearLayout) bottomView.findViewById(R.id.ll_note_layout);
        writeNoteButton = (TextView) bottomView.findViewById(R.id.tv_write_note);
        checkAllNoteButton = (TextView) noteFooterView.findViewById(R.id.tv_check_all_note);
        noteLoadingView = (ProgressBarCircularIndeterminate) bottomView.findViewById(R.id.pb_load_note_data);
        noteLoadingContainer = (RelativeLayout) bottomView.findViewById(R.id.rl_load_note_data);
        noNoteText = (TextView) bottomView.findViewById(R.id.tv_has_no_note_data);
        adView = (AdView) bottomView.findViewById(R.id.ad_bander);
        adWebView = (AdWebView) bottomView.findViewById(R.id.ad_web_bander);
        bannerLayout = (LinearLayout) bottomView.findViewById(R.id.ll_banner);
        // The whole note section and banner become the footer row, so any note or ad change also
        // needs questionAdapter.notifyDataSetChanged to redraw the list.
        questionListView.addFooterView(bottomView);
        questionListView.addHeaderView(headerView);
        noteListView.addFooterView(noteFooterView);
        complexTitleText = (TextView) headerView.findViewById(R.id.tv_question_complex);

        writeNoteButton.setOnClickListener(clickListener);
        checkAllNoteButton.setOnClickListener(clickListener);

        // Only own notes can be edited. Since noteItems lists own notes first, only positions
        // below myNotes.size() open the editor. For example, with 2 own and 3 other notes,
        // positions 0 and 1 open it, and positions 2 to 4 and the footer do nothing.
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myNotes != null && myNotes.size() > 0 && position < myNotes.size()) {
                    int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
                    NoteEditDialogFragment.newInstance(((Note) noteItems.get(position)).getContent(), courseId, question.getQuestionId(), false).show(getActivity().getSupportFragmentManager(), null);
                }
            }
        });
    }
    
    /**
     * Reloads notes from the local database when an UPDATE_NOTE event arrives.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
	private void upDateNote(){
		this.loadNotes();
	}

    /**
     * Binds the header widgets. The timer is shown and given its time-out listener only under the
     * sub-timer policy. The group scroll area starts at the full dialog offset height, and
     * adjustGroupTextHeight shrinks it when the overlay opens.
     */
    private void bindHeaderViews() {
        positionText = (TextView) getView().findViewById(R.id.tv_header_position);
        totalText = (TextView) getView().findViewById(R.id.tv_header_total);
        typeText = (TextView) getView().findViewById(R.id.tv_header_question_type);
        if(questionParam.getShowPolicy().isShowSubTimer()) {
        	this.subTimer = (CountDownTimer) getView().findViewById(R.id.tv_header_question_timer);
        	this.subTimer.setVisibility(View.VISIBLE);
        	this.subTimer.setTimeOutListener(subTimeOutListener);
        } 
		
		groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
		groupScrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
		layoutParams.height = AppUtils.getDialogOffset(getActivity());
		groupScrollView.setLayoutParams(layoutParams);
		scrollComplexText = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
		showGroupButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
		hideGroupButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
		headerLine = getView().findViewById(R.id.question_header_line);
		
		showGroupButton.setOnClickListener(clickListener);
		hideGroupButton.setOnClickListener(clickListener);
		showGroupButton.setOnTouchListener(touchListener);
		hideGroupButton.setOnTouchListener(touchListener);
	}

    /**
     * Opening the group overlay hides the header button and line; closing it fades the button back
     * in. The note buttons open the note list dialog or the editor.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ib_show_group) {
                toggleGroupView(true);
                setHeaderVisible(false);
            } else if (id == R.id.ib_hide_group) {
                toggleGroupView(false);
                toggleShowButton(true);
            } else if (id == R.id.tv_check_all_note) {// 查看全部笔记
                NoteFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(), question.getQuestionId()).show(
                        getChildFragmentManager(), null);
            } else if (id == R.id.tv_write_note) {
                // Unregistered users get the login dialog instead of the note editor.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    AppUtils.showLoginDialog(getChildFragmentManager());
                } else {
                    showNoteEditor();
                }
            }
        }
    };

	/**
	 * For group questions, when the first visible row is 0 (the title header is on screen), the
	 * group overlay and the header button are hidden. After scrolling past it, with the overlay
	 * closed, the button returns and the group guide may show. For other questions only the
	 * divider line follows the scroll.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (question == null) {
                return;
            }

            if (question.isGroup()) {
                if (questionListView.getFirstVisiblePosition() == 0) {
                    toggleGroupView(false);
                    setHeaderVisible(false);
                } else if (groupLayout.getVisibility() != View.VISIBLE) {
                    setHeaderVisible(true);

                    // The group guide is skipped when explanations are shown.
                    if (!questionParam.getShowPolicy().isShowExplanation()) {
                        if(!groupExplainShown){
                        	groupExplainShown = GuideHelper.showGroupPointGuide(getActivity(), question.getBaseQuestionType());
                        }
                    }
                }
            } else {
                if (questionListView.getFirstVisiblePosition() == 0) {
                    headerLine.setVisibility(View.GONE);
                } else if (groupLayout.getVisibility() != View.VISIBLE) {
                    headerLine.setVisibility(View.VISIBLE);
                }
            }
        }
	};

	/**
	 * Returns false so the buttons' click listener still gets the event. Horizontal travel over
	 * 200 px is ignored. Otherwise an upward swipe hides the group text and a downward one shows
	 * it. For example, a press at y=100 and a release at y=40 gives 60 > 0, so it hides. Zero
	 * vertical travel changes nothing here.
	 */
	android.view.View.OnTouchListener touchListener = new android.view.View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 获得x按下时的坐标
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 获得x，y松开时的坐标
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    
                    // 判断左右移动
                    if (Math.abs(touchDownX - touchUpX) > 200) {
                        // 左右移动不做处理
                    } else {
                        // 判断上下移动
                        if (touchDownY - touchUpY > 0) {
                            // 向上滑动，隐藏团体文字
                            toggleGroupView(false);
                            toggleShowButton(true);
                        } else if (touchDownY - touchUpY < 0) {
                            // 向下滑动，显示团体文字
                            toggleGroupView(true);
                            setHeaderVisible(false);
                        }
                    }
                    break;
			default:
				break;
			}
			
			return false;
		}
	};

    /**
     * When the per-question countdown ends, the current answer is saved with the timer's elapsed
     * value.
     */
    private CountDownTimer.OnTimeOutListener subTimeOutListener = new CountDownTimer.OnTimeOutListener() {

        @Override
        public void onTimeOut() {
            saveTimerAnswer(question);
        }
    };


    /**
     * Only runs when the sub timer is enabled and bound. If the stored cost is still under the
     * limit, it records the timer's current time and stops the countdown. The answer is saved in
     * both cases. The method assumes question.getUserAnswer() is not null.
     */
    protected void saveTimerAnswer(Question question){
    	if(questionParam.getShowPolicy().isShowSubTimer() && subTimer != null){
            UserAnswer userAnswer = question.getUserAnswer();
            if(userAnswer.getCostSeconds() < question.getCompletionSeconds()) {
            	userAnswer.setCostSeconds(subTimer.getCurTime());
                subTimer.stopCountDown();
            }
            userAnswer.save();
    	}
    }
    
    /**
     * Looks up the stored answer by the argument's id and this.question's serial id, and treats a
     * missing answer as 0 seconds spent. For example, a limit of 90 with 30 stored restarts the
     * countdown of 90 at 30, while 90 or more shows the time-out state instead.
     */
    protected void restoreTimer(Question question){
        if (timerEnabled) {
            UserAnswer userAnswer = ExerciseDao.queryUserAnswer(question.getQuestionId(), this.question.getSerialId());
            int costSeconds = 0;
            if(userAnswer != null) {
                costSeconds = userAnswer.getCostSeconds();
            }
            if(costSeconds < question.getCompletionSeconds()) {
                subTimer.setTotalTime(question.getCompletionSeconds());
                subTimer.startCountDown(costSeconds);
            }else {
                subTimer.showTimeOut();
            }
        }
    }

    /**
     * The guards run in order: whole-exercise time-out, then per-question time-out (both only
     * toast), then a fast double click. The adapter stores the clicked SubQuestion as the parent
     * view's tag, and its index selects the live sub-question.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if(questionParam.getShowPolicy().isTimeOut()) {
            showToast(getResources().getString(R.string.exercise_time_out));
        } else if (questionParam.getShowPolicy().isShowSubTimer() && question.isSubTimeOut()) {
            showToast(getResources().getString(R.string.speed_time_out));
        } else {
            if (ClickGuard.isFastClick()) {
                return;
            }
            
            SubQuestion clickedValue = (SubQuestion) parent.getTag();
            if (question.getSubQuestions() == null  || question.getSubQuestions().size() <= 0 || clickedValue == null) {
                return;
            }

            SubQuestion subQuestion = question.getSubQuestions().get(clickedValue.getIndexPosition());
            List<Boolean> booleans = subQuestion.getOptionSelects();
            // 首次点击时初始化选项状态
            if (booleans == null) {
                int optionSize = 2;
                if(QuestionType.isObjective(subQuestion.getType())){
                    if(QuestionType.isChoice(subQuestion.getType())){
                        optionSize = subQuestion.getOptions().size();
                    }else if (subQuestion.getType() != 30){
                        optionSize = 0;
                    }
                }
                booleans = new ArrayList<Boolean>();
                for (int i = 0; i < optionSize; i++) {
                    booleans.add(false);
                }
                //为所有都初始化为false，后面根据具体情况显示使用
                (question.getSubQuestions().get(clickedValue.getIndexPosition())).setOptionSelects(booleans);
            }
			
            // Single choice toggles the clicked slot and clears all others. For example, [true,
            // false, false] with a click on 2 becomes [false, false, true], and a second click on
            // 2 gives all false. Multiple choice only toggles the clicked slot.
            if (subQuestion.isSingleChoice()) {
                booleans.set(position, !booleans.get(position));
                for (int i = 0; i < booleans.size(); i++) {
                    if (booleans.get(i) && i != position) {
                        booleans.set(i, false);
                    }
                }
            } else {
                booleans.set(position, !booleans.get(position));
            }

            // The adapter is refreshed with the changed sub-question before checkAnswer records
            // correctness for the clicked option.
            questionAdapter.updateSubQuestion(clickedValue.getIndexPosition(), subQuestion);
            // 判断答案状态
            question.checkAnswer(subQuestion, position, booleans.get(position));
            UserAnswer userAnswer = question.getUserAnswer();
            // For base type 50, the answer counts as DONE if any sub-question has any option
            // selected. For other types, only the clicked sub-question's selections decide between
            // DONE and NONE.
            if (question.getBaseQuestionType() == 50) {
				boolean isChosed = false;
				for (SubQuestion subQues : question.getSubQuestions()) {
					if (subQues.getOptionSelects() != null && subQues.getOptionSelects().contains(true)) {
						isChosed = true;
						break;
					}
				}
                if (!isChosed) {
                    userAnswer.setAnswerState(AnswerState.NONE);
                } else {
                    userAnswer.setAnswerState(AnswerState.DONE);
                }
            } else if (!subQuestion.getOptionSelects().contains(true)) {
                userAnswer.setAnswerState(AnswerState.NONE);
            } else {
                userAnswer.setAnswerState(AnswerState.DONE);
            }

            // Asks for an automatic move to the next question only when a single-choice option was
            // just selected on a non-group question; deselecting clears the flag.
            if (subQuestion.isSingleChoice() && booleans.get(position) && !question.isGroup()) {
                autoNextPending = true;
            } else {
                autoNextPending = false;
            }
            saveAnswer(userAnswer);
        }
    }

    /**
     * Shows the loading text and drops any retry listener left from an earlier failure.
     */
    private void showLoading() {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(null);
        loadingText.setText(R.string.loading);
    }

    protected void showContent() {
        questionListView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(null);
    }

    /**
     * Hides the spinner and shows errorMsg. A null retryListener leaves whatever listener the
     * panel already had.
     */
    protected void showLoadError(String errorMsg, View.OnClickListener retryListener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
        if (retryListener != null) {
            loadingView.setOnClickListener(retryListener);
        }
        loadingText.setText(errorMsg);
    }

    /**
     * Shows the failure image and tip, picking network or empty-data resources. tv_loading_content
     * here is the same view as loadingText.
     */
    protected void showLoadFailure(boolean isNetworkError, View.OnClickListener retryListener) {
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ImageView failImageView = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView loadingTipText = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        TextView loadingContentText = (TextView) loadingView.findViewById(R.id.tv_loading_content);
        failImageView.setVisibility(View.VISIBLE);
        loadingTipText.setVisibility(View.VISIBLE);
        if (isNetworkError) {
            failImageView.setImageResource(R.drawable.no_network);
            loadingContentText.setText(R.string.no_network);
            loadingTipText.setText(R.string.no_network_tip);
        } else {
            failImageView.setImageResource(R.drawable.data_empty);
            loadingContentText.setText(R.string.fail_load_data);
            loadingTipText.setText(R.string.fail_load_data_tip);
        }
        if (retryListener != null) {
            loadingView.setOnClickListener(retryListener);
        }
    }

    /**
     * Uses the locally stored question when there is one, without a network call, and fetches it
     * from the server otherwise. UPDATE_COLLECTION is posted on both paths once the question is
     * known.
     */
    private void loadQuestionById(final int questionId) {
        showLoading();
        Question _question = ExerciseDao.queryQuestion(questionId);
        if (_question != null) {
        	EventBus.post("UPDATE_COLLECTION");
            showQuestion(questionParam, _question);
        } else {
            fetchQuestion(questionId);
        }
    }

    /**
     * Both a null result and a request failure show the data-failure panel, whose retry shows the
     * list, starts the spinner and calls this method again. isNetworkError is passed as false on
     * both paths.
     */
    protected void fetchQuestion(final int questionId) {
        UnscoredQuestionRequest request = new UnscoredQuestionRequest(questionParam.getCourseId(), questionId, "");
        postAction(request, new RequestCallback<Question>() {
            @Override
            public void onSuccess(Question result) {
                //新接口返回空的处理
                if (result == null) {
                    showLoadFailure(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showContent();
                            loadingProgress.show();
                            fetchQuestion(questionId);
                        }
                    });
                } else {
                	loadingProgress.hide();
                    showContent();
                    showQuestion(questionParam, result);
                    EventBus.post("UPDATE_COLLECTION");
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            	loadingProgress.hide();
                showLoadFailure(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showContent();
                        loadingProgress.show();
                        fetchQuestion(questionId);
                    }
                });
            }
        });
    }

    /**
     * Assigns question before the null and activity checks, so a null result still clears the
     * previous question. The guide shows only on the first load with the timer enabled and
     * explanations hidden. The timer is restored only if it is not already running, so re-showing
     * does not restart it. Explain mode loads local notes and fetches from the server only while
     * the question has no fetched-note flag.
     */
    protected void showQuestion(QuestionParam questionParam, Question result) {
        positionText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        typeText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
        complexTitleText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        showContent();
        question = result;

        if (getActivity() == null || question == null) {
            return;
        }

        if (timerEnabled && firstLoad && !this.questionParam.getShowPolicy().isShowExplanation()) {
            GuideHelper.showGuideForQuestion(getActivity(), question.getBaseQuestionType());
            firstLoad = false;
        }
        this.questionParam.getShowPolicy().setStartResponse(true);

        bindQuestionHeader(question);
        // subTimer is non-null here because bindHeaderViews assigned it under the same policy
        // check.
        if(this.questionParam.getShowPolicy().isShowSubTimer() && !subTimer.isRunning()){
        	restoreTimer(question);
        }
        question.getUserAnswer();

        questionAdapter = new GroupQuestionAdapter(getActivity(), questionParam, question, this);
        questionListView.setAdapter(questionAdapter);
        if (this.questionParam.getExerciseType().isExplain()) {
            loadNotes();
            if(!question.isHasGetNoteData()) {
            	loadNoteList();
            }
        }
    }

    /**
     * Fetches up to 3 notes for questionId from the server. On success it sets the question's
     * fetched flag and saves it, so later showQuestion calls use local notes only. The lists are
     * replaced only when the server returns a non-empty list. A failure still refreshes the view
     * with what is already held.
     */
    protected void loadNoteList() {
        noteLayout.setVisibility(View.VISIBLE);
        noteLoadingView.show();
        NoteListRequest noteListRequest = new NoteListRequest(questionId, 3);
        postAction(noteListRequest, new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult result) {
            	question.setHasGetNoteData(true);
            	question.save();
                if (result != null) {
                    List<Note> noteList = result.getNoteList();
                    if (noteList != null && noteList.size() > 0) {
                        myNotes.clear();
                        otherNotes.clear();
                        for (Note note : noteList) {
                            if (note.getNoteType().equals("MY_NOTE_TYPE")) {
                                myNotes.add(note);
                            } else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
                                otherNotes.add(note);
                            }
                        }
                    }
                } 
                refreshNoteView();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                refreshNoteView();
            }
        });
    }
    
    /**
     * Rebuilds noteItems as all own notes followed by the first three others. For example, 1 own
     * and 5 other notes give 4 items. With no notes it hides the spinner and shows the empty text;
     * otherwise it hides the loading container and fills or notifies the adapter. Then it updates
     * the banner and redraws the question list that hosts the footer.
     */
    private void refreshNoteView(){
    	noteItems.clear();
        if (myNotes != null && myNotes.size() > 0) {
            noteItems.addAll(myNotes);
        }
        if (otherNotes != null && otherNotes.size() > 0) {
            if (otherNotes.size() > 3) {
                noteItems.addAll(otherNotes.subList(0, 3));
            } else {
                noteItems.addAll(otherNotes);
            }
        }

        if (noteItems == null || noteItems.size() <= 0) {
            noteLoadingView.setVisibility(View.GONE);
            noNoteText.setVisibility(View.VISIBLE);
        } else {
            noteLoadingContainer.setVisibility(View.GONE);
            if (noteAdapter == null) {
                noteAdapter = new NoteAdapter(getActivity(), noteItems);
                noteListView.setAdapter(noteAdapter);
                noteAdapter.setZanListener((NoteAdapter.NoteItemListener) this);
                noteAdapter.setLoginListener((NoteAdapter.NoteDiggListener) this);
            } else {
                noteAdapter.notifyDataSetChanged();
            }
        }

        showBanner();
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Queries stored notes for the current user, question and course through a ModelLoader.
     * restartLoader with the generated id replaces any earlier query. Each list is replaced only
     * when the new result has notes of that type, so an empty result keeps the previous notes.
     */
    protected void loadNotes() {
    	WhereCondition where = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId()).and("questionId", question.getQuestionId()).and("courseId", AssistModule.INSTANCE.getUserState().getCourseId());
		getLoaderManager().restartLoader(generateLoaderId(), null, new ModelLoader<Note>(Note.class, new ResultCallback<List<Note>>() {
					@Override
					public void onResult(List<Note> result) {
						if (result != null && result.size() > 0) {
							List<Note> tempMyNotes = new ArrayList<Note>();
							List<Note> tempOtherNotes = new ArrayList<Note>();
							for (Note note : result) {
								if (note.getNoteType().equals("MY_NOTE_TYPE")) {
									tempMyNotes.add(note);
								} else if (note.getNoteType().equals("OTHER_NOTE_TYPE")) {
									tempOtherNotes.add(note);
								}
							}

							if (tempMyNotes != null && tempMyNotes.size() > 0) {
								myNotes.clear();
								myNotes.addAll(tempMyNotes);
							}
							if (tempOtherNotes != null && tempOtherNotes.size() > 0) {
								otherNotes.clear();
								otherNotes = tempOtherNotes;
							}
						} 
						noteLayout.setVisibility(View.VISIBLE);
						refreshNoteView();
		            }

				}).setSelection(where.getClause(), where.getArgs()));
    }

    /**
     * Position is the question's index in all ids plus one. For example, ids [5, 8, 13] with
     * questionId 8 show "2" and "/3"; an id not in the list gives indexOf -1 and shows "0". Group
     * questions show the shared complex body; others show the first sub-question's body.
     */
    private void bindQuestionHeader(Question question) {
        getView().findViewById(R.id.rl_header).setVisibility(View.VISIBLE);
        positionText.setText(questionParam.getAllQuestionIds().indexOf(Integer.valueOf(questionId)) + 1 + "");
        totalText.setText("/" + questionParam.getAllQuestionIds().size());
        typeText.setText(QuestionType.getTypeName(question.getBaseQuestionType()));
        if (question.isGroup()) {
            if (!TextUtils.isEmpty(question.getComplexBody())) {
                ComplexBodyRenderer.render(complexTitleText, 0, question.getComplexBody(), getActivity(), true);
            }
        } else {
            if (question != null) {
                List<SubQuestion> subQuestions = question.getSubQuestions();
                if (subQuestions != null) {
                    ComplexBodyRenderer.render(complexTitleText, 0, subQuestions.get(0).getBody(), getActivity(), true);
                }
            }
        }
    }

    /**
     * Opens the editor with the first own note's text, or an empty string plus a flag marking that
     * no note exists yet.
     */
    private void showNoteEditor() {
        boolean emptyNoteData = myNotes == null || myNotes.size() <= 0;
        NoteEditDialogFragment.newInstance(myNotes != null && myNotes.size() > 0 ? myNotes.get(0).getContent() : "", AssistModule.INSTANCE.getUserState().getCourseId(), question.getQuestionId(), emptyNoteData).show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * A second UPDATE_NOTE receiver that also reloads notes from the local database.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void updateNoteData() {
        loadNotes();
    }

    /**
     * Showing slides the overlay down from one full height above its place, then sizes the scroll
     * area and renders the complex body into it; hiding slides it back up. Both animations take
     * 400 ms.
     */
    private void toggleGroupView(boolean show) {
        if (show && groupLayout.getVisibility() == View.INVISIBLE) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.VISIBLE);
            adjustGroupTextHeight();
            ComplexBodyRenderer.render(scrollComplexText, 0, question.getComplexBody(), getActivity(), true);
        } else if (groupLayout.getVisibility() == View.VISIBLE) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fades the group button in or out over 400 ms, and shows or hides the header divider with it.
     */
    private void toggleShowButton(boolean show) {
        if (show) {
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(400);
            showGroupButton.startAnimation(animation);
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(400);
            showGroupButton.startAnimation(animation);
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same visibility change as toggleShowButton but without animation, used where an immediate
     * change is wanted, such as during scrolling.
     */
    private void setHeaderVisible(boolean visible){
        if (visible) {
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Caps the overlay height at the dialog offset. For example, a 300 px title plus 10 dp (30 px
     * at density 3) gives 330 px, under an 800 px offset, so 330 is used.
     */
    private void adjustGroupTextHeight() {
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        int displayHeight = AppUtils.getDialogOffset(getActivity());
        int groupTextHeight = complexTitleText.getHeight() + DensityUtils.dpToPx(getActivity(), 10f);
        layoutParams.height = groupTextHeight > displayHeight ? displayHeight : groupTextHeight;
        Log.i(TAG, " displayHeight = " + displayHeight + " groupTextHeight = " + groupTextHeight + " mQuestionPosition =  " + position);
        groupScrollView.setLayoutParams(layoutParams);
    }

    /**
     * Sends a digg for the note's author on the current question. When the result code is 3, the
     * local count moves by one against the current state and the flag flips; for example, 5 with
     * the flag set becomes 4 with it cleared. The row view tagged with the author's user id is
     * restyled, the note is saved and the adapter refreshed.
     */
    @Override
    public void onZanClick(final Note note) {
    	loadingProgress.show();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        DiggNoteRequest diggNoteRequest = new DiggNoteRequest(courseId, String.valueOf(note.getUserId()), question.getQuestionId());
        postAction(diggNoteRequest, new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult result) {
            	loadingProgress.hide();
                if (result != null) {
                    if (result.getResult() == 3) {
                        if (note.isHasUserDigg()) {
                            note.setDigCount(note.getDigCount() - 1);
                        } else {
                            note.setDigCount(note.getDigCount() + 1);
                        }
                        note.setHasUserDigg(!note.isHasUserDigg());
                    }

                    TextView digView = (TextView) noteListView.findViewWithTag(note.getUserId());
                    if (digView != null) {
                        if (note.isHasUserDigg()) {
                            digView.setBackgroundResource(R.drawable.ic_note_zan_click);
                            digView.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            digView.setBackgroundResource(R.drawable.ic_note_zan_normal);
                            digView.setBackgroundResource(R.drawable.ic_note_zan_normal);
                        }
                    }
                    note.save();
                    noteAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            	loadingProgress.hide();
                showToast(error.getMessage());
            }
        });
    }

    /**
     * Called by NoteAdapter when an action needs a logged-in user.
     */
    @Override
    public void onLoginRequired() {
        AppUtils.showLoginDialog(getChildFragmentManager());
    }

    /**
     * Runs only in explain mode. An in-house advertisement held by BaseRaceExerciseFragment takes
     * priority. Otherwise the third-party web banner is tried, and it shows only if it has data.
     */
    @ReceiveEvents(name = "UPDATE_QUESTION_AD")
    protected void showBanner() {
        if (questionParam.getExerciseType().isExplain()) {
        	Advertisement currentAd = BaseRaceExerciseFragment.currentAdvertisement;
            if (currentAd != null) {
                adView.setVisibility(View.VISIBLE);
                adWebView.setVisibility(View.GONE);
                adView.showItems(currentAd.getItems(), 6);
                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                showThirdPartyAd();
                adView.setVisibility(View.GONE);
                adWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends ad tracking URLs; success and failure are both ignored, so reporting never changes the
     * UI.
     */
    protected void reportAdUrls(List<String> urls){
        AdReportRequest adReportRequest = new AdReportRequest((ArrayList<String>) urls);
        postAction(adReportRequest, new RequestCallback<None>() {
            @Override
            public void onSuccess(None result) {
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    /**
     * Shows third-party ads only while the banner container is not already visible and the shared
     * result has at least one display entry. The listener forwards click and display URLs to
     * reportAdUrls.
     */
    private void showThirdPartyAd(){
        AdResDealResult currentAdResult = BaseRaceExerciseFragment.currentAdResult;
        if(bannerLayout.getVisibility() != View.VISIBLE && currentAdResult != null && currentAdResult.getAdDisplayDataList() != null && currentAdResult.getAdDisplayDataList().size()>0) {
            adWebView.showAds(currentAdResult, 6);
            adWebView.setiThirdAdListener(new IThirdAdListener() {
                @Override
                public void reportClick(List<String> clickUrls) {
                    reportAdUrls(clickUrls);
                }

                @Override
                public void reportDisplay(List<String> effectiveUrls) {
                    reportAdUrls(effectiveUrls);
                }
            });
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the new font index, then redraws both adapters and resizes the header texts and timer
     * to match the sizes set in showQuestion.
     */
    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize(int selection) {
        FontThemeHelper.setFontIndex(selection);
        if(questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
        if(noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }
        complexTitleText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        positionText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        totalText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        typeText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
        if(subTimer != null) {
            subTimer.setProgressSize(getActivity());
        }
    }

    /**
     * Lets the question adapter redraw its icons after an UPDATE_QUESTION_ICON event.
     */
    @ReceiveEvents(name = "UPDATE_QUESTION_ICON")
    private void updateQuestionIcon() {
        if(questionAdapter != null) {
            questionAdapter.refreshAll();
        }
    }

    /**
     * Type 6 is the same value passed to showItems and showAds above, so closing that ad hides the
     * whole banner container.
     */
    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int type) {
        if (6 == type) {
            bannerLayout.setVisibility(View.GONE);
        }
    }


    @ReceiveEvents(name = "AFTER_INPUT_QUESTION_ANSWER")
    private void afterInputQueAnswer(int createdQueId) {
        // The event is sent to every question fragment, so it acts only when the created id
        // matches this fragment's question and its answer, once that question has loaded (a page
        // recreated under an open answer dialog gets the closing dialog's event before it).
        if(questionId == createdQueId && question != null){
            UserAnswer userAnswer = question.getUserAnswer();
            if(userAnswer != null && questionId == userAnswer.getQuestionId()){
                // 记录答题进度以便恢复
                if(userAnswer.getAnswerState() != AnswerState.NONE) {
                	RaceContinueState raceContinueState = questionParam.getRaceContinueState();
                	if(raceContinueState != null){
                		raceContinueState.setQuestionPosition(position + 1);
                		raceContinueState.save();
                	}
                }
                // Outside explain mode, the cost is whole seconds since startTime. For example,
                // 10,000 ms to 25,500 ms gives 15.
                if(!questionParam.getExerciseType().isExplain()){
                    userAnswer.setCostSeconds((int)((System.currentTimeMillis() - startTime)/1000));
                    userAnswer.save();
                }
            }
        }
    }
}
