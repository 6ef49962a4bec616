/*
 * Lets the user write a course review in one of two modes that share a single text field, chosen
 * by the IS_COMMENT_EDIT flag: a scored main review keyed by course id, or an additional review
 * keyed by an evaluation id. A text watcher enables the publish buttons only for non-blank text
 * and shows how many of the 500 characters remain. Publishing sanitizes the text, checks it and
 * the network, then posts a request. On success it shows a toast, posts UPDATE_EVALUATE_DATA on
 * the EventBus and dismisses.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.request.AdditionalEvaluateRequest;
import com.nd.android.lesson.request.CourseEvaluateRequest;
import com.nd.android.lesson.util.TextSanitizer;
import com.nd.android.lesson.view.widget.StarScoreView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

/**
 * 评论Fragment
 */
public class CommentEditDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    /**
     * The limit is enforced by the LengthFilter set in findViews, and the watcher counts the
     * remaining characters down from it.
     */
    private final int maxLength = 500;

    ProgressBarCircularIndeterminate loadingBar;
    // 主评论
    TextView cancelButton;
    StarScoreView scoreView;
    TextView publishButton;
    RelativeLayout courseEvaluateLayout;

    // 补充评论
    TextView additionalCancelButton;
    TextView additionalPublishButton;
    TextView limitCountText;
    RelativeLayout additionalLayout;

    // 通用
    EditText contentEdit;
    RelativeLayout commentLayout;
    private View outsideView;

    private int courseId;
    /**
     * Passed to AdditionalEvaluateRequest in the additional mode; courseId is used only by the
     * main review request.
     */
    private int evaluateId;

    public CommentEditDialogFragment() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_course_comment_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resizes the window for the soft keyboard and opens the keyboard when the dialog appears,
        // so the edit field stays usable.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Saved state is used if it holds COURSE_ID, otherwise the arguments. Either bundle must hold
        // COURSE_ID, EVALUATE_ID and IS_COMMENT_EDIT; missing ints read as 0 and a missing flag as
        // false.
        if (null == savedInstanceState || !savedInstanceState.containsKey("COURSE_ID")) {
            savedInstanceState = getArguments();
        }
        // findViews must come before bindListeners, which attaches listeners to the views it looks
        // up; both rely on getView() already existing.
        findViews();
        bindListeners();
        this.courseId = savedInstanceState.getInt("COURSE_ID");
        this.evaluateId = savedInstanceState.getInt("EVALUATE_ID");
        // Only one panel is visible at a time; the hidden panel's buttons still exist and get
        // listeners.
        if (savedInstanceState.getBoolean("IS_COMMENT_EDIT")) {
            courseEvaluateLayout.setVisibility(View.VISIBLE);
            additionalLayout.setVisibility(View.GONE);
        } else {
            courseEvaluateLayout.setVisibility(View.GONE);
            additionalLayout.setVisibility(View.VISIBLE);
        }
        // The visible panel consumes every touch, so taps inside it are not passed to views
        // beneath it.
        courseEvaluateLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        additionalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    private void bindListeners() {

        cancelButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        additionalCancelButton.setOnClickListener(this);
        additionalPublishButton.setOnClickListener(this);
        outsideView.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, and both publish buttons are toggled
                // together whichever panel is shown.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    publishButton.setEnabled(true);
                    additionalPublishButton.setEnabled(true);
                } else {
                    publishButton.setEnabled(false);
                    additionalPublishButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Since the LengthFilter caps input at 500, this branch runs exactly when the text
                // is full and shows the too-long toast.
                if (s.length() >= maxLength) {
                    Toast.makeText(getActivity(), getString(R.string.sorry_is_too_long), Toast.LENGTH_SHORT).show();
                    limitCountText.setText(String.valueOf(maxLength - contentEdit.getText().length()));
                }
                // Remaining characters; for example, 480 typed gives 20. At 0 the counter turns
                // exercise_red, otherwise it uses the themed gray.
                int currentCount = maxLength - contentEdit.getText().length();
                limitCountText.setText(String.valueOf(currentCount));
                if (currentCount == 0) {
                    limitCountText.setTextColor(getResources().getColor(R.color.exercise_red));
                } else {
                    limitCountText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                }
            }
        });
    }

    private void findViews() {
        loadingBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        // 评论
        cancelButton = (TextView) getView().findViewById(R.id.tv_cancle);
        scoreView = (StarScoreView) getView().findViewById(R.id.bsv_score);
        publishButton = (TextView) getView().findViewById(R.id.tv_publish);
        courseEvaluateLayout = (RelativeLayout) getView().findViewById(R.id.rl_course_evaluate);
        // 补充评论
        additionalCancelButton = (TextView) getView().findViewById(R.id.tv_additional_cancle);
        additionalPublishButton = (TextView) getView().findViewById(R.id.tv_additonal_publish);
        limitCountText = (TextView) getView().findViewById(R.id.tv_limit_count);
        additionalLayout = (RelativeLayout) getView().findViewById(R.id.rl_additonal_evaluate);
        // 输入框
        contentEdit = (EditText) getView().findViewById(R.id.et_course_evaluate);
        // Input past 500 characters is rejected as it is typed or pasted.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        contentEdit.setFilters(filters);

        commentLayout = (RelativeLayout) getView().findViewById(R.id.rl_comment);
        outsideView = getView().findViewById(R.id.view_out_side);
    }

    @Override
    protected int getAnimStyle() {
        return 0;
    }

    /**
     * Both cancel buttons and the outside view dismiss. The publish actions validate the sanitized
     * string from TextSanitizer, not the raw text.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_cancle == id || R.id.tv_additional_cancle == id
                || R.id.view_out_side == id) {
            dismissAllowingStateLoss();
        } else if (R.id.tv_publish == id) {
            publishComment(scoreView.getScore(), TextSanitizer.sanitize(contentEdit.getText().toString()));
        } else if (R.id.tv_additonal_publish == id) {
            publishAdditionalComment(evaluateId, TextSanitizer.sanitize(contentEdit.getText().toString()));
        }
    }

    /**
     * Checks empty content first and connectivity second; the loading bar is shown only after both
     * pass, and each callback path hides it.
     */
    private void publishComment(int score, String content) {
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.evaluate_wrong_input));
        } else if (!AppUtils.isNetworkConnected(getActivity())) {
            showMessage(getString(R.string.no_net_please_check_setting));
        } else {
            loadingBar.show();
            // On success, EventBus posts "UPDATE_EVALUATE_DATA" so listeners reload reviews. On
            // failure the error is shown and the dialog stays open with the typed text.
            postAction(new CourseEvaluateRequest(courseId, score, content), new RequestCallback<CourseEvaluate>() {
                @Override
                public void onSuccess(CourseEvaluate response) {
                    loadingBar.hide();
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.course_evaluate_release_success), Toast.LENGTH_SHORT).show();
                    EventBus.post("UPDATE_EVALUATE_DATA");
                    dismissAllowingStateLoss();
                }

                @Override
                public void onFail(RequestCallback.RequestError e) {
                    loadingBar.hide();
                    CommentEditDialogFragment.this.showMessage(e.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as publishComment, but with no score and keyed by evaluateId. Unlike the main
     * review, a failure dismisses the dialog before showing the error, so the typed text is lost.
     */
    private void publishAdditionalComment(int evaluateId, String content) {
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.evaluate_wrong_input));
        } else if (!AppUtils.isNetworkConnected(getActivity())) {
            showMessage(getString(R.string.no_net_please_check_setting));
        } else {
            loadingBar.show();
            postAction(new AdditionalEvaluateRequest(evaluateId, content), new RequestCallback<CourseEvaluate>() {
                @Override
                public void onSuccess(CourseEvaluate response) {
                    loadingBar.hide();
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.additional_course_evaluate_release_success), Toast.LENGTH_SHORT).show();
                    EventBus.post("UPDATE_EVALUATE_DATA");
                    dismissAllowingStateLoss();
                }

                @Override
                public void onFail(RequestCallback.RequestError e) {
                    loadingBar.hide();
                    dismissAllowingStateLoss();
                    CommentEditDialogFragment.this.showMessage(e.getMessage());
                }
            });
        }
    }

}
