/*
 * Shows one exercise question as a list, with a header for the question text and a footer holding
 * the commit button, the note list and a banner ad, and leaves drawing the question body to a
 * subclass. Setup finds the views, reads the question id from the arguments, then loads the
 * question from the local store or, failing that, from the network, and passes it to bindQuestion.
 * Taps on options go through toggleOption, which updates selections, answer state and timing,
 * saves them and calls onAnswerUpdated; the commit button does the same for answers that need a
 * commit. Notes are fetched and split into the user's own notes and other users' notes, then
 * merged into one adapter list, while event-bus handlers refresh notes, ads, font sizes and icons.
 * The click, item, scroll, note and ad listeners are wrapped in classes holding a WeakReference to
 * the fragment and drop the event once the fragment has been collected.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.IThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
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
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.span.ComplexBodyRenderer;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.adapter.NoteAdapter;
import com.up91.android.exercise.view.adapter.QuestionAdapter;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

/**
 * The three abstract hooks are called from here: onAnswerUpdated after an option tap or a
 * successful commit, onListScrolled on each scroll-state change of the question list, and
 * onAnswerCompleted when an input answer is reported finished for this question.
 */
public abstract class BaseQuestionFragment extends AssistFragment {
    protected ListView questionListView;
    /**
     * Read by nearly every method here but never assigned in this class, so it must be set before
     * options are tapped, notes are loaded or buttons are clicked, or those paths hit a null
     * reference.
     */
    protected Question question;
    protected QuestionAdapter subQuestionAdapter;
    /**
     * Passes option taps to toggleOption with the tapped list and position; because the fragment
     * is held weakly, a tap that arrives after the fragment is collected does nothing.
     */
    protected static class WeakItemClickListener implements AdapterView.OnItemClickListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public WeakItemClickListener(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.toggleOption(parent, position);
            }
        }
    }

    /**
     * Shared by the commit, write-note, view-all-notes and both group buttons; onButtonClick tells
     * them apart by view id.
     */
    private static class WeakClickListener implements View.OnClickListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public WeakClickListener(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View view) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onButtonClick(view);
            }
        }
    }
    protected boolean dataLoaded;
    protected int questionId;
    protected int questionPosition;
    /**
     * Ids of every question in the current run; questionPosition indexes into it to pick
     * questionId.
     */
    private List<Integer> questionIds;
    protected QuestionParam questionParam;
    private View questionHeaderView; // 顶部
    protected TextView headerComplexText; // 练习主体
    protected View bottomView; // 单击试题后显示提交和批改按钮
    protected Button commitButton;
    private View loadingView;
    private TextView loadingContent;
    protected boolean answerChanged;
    /**
     * This class only reads the start time; the cost in seconds recorded by toggleOption and
     * onButtonClick is measured from it.
     */
    protected long startTimeMillis; // 做题开始时间的毫秒表示
    private long answerTimeMillis; // 做题完成时候的毫秒表示
    protected ProgressBarCircularIndeterminate loadingProgress;
    protected boolean loadOnStart = true;

    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP on a group button, compared by
     * touchListener to detect a vertical swipe.
     */
    private float touchDownX;
    private float touchDownY;
    private float touchUpX;
    private float touchUpY;

    protected AdapterView.OnItemClickListener itemClickListener = new WeakItemClickListener(BaseQuestionFragment.this);
    /**
     * Attached in initViews and initHeaderViews to every button this class handles.
     */
    protected View.OnClickListener clickListener = new WeakClickListener(BaseQuestionFragment.this);

    private ImageButton showGroupButton;
    private ImageButton hideGroupButton;
    protected RelativeLayout groupLayout;
    protected RelativeLayout errorQuestionBar;
    private ScrollView groupScrollView;
    protected View headerLine;
    private TextView scrollViewComplex;
    protected TextView headerPositionText;
    protected TextView headerTotalText;
    protected TextView headerTypeText;

    private List<Note> myNotes;// 自己笔记集合
    private List<Note> otherNotes;// 他人笔记集合
    private ListView noteListView;
    private TextView writeNoteButton;
    private TextView checkAllNoteButton;
    private LinearLayout noteLayout;
    private NoteAdapter noteAdapter;
    /**
     * Flat list that backs noteAdapter: own notes first, then at most three notes from others, so
     * any adapter position below myNotes.size() is an own note.
     */
    private List<Object> noteItems;
    private ProgressBarCircularIndeterminate noteProgressBar;
    private RelativeLayout noteLoadingLayout;
    private TextView noNoteText;
    private LinearLayout bannerLayout;
    private AdView bannerAdView;
    private AdWebView webBannerAdView;
    private View noteFooterView;

    private AbsListView.OnScrollListener scrollListener = new WeakScrollListener(BaseQuestionFragment.this);

    /**
     * Calls onListScrolled on each scroll-state change of the question list; the per-item onScroll
     * callback is left empty.
     */
    private class WeakScrollListener implements AbsListView.OnScrollListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public WeakScrollListener(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onListScrolled();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Note-row taps go to showNoteEditDialog, which decides whether that row can be edited.
     */
    private static class WeakNoteItemClickListener implements AdapterView.OnItemClickListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public WeakNoteItemClickListener(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showNoteEditDialog(position);
            }
        }
    }

    /**
     * 选中笔记时显示编辑笔记Dialog
     */
    private void showNoteEditDialog(int position) {
        // Only rows taken from myNotes can be edited; since refreshNoteViews puts own notes first,
        // a position below myNotes.size() is one of them. Example: with 1 own and 3 other notes,
        // position 0 opens the editor and positions 1 to 3 do nothing.
        if (myNotes != null && myNotes.size() > 0) {
            if (position < myNotes.size()) {
                int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
                Note note = (Note) noteItems.get(position);
                // The last argument is false here, while showWriteNoteDialog passes true when the
                // user has no note yet.
                final NoteEditDialogFragment dialog = NoteEditDialogFragment.newInstance(note.getContent(), courseId, question.getQuestionId(), false);
                DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                    @Override
                    public DialogFragment create() {
                        return dialog;
                    }
                }, null);
            }
        }
    }

    /**
     * Returns false when the bundle, the serialized QuestionParam under EXERCISE_CONTAINER or its
     * id list is missing; on false, questionId keeps whatever value it had. The position from
     * QuestionParam must be a valid index into the id list.
     */
    private boolean parseArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        questionParam = (QuestionParam) bundle.getSerializable("EXERCISE_CONTAINER");
        if (questionParam == null) {
            return false;
        }

        questionPosition = questionParam.getPosition();
        questionIds = questionParam.getQuestionIds();
        if (questionIds == null) {
            return false;
        }

        // Example: ids [11, 42, 57] with position 1 give questionId 42.
        questionId = questionIds.get(questionPosition);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views are looked up first so that the failure message below has loadingView and
        // loadingContent to write into.
        initViews();
        if (!parseArguments()) {
            String message = getResources().getString(R.string.question_load_fail);
            showMessage(message, null);
            return;
        }

        // Header views and note lists are set up before loading, because bindQuestion sets header
        // text sizes and a question found in the local store is bound at once, within this call.
        initHeaderViews();
        initLists();
        loadQuestion(questionId);
    }

    /**
     * The note lists start empty rather than null, so loadNotes, reloadNotes and refreshNoteViews
     * can clear and fill them without null checks failing.
     */
    private void initLists() {
        noteItems = new ArrayList<>();
        myNotes = new ArrayList<>();
        otherNotes = new ArrayList<>();
    }

    /**
     * Needs getView() to be non-null, since every body view is looked up from it; the question
     * header and the bottom footer are inflated separately and added to the question list so they
     * scroll with the options.
     */
    protected void initViews() {
        loadingProgress = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loader);
        questionListView = (ListView) getView().findViewById(R.id.lv_question_body);
        loadingView = getView().findViewById(R.id.vg_quiz_body_loading);
        loadingContent = (TextView) getView().findViewById(R.id.tv_loading_content);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        questionHeaderView = inflater.inflate(R.layout.list_header_question, null);
        headerComplexText = (TextView) questionHeaderView.findViewById(R.id.tv_question_complex);

        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom, null);
        noteFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_bottom_note, null);//查看全部笔记按钮
        commitButton = (Button) bottomView.findViewById(R.id.btn_commit);
        noteListView = (ListView) bottomView.findViewById(R.id.lv_note);
        // The note list sits inside the question list's footer, so it is not marked as a scroll
        // container that the window may resize for the soft keyboard.
        noteListView.setScrollContainer(false);

        noteLayout = (LinearLayout) bottomView.findViewById(R.id.ll_note_layout);
        writeNoteButton = (TextView) bottomView.findViewById(R.id.tv_write_note);
        checkAllNoteButton = (TextView) noteFooterView.findViewById(R.id.tv_check_all_note);

        noteProgressBar = (ProgressBarCircularIndeterminate) bottomView.findViewById(R.id.pb_load_note_data);
        noteLoadingLayout = (RelativeLayout) bottomView.findViewById(R.id.rl_load_note_data);
        noNoteText = (TextView) bottomView.findViewById(R.id.tv_has_no_note_data);

        bannerAdView = (AdView) bottomView.findViewById(R.id.ad_bander);
        webBannerAdView = (AdWebView) bottomView.findViewById(R.id.ad_web_bander);//第三方广告
        bannerLayout = (LinearLayout) bottomView.findViewById(R.id.ll_banner);
        // Header and footer are added before this class sets any adapter on the question list;
        // older Android releases reject addHeaderView after setAdapter.
        questionListView.addHeaderView(questionHeaderView);
        questionListView.addFooterView(bottomView);
        // The view-all-notes footer belongs to the note list itself, so it appears after the note
        // rows.
        noteListView.addFooterView(noteFooterView);
        commitButton.setOnClickListener(clickListener);
        questionListView.setOnScrollListener(scrollListener);
        writeNoteButton.setOnClickListener(clickListener);
        checkAllNoteButton.setOnClickListener(clickListener);
        noteListView.setOnItemClickListener(new WeakNoteItemClickListener(BaseQuestionFragment.this));
    }

    /**
     * 初始化头部布局的控件
     */
    private void initHeaderViews() {
        // These header controls sit in the fragment's root layout, not in the list header inflated
        // in initViews.
        headerPositionText = (TextView) getView().findViewById(R.id.tv_header_position);
        headerTotalText = (TextView) getView().findViewById(R.id.tv_header_total);
        headerTypeText = (TextView) getView().findViewById(R.id.tv_header_question_type);
        groupLayout = (RelativeLayout) getView().findViewById(R.id.ll_group);
        groupScrollView = (ScrollView) getView().findViewById(R.id.sv_group_text);
        // The group scroll view starts at the full dialog-offset height; adjustGroupHeight later
        // shrinks it to fit the question text.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        params.height = AppUtils.getDialogOffset(getActivity());
        groupScrollView.setLayoutParams(params);
        scrollViewComplex = (TextView) getView().findViewById(R.id.tv_scroll_view_complex);
        showGroupButton = (ImageButton) getView().findViewById(R.id.ib_show_group);
        hideGroupButton = (ImageButton) getView().findViewById(R.id.ib_hide_group);
        headerLine = getView().findViewById(R.id.question_header_line);
        showGroupButton.setOnClickListener(clickListener);
        hideGroupButton.setOnClickListener(clickListener);
        // Each group button gets both listeners; touchListener returns false, so a tap still
        // reaches the click listener, and a vertical swipe toggles the group as well.
        showGroupButton.setOnTouchListener(touchListener);
        hideGroupButton.setOnTouchListener(touchListener);
    }

    /**
     * Reloads notes from the local store when UPDATE_NOTE is posted on the event bus.
     */
    @ReceiveEvents(name = "UPDATE_NOTE")
    private void updateNoteData() {
        reloadNotes();
    }

    /**
     * Clearing the click listener keeps a retry handler left from an earlier failure from firing
     * while the question loads.
     */
    private void showLoading() {
        // 隐藏题目列表，显示加载中
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // 移除监听
        loadingView.setOnClickListener(null);

        // 设置文案
        loadingContent.setText(R.string.loading);
    }

    protected void showContent() {
        // 显示题目列表，隐藏加载中
        questionListView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // 移除监听
        loadingView.setOnClickListener(null);
    }

    /**
     * onClickListener==null 则为加载提示，否则为错误提示
     *
     * @param msg           提示文字
     * @param onClickListener 错误提示监听器
     */
    private void showMessage(String msg, View.OnClickListener onClickListener) {
        // 隐藏题目列表，显示加载中
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // 隐藏进度条
        View loading = getView().findViewById(R.id.pb_loading);
        // Unlike showLoadFailure, the progress view is found through getView(), and a null
        // listener leaves any earlier listener on loadingView in place.
        loading.setVisibility(View.GONE);
        // 是否设置监听
        if (onClickListener != null) {
            loadingView.setOnClickListener(onClickListener);
        }
        // 设置文案
        loadingContent.setText(msg);
    }

    /**
     * 加载一道题目
     */
    private void loadQuestion(final int id) {
        // Tries the local store first; only when no stored question exists is a network request
        // made, and its callback binds the result.
        showLoading();

        // This local variable shadows the field and is only passed to bindQuestion; the field is
        // not assigned here.
        Question question = ExerciseDao.queryQuestion(id);
        if (question != null) {
            bindQuestion(questionParam, question);
        } else {
            requestQuestion(id);
        }
    }


    /**
     * The base version only applies the current font-size setting to the four header texts;
     * updateFontSize reapplies the same sizes when the setting changes.
     */
    protected void bindQuestion(QuestionParam questionParam, Question question) {
        headerComplexText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        headerPositionText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        headerTotalText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        headerTypeText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
    }

    /**
     * 请求失败、暂无数据 显示
     */
    protected void showLoadFailure(boolean isNetworkState, View.OnClickListener onClickListener) {
        // 隐藏题目列表，显示加载中
        questionListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // 隐藏进度条
        View loading = loadingView.findViewById(R.id.pb_loading);
        loading.setVisibility(View.GONE);
        ImageView image = (ImageView) loadingView.findViewById(R.id.iv_fail);
        TextView tipView = (TextView) loadingView.findViewById(R.id.tv_loading_tip);
        TextView contentView = (TextView) loadingView.findViewById(R.id.tv_loading_content);
        image.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        // true picks the no-network image and texts, false the load-failure image and texts; both
        // request callbacks in this class pass false.
        if (isNetworkState) {
            image.setImageResource(R.drawable.no_network);
            contentView.setText(R.string.no_network);
            tipView.setText(R.string.no_network_tip);
        } else {
            image.setImageResource(R.drawable.data_empty);
            contentView.setText(R.string.fail_load_data);
            tipView.setText(R.string.fail_load_data_tip);
        }
        // 是否设置监听
        if (onClickListener != null) {
            // The listener acts as the retry action; with null, the screen only reacts to a tap if
            // an earlier listener is still set.
            loadingView.setOnClickListener(onClickListener);
        }
    }


    /**
     * Requests an unscored question using the course, serial id, error-question type and
     * explanation flag from QuestionParam; a null model and a failed request both show the failure
     * screen with tap-to-retry for the same id.
     */
    private void requestQuestion(final int id) {
        postAction(new UnscoredQuestionRequest(questionParam.getCourseId(), id, questionParam.getSerialId(), questionParam.getErrorQuestionType(), questionParam.isSubjectiveExplain()),
                new RequestCallback<Question>() {
                    @Override
                    public void onSuccess(Question model) {
                        if (model == null) {
                            showLoadFailure(false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry switches back to the list, shows the spinner and posts
                                    // the same request again; nothing limits how many retries can
                                    // be made.
                                    showContent();
                                    loadingProgress.show();
                                    requestQuestion(id);
                                }
                            });
                            return;
                        }
                        // On success the spinner is hidden and the list is shown before the
                        // question is bound.
                        loadingProgress.hide();
                        showContent();
                        bindQuestion(questionParam, model);
                        //通知试题信息item更新收藏标记
                        EventBus.post("UPDATE_COLLECTION");
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        loadingProgress.hide();
                        showLoadFailure(false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showContent();
                                loadingProgress.show();
                                requestQuestion(id);
                            }
                        });
                    }
                }
        );
    }

    /**
     * 选中单元时做对应的处理
     */
    private void toggleOption(AdapterView<?> listView, int position) {
        // Each option list is tagged with its SubQuestion; without a tag, or when the question has
        // no sub-questions, the tap is ignored.
        SubQuestion selectedOption = (SubQuestion) listView.getTag();
        if (question.getSubQuestions() == null || question.getSubQuestions().size() <= 0 || selectedOption == null) {
            return;
        }

        // 保证选择与数据是一致的
        final SubQuestion selectQuestion = question.getSubQuestions().get(selectedOption.getIndexPosition());
        List<Boolean> selects = selectQuestion.getOptionSelects();
        // Selections are created on the first tap, all false. Objective choice types get one entry
        // per option, other objective types get none unless the type is 30, and any non-objective
        // type keeps the default of 2. Example: a choice with 4 options starts as [false, false,
        // false, false].
        if (selects == null) {
            int optionCount = 2;
            if (QuestionType.isObjective(selectQuestion.getType())) {
                if (QuestionType.isChoice(selectQuestion.getType())) { // 单项或者多项选择
                    optionCount = selectQuestion.getOptions().size();
                } else if (selectQuestion.getType() != 30) {
                    optionCount = 0;
                }
            }

            selects = new ArrayList<>();
            for (int i = 0; i < optionCount; i++) {
                selects.add(false);
            }
            question.getSubQuestions().get(selectedOption.getIndexPosition()).setOptionSelects(selects);
        }

        // 处理选中
        if (selectQuestion.isSingleChoice()) { // 单项选择
            // Single choice flips the tapped entry, then clears every other true entry. Example:
            // [F, T, F, F] with a tap on 2 becomes [F, F, T, F]; a second tap on 2 leaves all
            // false.
            selects.set(position, !selects.get(position));

            for (int i = 0; i < selects.size(); i++) {
                boolean b = selects.get(i);
                if (b && i != position) {
                    selects.set(i, false);
                }
            }
        } else { // 多项选择
            // Multiple choice only flips the tapped entry, so several entries can be true at once.
            selects.set(position, !selects.get(position));
        }
        // The adapter index is found with indexOf on the sub-question list, which holds the same
        // object fetched above.
        subQuestionAdapter.updateSubQuestion(question.getSubQuestions().indexOf(selectQuestion), selectQuestion);

        // 检查答案
        question.checkAnswer(selectQuestion, position, selects.get(position));

        //保存答案选择状态
        UserAnswer userAnswer = question.getUserAnswer();

        // For base type 50 the answer counts as DONE when any sub-question has a selection; for
        // other types only the tapped sub-question decides, so clearing its last selection sets
        // the state back to NONE.
        if (question.getBaseQuestionType() == 50) {
            boolean hasSub = false;
            for (SubQuestion subQuestion : question.getSubQuestions()) {
                List<Boolean> optionSelects = subQuestion.getOptionSelects();
                if (optionSelects != null && optionSelects.contains(true)) {
                    hasSub = true;
                    break;
                }
            }
            if (hasSub) {
                userAnswer.setAnswerState(AnswerState.DONE);
            } else {
                userAnswer.setAnswerState(AnswerState.NONE);
            }
        } else {
            if (!selectQuestion.getOptionSelects().contains(true)) {
                userAnswer.setAnswerState(AnswerState.NONE);
            } else {
                userAnswer.setAnswerState(AnswerState.DONE);
            }
        }

        // For a standalone single-choice question, once the answer is DONE its option list, found
        // by its SubQuestion tag, is disabled and given a white selector, so it takes no more taps
        // and shows no press highlight.
        ListView l = (ListView) questionListView.findViewWithTag(selectQuestion);
        if (selectQuestion.isSingleChoice() && !question.isGroup() && AnswerState.DONE == userAnswer.getAnswerState() && l != null) {
            l.setEnabled(false);
            l.setSelector(R.color.white);
        }
        // 若是单项且是一个题目
        if (selectQuestion.isSingleChoice() && !question.isGroup()) {
            // Elapsed seconds are truncated: a start at 10,000 ms and an answer at 35,500 ms
            // record 25 seconds.
            answerTimeMillis = System.currentTimeMillis();
            userAnswer.setCostSeconds((int) ((answerTimeMillis - startTimeMillis) / 1000));
            userAnswer.setShowExplanation(true); // 单项选择的题目不需要提交，因此在这里将题目设置为已提交
        }

        // 选中单元时提交按钮可用
        commitButton.setEnabled(true);

        // The answer and the selections held on the question are both saved before the subclass
        // hook runs.
        userAnswer.save();
        question.save();
        onAnswerUpdated();
    }

    /**
     * Returns false with no message when there is no user answer or no sub-answers; otherwise the
     * first empty sub-answer shows the unfinished toast and returns false, so at most one toast
     * appears per check.
     */
    private boolean hasAllSubAnswers() {
        if (question.getUserAnswer() == null || question.getUserAnswer().getSubUserAnswers() == null || question.getUserAnswer().getSubUserAnswers().size() <= 0) {
            return false;
        }

        for (UserAnswer.SubUserAnswer subUserAnswer : question.getUserAnswer().getSubUserAnswers()) {
            if (!TextUtils.isEmpty(subUserAnswer.getAnswer())) {
                continue;
            }

            final String message = getString(R.string.exercise_un_done);
            showToast(message);
            return false;
        }

        return true;
    }

    private void onButtonClick(View v) {
        int vId = v.getId();
        // Opening the group hides the show button and the header line at once, while closing fades
        // them back in.
        if (vId == R.id.ib_show_group) {// 显示群组布局，隐藏按钮
            toggleGroup(true);
            setGroupButtonsVisible(false);
        } else if (vId == R.id.ib_hide_group) {// 隐藏群组布局，显示按钮
            toggleGroup(false);
            animateGroupButtons(true);
        } else if (vId == R.id.btn_commit) {//提交答案
            // Subject questions commit only when every sub-answer is filled; other questions
            // commit at once. A commit records the elapsed seconds and sets showExplanation, which
            // is the flag that later lets notes and the banner appear.
            if (question.isSubjectQuestion()) {
                if (hasAllSubAnswers()) {
                    answerTimeMillis = System.currentTimeMillis();
                    int costSeconds = (int) ((answerTimeMillis - startTimeMillis) / 1000);
                    question.getUserAnswer().setCostSeconds(costSeconds);
                    question.getUserAnswer().setShowExplanation(true);
                    // 重绘界面
                    onAnswerUpdated();
                }
            } else {
                answerTimeMillis = System.currentTimeMillis();
                int costSeconds = (int) ((answerTimeMillis - startTimeMillis) / 1000);
                question.getUserAnswer().setCostSeconds(costSeconds);
                question.getUserAnswer().setShowExplanation(true);
                // 重绘界面
                onAnswerUpdated();
            }
        } else if (vId == R.id.tv_check_all_note) { // 查看全部笔记
            // Opens the full note list as a dialog for the current course and question.
            final NoteFragment noteFragment = NoteFragment.newInstance(AssistModule.INSTANCE.getUserState().getCourseId(), question.getQuestionId());
            DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return noteFragment;
                }
            }, "");
        } else if (vId == R.id.tv_write_note) { // 写笔记
            // Users who are not registered get the login dialog instead of the note editor.
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AppUtils.showLoginDialog(getChildFragmentManager());
            } else {
                showWriteNoteDialog();
            }
        }
    }

    /**
     * 点击写笔记 显示Dialog
     */
    private void showWriteNoteDialog() {
        // When the user has notes, the first one fills the editor and the first-write flag is
        // false; otherwise the editor starts empty and the flag is true.
        boolean isFirstWriteNote = true; // 是否是第一次写笔记
        if (myNotes != null && myNotes.size() > 0) {
            isFirstWriteNote = false;
        }
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        String myNoteContent = "";
        if (myNotes != null && myNotes.size() > 0) {
            Note myNote = myNotes.get(0);
            myNoteContent = myNote.getContent();
        }

        final NoteEditDialogFragment dialog = NoteEditDialogFragment.newInstance(myNoteContent, courseId, question.getQuestionId(), isFirstWriteNote);
        DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                return dialog;
            }
        }, null);
    }

    /**
     * Detects a vertical swipe on the group buttons: horizontal travel over 200 px cancels it, an
     * upward swipe closes the group and a downward one opens it. Example: down at y=300 and up at
     * y=120 closes the group; equal y values do nothing.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    if (Math.abs(touchDownX - touchUpX) > 200) {
                        break;
                    }

                    if (touchDownY - touchUpY > 0) { // 向上
                        toggleGroup(false);
                        animateGroupButtons(true);

                    } else if (touchDownY - touchUpY < 0) { // 向下
                        toggleGroup(true);
                        setGroupButtonsVisible(false);
                    }
                    break;
            }
            // Returning false leaves the event to the button, so the click listener still runs
            // after the swipe handling.
            return false;
        }
    };

    /**
     * Opening slides the layout down from one of its own heights above, and only from INVISIBLE.
     * The second branch checks only visibility, so any call on a VISIBLE layout, even with opening
     * true, slides it up and hides it; a GONE layout is left alone.
     */
    protected void toggleGroup(boolean opening) {
        if (opening && groupLayout.getVisibility() == View.INVISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            groupLayout.setVisibility(View.VISIBLE);
            adjustGroupHeight();
            // The question text is rendered again into the group's own text view each time the
            // group opens.
            ComplexBodyRenderer.render(scrollViewComplex, 0, question.getComplexBody(), getActivity(), true);

        } else if (groupLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            animation.setDuration(400);
            groupLayout.startAnimation(animation);
            // INVISIBLE, not GONE, is the state the opening branch checks for, so a closed group
            // can be opened again.
            groupLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fades the show button in or out over 400 ms and switches the header line along with it.
     */
    private void animateGroupButtons(boolean visible) {
        if (visible) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(400);
            showGroupButton.startAnimation(animation);
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(400);
            showGroupButton.startAnimation(animation);
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the same visibility change as animateGroupButtons, without animation.
     */
    protected void setGroupButtonsVisible(boolean visible) {
        if (visible) {
            showGroupButton.setVisibility(View.VISIBLE);
            headerLine.setVisibility(View.VISIBLE);
        } else {
            showGroupButton.setVisibility(View.GONE);
            headerLine.setVisibility(View.GONE);
        }
    }

    /**
     * The group scroll view gets the header text's height plus 10 dp, capped at the dialog offset.
     * Example: a 300 px text, 10 dp = 20 px on a 2x screen and a 500 px cap give 320 px; a 700 px
     * text is capped at 500 px.
     */
    private void adjustGroupHeight() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupScrollView.getLayoutParams();
        int maxHeight = AppUtils.getDialogOffset(getActivity());
        int textHeight = headerComplexText.getHeight() + DensityUtils.dpToPx(getActivity(), 10);
        layoutParams.height = textHeight <= maxHeight ? textHeight : maxHeight;
        groupScrollView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化笔记
     */
    protected void loadNotes() {
        // The note area is made visible only once the explanation is shown, but the request below
        // is sent in either case.
        if (question.getUserAnswer() != null) {//答案非空
            if (question.getUserAnswer().isShowExplanation()) {//提交答案显示笔记
                noteListView.setVisibility(View.VISIBLE);
                noteLayout.setVisibility(View.VISIBLE);
            }
        }
        noteProgressBar.show();

        // Notes are split by their type string; notes with any other type are dropped, and a null
        // or empty list keeps the notes already held. Any success also marks the question as
        // having fetched note data and saves it.
        postAction(new NoteListRequest(questionId, 3), new RequestCallback<NoteListResult>() {
            @Override
            public void onSuccess(NoteListResult model) {
                BaseQuestionFragment.this.question.setHasGetNoteData(true);
                BaseQuestionFragment.this.question.save();
                if (model != null) {
                    List<Note> noteList = model.getNoteList();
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
                refreshNoteViews();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // A failure still refreshes, so the views match whatever notes are already held.
                refreshNoteViews();
            }
        });
    }

    /**
     * Rebuilds noteItems as all own notes followed by the first three notes from others. Example:
     * 1 own and 5 other notes give 4 rows.
     */
    private void refreshNoteViews() {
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

        if (noteItems != null && noteItems.size() > 0) {

            noteLoadingLayout.setVisibility(View.GONE);
            // The adapter is created once around noteItems itself, so later calls only clear and
            // refill that list and notify the adapter.
            if (noteAdapter == null) {
                noteAdapter = new NoteAdapter(getActivity(), noteItems);
                noteListView.setAdapter(noteAdapter);
                noteAdapter.setZanListener(noteDiggListener);
                noteAdapter.setLoginListener(noteLoginListener);

            } else {
                noteAdapter.notifyDataSetChanged();
            }

        } else {
            // With no rows the spinner is hidden and the no-notes text is shown; with rows the
            // whole loading layout is hidden.
            noteProgressBar.setVisibility(View.GONE);
            noNoteText.setVisibility(View.VISIBLE);
        }
        // Notes and the banner appear only after the explanation is shown; otherwise both note
        // views are hidden even if rows exist.
        if (question.getUserAnswer() != null && question.getUserAnswer().isShowExplanation()) {
            noteLayout.setVisibility(View.VISIBLE);
            if (noteListView != null) {
                noteListView.setVisibility(View.VISIBLE);
            }
            showBanner();
        } else {
            noteListView.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
        }
        if (subQuestionAdapter != null) {
            subQuestionAdapter.notifyDataSetChanged();
        }
    }

    @ReceiveEvents(name = "UPDATE_NOTE")
    private void upDateNote() {
        reloadNotes();
    }

    /**
     * Forwards onZanClick from a note row to diggNote.
     */
    private static class WeakNoteDiggListener implements NoteAdapter.NoteItemListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public WeakNoteDiggListener(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onZanClick(Note note) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.diggNote(note);
            }

        }
    }

    /**
     * Forwards the adapter's login-required callback to showLoginDialog.
     */
    private static class WeakNoteLoginListener implements NoteAdapter.NoteDiggListener {
        WeakReference<BaseQuestionFragment> fragmentRef;

        public WeakNoteLoginListener(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoginRequired() {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showLoginDialog();
            }

        }
    }

    private NoteAdapter.NoteItemListener noteDiggListener = new WeakNoteDiggListener(BaseQuestionFragment.this);

    /**
     * Sends a digg request for the note's author on this question. A result of 3 flips the user's
     * digg flag and moves the count by one: a count of 7 with the flag set becomes 6 with the flag
     * cleared. Any non-null result also restyles the row's digg text, found by its userId tag,
     * saves the note and refreshes the adapter.
     */
    public void diggNote(final Note note) {
        loadingProgress.show();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();

        postAction(new DiggNoteRequest(courseId, String.valueOf(note.getUserId()), question.getQuestionId()), new RequestCallback<RequestIntResult>() {
            @Override
            public void onSuccess(RequestIntResult model) {
                loadingProgress.hide();
                if (model != null) {
                    if (model.getResult() == 3) {
                        if (note.isHasUserDigg()) {
                            note.setDigCount(note.getDigCount() - 1);
                        } else {
                            note.setDigCount(note.getDigCount() + 1);
                        }
                        note.setHasUserDigg(!note.isHasUserDigg());
                    }
                    TextView diggText = (TextView) noteListView.findViewWithTag(note.getUserId());
                    if (diggText != null) {
                        if (note.isHasUserDigg()) {
                            diggText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.color_note_zan_click_bg));
                            diggText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_has_zan));
                        } else {
                            diggText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.color_note_zan_normal_bg));
                            diggText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_not_zan));
                        }

                    }
                    note.save();
                    noteAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingProgress.hide();
                // A failure hides the spinner, shows the request error text and changes no note.
                showToast(error.getMessage());
            }
        });
    }

    private NoteAdapter.NoteDiggListener noteLoginListener = new WeakNoteLoginListener(BaseQuestionFragment.this);

    public void showLoginDialog() {
        AppUtils.showLoginDialog(getChildFragmentManager());
    }

    /**
     * 编辑完笔记刷新笔记列表数据
     */
    protected void reloadNotes() {
        // Runs only after the explanation is shown; it reads notes for the current user, question
        // and course from the local store through a restarted loader, so a repeated call replaces
        // the earlier query.
        if (question.getUserAnswer() != null) {
            if (question.getUserAnswer().isShowExplanation()) {
                final WhereCondition noteWhere = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUid()).and("questionId", question.getQuestionId()).and("courseId", AssistModule.INSTANCE.getUserState().getCourseId());
                getLoaderManager().restartLoader(generateLoaderId(), null, new ModelLoader<>(Note.class, new ResultCallback<List<Note>>() {
                    @Override
                    public void onResult(List<Note> result) {
                        // Each list is replaced only when the store returned notes of that type,
                        // so a type missing from the result, or an empty result, keeps the earlier
                        // contents.
                        if (result != null && result.size() > 0) {
                            List<Note> tempMyNotes = new ArrayList<>();
                            List<Note> tempOtherNotes = new ArrayList<>();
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

                        // The note layout is made visible before the rebuild; refreshNoteViews
                        // then sets the final visibility from showExplanation.
                        noteLayout.setVisibility(View.VISIBLE);
                        refreshNoteViews();
                    }
                }).setSelection(noteWhere.getClause(), noteWhere.getArgs()));
            }
        }
    }

    /**
     * Runs only after the explanation is shown, and also on UPDATE_QUESTION_AD. A first-party ad
     * from BaseExerciseFragment.currentAd comes first and hides the web banner; without one, the
     * third-party banner is tried.
     */
    @ReceiveEvents(name = "UPDATE_QUESTION_AD")
    private void showBanner() {
        if (question.getUserAnswer() != null) {
            if (question.getUserAnswer().isShowExplanation()) {

                Advertisement ad = BaseExerciseFragment.currentAd;
                if (ad != null) {
                    webBannerAdView.setVisibility(View.GONE);
                    // 6 is the same ad type that closeAd checks before hiding this banner.
                    bannerAdView.showItems(ad.getItems(), 6);
                    bannerLayout.setVisibility(View.VISIBLE);
                } else {
                    bannerAdView.setVisibility(View.GONE);
                    showThirdPartyAd();
                }
            }
        }
    }

    /**
     * Hides the banner layout only for ad type 6, the type passed to both banner views in this
     * class.
     */
    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int adType) {
        if (6 == adType) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a list of display or click reports and ignores the outcome; the list must be an
     * ArrayList, because it is cast before being passed to the request.
     */
    private void reportAdEvents(List<String> reportList) {
        postAction(new AdReportRequest((ArrayList<String>) reportList), new RequestCallback<None>() {
            @Override
            public void onSuccess(None model) {

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }

    /**
     * Routes the web banner's click and display reports to reportAdEvents through a weak reference
     * to the fragment.
     */
    protected static class WeakAdListener implements IThirdAdListener {

        private WeakReference<BaseQuestionFragment> fragmentRef;


        public WeakAdListener(BaseQuestionFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void reportClick(List<String> clickList) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.reportAdEvents(clickList);
            }

        }

        @Override
        public void reportDisplay(List<String> receiveList) {
            BaseQuestionFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.reportAdEvents(receiveList);
            }
        }
    }

    /**
     * Returns early when the banner layout is already visible, so a first-party ad or an earlier
     * third-party banner is not replaced; otherwise shows the shared third-party result only if it
     * has display data.
     */
    private void showThirdPartyAd() {
        AdResDealResult adResult = BaseExerciseFragment.currentAdResult;
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (adResult != null && adResult.getAdDisplayDataList() != null && adResult.getAdDisplayDataList().size() > 0) {
            webBannerAdView.showAds(adResult, 6);
            webBannerAdView.setiThirdAdListener(new WeakAdListener(BaseQuestionFragment.this));
            bannerLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Stores the new font index, lets both adapters rebind, then reapplies the header sizes that
     * bindQuestion sets.
     */
    @ReceiveEvents(name = "UPDATE_FONT_SIZE")
    private void updateFontSize(int currentFontSize) {
        FontThemeHelper.setFontIndex(currentFontSize);
        if (subQuestionAdapter != null) {
            subQuestionAdapter.notifyDataSetChanged();
        }
        if (noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
        }
        headerComplexText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_16));
        headerPositionText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        headerTotalText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_14));
        headerTypeText.setTextSize(FontThemeHelper.getFontSize(getActivity(), R.styleable.FontSize_font_size_10));
    }

    /**
     * Rebinds every sub-question row when UPDATE_QUESTION_ICON is posted.
     */
    @ReceiveEvents(name = "UPDATE_QUESTION_ICON")
    private void updateQuestionIcon() {
        if (subQuestionAdapter != null) {
            subQuestionAdapter.refreshAll();
        }
    }

    /**
     * Called after each option tap in toggleOption and after a successful commit in onButtonClick.
     */
    protected abstract void onAnswerUpdated();

    protected abstract void onListScrolled();

    /**
     * Called from afterInputQueAnswer once an input answer for this question is finished but not
     * yet committed.
     */
    protected abstract void onAnswerCompleted();


    /**
     * 用户输入完答案后通知
     */
    @ReceiveEvents(name = "AFTER_INPUT_QUESTION_ANSWER")
    private void afterInputQueAnswer(int questionId) {
        // Reacts only to events for this fragment's question, and only when the answer shows its
        // explanation but is not yet committed.
        if (this.questionId == questionId) {
            UserAnswer userAnswer = question.getUserAnswer();
            if (userAnswer != null && !userAnswer.isCommit() && userAnswer.isShowExplanation()) {
                if (this.questionId == questionId) {
                    onAnswerCompleted();
                }
            }
        }
    }

    /**
     * 更新提交按钮文字
     */
    protected void updateBottomButtons() {

        // Needs a non-null user answer. Once the explanation is shown the commit button is hidden
        // and, in the error-question screen, errorQuestionBar is shown; this class never assigns
        // errorQuestionBar.
        if (question.getUserAnswer().isShowExplanation()) {
            commitButton.setVisibility(View.GONE);
            if (getActivity() instanceof ErrorQuestionExerciseActivity) {
                errorQuestionBar.setVisibility(View.VISIBLE);

            }
        } else {
            if (getActivity() instanceof ErrorQuestionExerciseActivity) {
                errorQuestionBar.setVisibility(View.GONE);
            }
            // A non-objective first sub-question gets an enabled commit button with the subjective
            // label. Other questions that are not single choice show the button, enabled only once
            // something is answered, and single choice hides it because a tap in toggleOption
            // already counts as a commit.
            if (question.getSubQuestions() != null && question.getSubQuestions().size() > 0 && !question.getSubQuestions().get(0).isObjective()) {
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setEnabled(true);
                commitButton.setText(getString(R.string.subjective_commit_answer));

            } else if (question.getUserAnswer().getAnswerState() != AnswerState.NONE && !QuestionType.isSingleChoice(question.getBaseQuestionType())) {
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setEnabled(true);
            } else if (!QuestionType.isSingleChoice(question.getBaseQuestionType())) {
                commitButton.setVisibility(View.VISIBLE);
            } else {
                commitButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Input-method references to this context are cleared, and the note list is removed from
        // the decor view's touch-mode listeners, before the superclass runs its own teardown.
        clearInputMethodViews(getContext());
        Log.d(BaseQuestionFragment.class.getSimpleName(), "onDestroy");
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnTouchModeChangeListener(noteListView);
        super.onDestroy();
    }

    /**
     * 清除InputMethodManager中仍引用该Context的View.
     */
    public static void clearInputMethodViews(Context context) {
        // Uses reflection on the three named InputMethodManager fields: a field holding a view
        // from this context is set to null, a null or non-view value is skipped, and a view from
        // another context ends the loop at once. Errors such as a field missing on some Android
        // release are printed and the next field is tried.
        if (null == context) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        String[] clearFields = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < clearFields.length; i++) {
            String fieldStr = clearFields[i];
            try {
                Field field = imm.getClass().getDeclaredField(fieldStr);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object filedObj = field.get(imm);
                if (filedObj != null && filedObj instanceof View) {
                    View fieldView = (View) filedObj;
                    if (fieldView.getContext() == context) {
                        field.set(imm, null);
                    } else {
                        return;
                    }
                } else {
                    continue;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Only delegates to the superclass.
        super.onPause();
    }
}
