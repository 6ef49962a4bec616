/*
 * Shows a paper's notes as HTML in a dialog that a single image button closes. showSummary builds
 * an instance whose arguments carry the summary text, then shows it and makes it non-cancelable.
 * onActivityCreated reads the text back and dismisses when it is null or empty. updateViews runs
 * from initViews and again from onActivityCreated, so the title and HTML are set again once
 * summary is loaded.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.HtmlUtils;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 试卷须知Dialog
 */
public class DefaultExamSummaryDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {
    public static final String TAG = DefaultExamSummaryDialog.class.getSimpleName();

    private ImageView cancelButton;
    private TextView tipContent;
    private TextView titleView;
    private String summary;

    /**
     * 实例化对话框,必须调用此方法实例化
     * @param paperSummary
     */
    public static DefaultExamSummaryDialog newInstance(String paperSummary) {
        DefaultExamSummaryDialog f = new DefaultExamSummaryDialog();
        Bundle args = new Bundle();
        // A String is Serializable, so it is stored this way; onActivityCreated casts it back to
        // String.
        args.putSerializable("BkeyPaperSummary", paperSummary);
        f.setArguments(args);
        return f;
    }

    /**
     * 静态方法显示对话框
     * @param activity
     * @param paper
     */
    public static boolean showSummary(FragmentActivity activity, final Paper paper) {
        if(null != paper) {
            DefaultExamSummaryDialog dialog = DefaultExamSummaryDialog.newInstance(paper.getSummary());
            FragmentManager fm = activity.getSupportFragmentManager();
            // Each call creates a new dialog and shows it under TAG. setCancelable(false) then
            // stops Back from cancelling that instance.
            if(!dialog.isVisible()) {
                dialog.show(fm, TAG);
                dialog.setCancelable(false);
            }
            // True whenever the paper is non-null, false for a null paper.
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.include_exercise_summary, null);
    }

    @Override
    protected void initViews(View contentView, Bundle argument) {
        cancelButton = (ImageView) contentView.findViewById(R.id.img_cancle);
        tipContent = (TextView) contentView.findViewById(R.id.tv_tip_content);
        titleView = (TextView) contentView.findViewById(R.id.tv_exercise_summary_dialog_title);

        cancelButton.setOnClickListener(this);

        updateViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 点击背景阻止对话框Dismiss
        getDialog().setCanceledOnTouchOutside(false);

        Bundle argument = getArguments();
        if(null != argument) {
            summary = (String) argument.getSerializable("BkeyPaperSummary");
        }
        // A null or empty summary leaves nothing to show, so the dialog dismisses itself.
        if(summary == null || summary.length() <= 0) {
            dismiss();
        }
        updateViews();
    }

    @Override
    public void onClick(View view) {
        // The branch is empty; every click, the close image included, ends in dismiss.
        if (view.getId() == R.id.img_cancle) {
        }
        dismiss();
    }

    private void updateViews() {
        titleView.setText(getString(R.string.exam_paper_summary));

        // HtmlUtils renders summary into tipContent; summary stays null until onActivityCreated
        // reads the arguments.
        HtmlUtils.setHtmlText(tipContent,0,summary,getActivity());
    }
}
