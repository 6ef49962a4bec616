/*
 * Full-screen dialog in which the user describes a fault in one exercise question and ticks one or
 * more error types, then sends both with the course and question ids in a single request. The ids
 * arrive through the arguments bundle that newInstance fills, and are read back into the @Restore
 * fields under the same keys. The text watcher decides whether the submit view responds, the check
 * boxes keep selectedErrorTypes in step, and submit checks both before setLoading locks the form
 * for the request. Resuming and dismissing the dialog post bus events about a timer.
 */
package com.up91.android.exercise.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SubmitErrorReportRequest;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;

public class ReportErrorFragment extends AssistDialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Restore("EXERCISE_COURSE_ID")
    int courseId;
    @Restore("EXERCISE_QUESTION_ID")
    int questionId;
    /**
     * Codes of the ticked check boxes, in tick order, with no duplicates; it is sent as is with
     * the report, so an empty list stops submit.
     */
    ArrayList<Integer> selectedErrorTypes = new ArrayList<Integer>();

    /**
     * Parallel to errorTypeLabels: the check box for label i is tagged with code i, so this array
     * must be at least as long as the labels array.
     */
    int[] errorTypeCodes;
    String[] errorTypeLabels;
    ImageButton backButton;
    TextView submitButton;
    ProgressBar loadingView;
    EditText contentEditText;
    FlowLayout errorTypeContainer;

    /**
     * Runs on every edit of the description and is the only place the submit view gets or loses
     * its click listener, so until something is typed a tap on it reaches no handler.
     */
    TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Empty text greys the submit view and drops its listener.
            if (s.length() <= 0) {
                submitButton.setClickable(false);
                submitButton.setOnClickListener(null);
                submitButton.setTextColor(getResources().getColor(
                        R.color.report_error_send_no));
                submitButton.setBackgroundResource(R.drawable.normal_selector);
                contentEditText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_black38));
            } else {
                // Reaching 100 characters only shows a warning on each further edit; the text is
                // not cut and submit stays enabled.
                if (s.length() >= 100) {
                    showMessage(getResources().getString(
                            R.string.sorry_input_too_long));
                }

                submitButton.setClickable(true);
                submitButton.setOnClickListener(ReportErrorFragment.this);
                submitButton.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.send_color));
                contentEditText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
            }
        }
    };

    public static ReportErrorFragment newInstance(int courseId, int questionId) {
        ReportErrorFragment fragment = new ReportErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXERCISE_COURSE_ID", courseId);
        bundle.putInt("EXERCISE_QUESTION_ID", questionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted each time the dialog resumes, paired with the event posted in onDismiss.
        EventBus.post("PAUSE_TIMER");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.post("UPDATE_HEADER_TIMER");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_error;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ReportErrorDlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the dialog window to fill the screen in both directions.
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = (ImageButton) getView().findViewById(R.id.ib_back);
        submitButton = (TextView) getView().findViewById(R.id.iv_submit);
        loadingView = (ProgressBar) getView().findViewById(R.id.pb_loading);
        contentEditText = (EditText) getView().findViewById(R.id.et_content);
        contentEditText.addTextChangedListener(contentWatcher);

        errorTypeContainer = (FlowLayout) getView()
                .findViewById(R.id.fl_error_type_container);
        errorTypeLabels = getResources().getStringArray(R.array.error_type_label);
        errorTypeCodes = getResources().getIntArray(R.array.error_type_code);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // One check box per label, tagged with the code at the same index; for example, three
        // labels need codes at indexes 0 to 2.
        for (int i = 0; i < errorTypeLabels.length; i++) {
            CheckBox errorTypeCheckBox = (CheckBox) inflater.inflate(R.layout.list_item_quiz_error_type,
                    errorTypeContainer, false);
            errorTypeCheckBox.setText(errorTypeLabels[i]);
            errorTypeCheckBox.setTag(errorTypeCodes[i]);
            errorTypeCheckBox.setOnCheckedChangeListener(this);
            errorTypeContainer.addView(errorTypeCheckBox);
        }

        // Only the back button gets its listener here; the submit view's listener is set and
        // cleared by contentWatcher.
        backButton.setOnClickListener(this);
    }

    private void hideKeyboard() {
        // Does nothing if the edit text was never bound or the activity is gone.
        if (contentEditText != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the submit view send clicks here; any other id is ignored.
        if (v.getId() == R.id.ib_back) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.iv_submit) {// 提交
            submit();
        }
    }

    void submit() {
        // 提交错题
        hideKeyboard();
        // Trimmed, so text made only of spaces passes the watcher but is rejected here with a
        // prompt for a description.
        String content = contentEditText.getText().toString().trim();
        if (content.length() == 0) {
            showMessage("请输入错题描述");
        } else if (selectedErrorTypes.isEmpty()) {
            showMessage("请选择错误类型");
        } else {
            // Locks the form before posting; success dismisses the dialog, failure shows the error
            // and unlocks the form for another try.
            setLoading(true);
            postAction(new SubmitErrorReportRequest(courseId, questionId, content, selectedErrorTypes),
                    new RequestCallback<String>() {

                        @Override
                        public void onSuccess(String result) {
                            showMessage("提交成功");
                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onFail(RequestCallback.RequestError e) {
                            showMessage(e.getMessage());
                            setLoading(false);
                        }
                    });
        }
    }

    /**
     * Swaps the submit view for the progress bar and disables editing while a request is in
     * flight, and reverses all of it when false.
     */
    void setLoading(boolean isLoading) {
        if (isLoading) {
            submitButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            contentEditText.setEnabled(false);
            errorTypeContainer.setClickable(false);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            contentEditText.setEnabled(true);
            errorTypeContainer.setClickable(true);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
        // The tag was set in initViews, so every box built there carries an Integer code.
        int errorCode = (Integer) checkbox.getTag();
        if (isChecked) {
            if (!selectedErrorTypes.contains(errorCode)) {
                // The contains check keeps a code from being added twice if the checked state is
                // delivered again.
                selectedErrorTypes.add(errorCode);
            }
        } else {
            // Boxed so List.remove(Object) removes the value; remove(int) would treat the code as
            // an index, so code 5 on a two-item list would throw.
            selectedErrorTypes.remove(Integer.valueOf(errorCode));
        }
    }

}
