/*
 * Form for writing a course evaluation: a star score plus a text of at most 500 characters. A text
 * watcher enables the header send button only for non-blank text and keeps a counter of the
 * characters left. Sending sanitizes the text, checks it and the network, and submits on an io
 * thread. On success it tells the host through OnCommentListener that a comment now exists,
 * passing no evaluation so the host loads it anew.
 */
package com.nd.android.lesson.view.evaluate;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.nd.android.lesson.util.TextSanitizer;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.facade.CourseEvaluateApi;
import com.nd.android.lesson.view.widget.StarScoreView;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.base.FragmentArgsBuilder;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import rx.functions.Action1;

/**
 * 课程评论编辑界面
 */
public class CommentEditFragment extends BaseFragment implements View.OnClickListener {

    @Restore("COURSE_ID")
    private int courseId;
    /**
     * Only changes the header title.
     */
    @Restore("is_book")
    private boolean isBook;
    ProgressBarCircularIndeterminate loadingView;
    StarScoreView scoreView;
    TextView headerRightView;
    TextView limitCountView;
    EditText contentEdit;
    TextView headerTitleView;
    /**
     * Set in onAttach only when the host implements OnCommentListener; it is used after a
     * successful submit.
     */
    private OnCommentListener listener;
    /**
     * The input filter and the counter both use this cap.
     */
    private final int maxLength = 500;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment_edit;
    }

    public static CommentEditFragment newInstance(int courseId, boolean isBook) {
        // The arguments use the same keys that the @Restore fields read.
        return (CommentEditFragment) FragmentArgsBuilder.of(new CommentEditFragment()).put("COURSE_ID", courseId).put("is_book", isBook).build();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        loadingView = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        scoreView = (StarScoreView) getView().findViewById(R.id.bsv_score);
        headerRightView = (TextView) getView().findViewById(R.id.tv_header_right);
        limitCountView = (TextView) getView().findViewById(R.id.tv_limit_count);
        contentEdit = (EditText) getView().findViewById(R.id.et_course_evaluate);
        headerTitleView = (TextView) findView(R.id.tv_header_title);
        // The length filter stops input at 500 characters, so the counter below never goes
        // negative.
        contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        // The keyboard opens as the form appears and is hidden again after a successful submit.
        showKeyboard();
        if (isBook) {
            headerTitleView.setText("请对教材做出评价");
        }
    }

    private void bindListeners() {
        headerRightView.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty; for example, "   " leaves the send button
                // disabled.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    headerRightView.setEnabled(true);
                } else {
                    headerRightView.setEnabled(false);
                }
            }

            @Override public void afterTextChanged(Editable s) {
                // This runs on every change that leaves the text at the cap, so a full text shows
                // the toast again on each edit.
                if (s.length() >= maxLength) {
                    final Toast toast = Toast.makeText(getActivity(), getString(R.string.sorry_is_too_long), Toast.LENGTH_SHORT);
                    toast.show();
                    limitCountView.setText(String.valueOf(maxLength - contentEdit.getText().length()));
                }

                // Remaining count: 480 typed characters give 20. At 0 the counter turns red;
                // otherwise it uses the theme gray.
                int lineLimitCount = maxLength - contentEdit.getText().length();
                limitCountView.setText(String.valueOf(lineLimitCount));
                if (lineLimitCount == 0) {
                    limitCountView.setTextColor(getResources().getColor(R.color.exercise_red));
                } else {
                    limitCountView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_header_right) {
            // The score is read at tap time, and the text is sanitized before submitComment checks
            // it for emptiness.
            submitComment(scoreView.getScore(), TextSanitizer.sanitize(contentEdit.getText().toString()));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCommentListener) {
            listener = (OnCommentListener) context;
        }
    }

    private void submitComment(int score, String content) {
        // Text that is empty after sanitizing is rejected with a message, and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.evaluate_wrong_input));
            return;
        }
        if (!AppUtils.isNetworkConnected((Context) getActivity())) {
            showMessage(getString(R.string.no_net_please_check_setting));
            return;
        }
        loadingView.show();
        // The request runs on an io thread, and both callbacks run on the main thread because they
        // touch views.
        CourseEvaluateApi.submitCourseEvaluateRx(score, courseId, content).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<CourseEvaluate>() {
            @Override
            public void call(CourseEvaluate courseEvaluate) {
                loadingView.hide();
                showMessage(getString(R.string.course_evaluate_release_success));
                hideKeyboard();
                // Passing null makes the host's MyEvaluateFragment load the new evaluation from
                // the server rather than reuse the response.
                listener.onCommentChanged(true, null);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingView.hide();
                // On failure the form keeps its text, so the user can send again.
                showMessage(throwable.getMessage());
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard closes whichever view has focus.
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This toggles rather than forces the keyboard, so the result depends on whether it is
            // already open.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Implemented by the hosting activity; hasComment tells it which content to show next.
     */
    public interface OnCommentListener {
        void onCommentChanged(boolean hasComment, CourseEvaluate courseEvaluate);
    }
}
