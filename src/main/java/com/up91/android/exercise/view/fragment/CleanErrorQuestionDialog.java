/*
 * Asks whether to redo the error questions, showing how many there are. The ids come in the
 * arguments; confirming searches the activity's fragments for a result listener and hands the ids
 * to it, while cancelling only closes the dialog.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理错题提示：本答题卡中有几道错题，确认后交给刷题页重做这些错题。
 */
public class CleanErrorQuestionDialog extends AssistDialogFragment implements View.OnClickListener {

    private ArrayList<Integer> questionIds;

    /**
     * The ids are stored as a serializable ArrayList so they survive in the arguments bundle.
     */
    public static CleanErrorQuestionDialog newInstance(ArrayList<Integer> questionIds, String serialId) {
        CleanErrorQuestionDialog fragment = new CleanErrorQuestionDialog();
        Bundle args = new Bundle();
        args.putSerializable("ERROR_QUESTION_IDS", questionIds);
        args.putString("SERIAL_ID", serialId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommitExerciseDlg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        questionIds = (ArrayList<Integer>) getArguments().getSerializable("ERROR_QUESTION_IDS");
        // A missing id list is shown as zero questions.
        int count = questionIds == null ? 0 : questionIds.size();
        ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.tip_title);
        ((TextView) getView().findViewById(R.id.tv_content)).setText(getString(R.string.clean_error_question_tip, count));
        TextView positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        TextView negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        positiveButton.setText(R.string.redo_error_question);
        negativeButton.setText(R.string.cancel);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes whichever button was pressed.
        dismissAllowingStateLoss();
        // Nothing is delivered once the activity is gone.
        if (v.getId() == R.id.tv_positive && getActivity() != null) {
            List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            if (fragments != null) {
                // Only the first fragment that implements ResultDialogListener gets the ids,
                // passed as read from the arguments and possibly null; if none does, confirming
                // only closes the dialog.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof BrushResultFragmentDialog.ResultDialogListener) {
                        ((BrushResultFragmentDialog.ResultDialogListener) fragment).cleanErrorQuestions(questionIds);
                        break;
                    }
                }
            }
        }
    }
}
