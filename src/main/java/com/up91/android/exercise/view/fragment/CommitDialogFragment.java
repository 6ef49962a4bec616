/*
 * Confirms a hand-in with a title and message supplied by the caller. The CommitDialogType in the
 * arguments decides the buttons: a timeout type leaves only commit and cannot be cancelled, a QUIT
 * type labels the second button quit, and any other type labels it cancel.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.CommitDialogType;

/**
 * 交卷确认框：确认后发出 COMMIT_USER_ANSWER 事件（带交卷原因）；
 * 退出时可选择直接退出，超时交卷时只能确认。
 */
public class CommitDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private CommitDialogType type;

    public static CommitDialogFragment newInstance(CommitDialogType type, String title, String message) {
        CommitDialogFragment fragment = new CommitDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("COMMIT_DIALOG_TYPE", type);
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_CONTENT", message);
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

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle args = getArguments();
        type = (CommitDialogType) args.getSerializable("COMMIT_DIALOG_TYPE");
        ((TextView) getView().findViewById(R.id.tv_title)).setText(args.getString("DIALOG_TITLE"));
        ((TextView) getView().findViewById(R.id.tv_content)).setText(args.getString("DIALOG_CONTENT"));

        TextView positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        TextView negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        positiveButton.setText(R.string.commit);
        positiveButton.setOnClickListener(this);
        if (type != null && type.isTimeOutCommit()) {
            // 时间到了只能交卷
            negativeButton.setVisibility(View.GONE);
            // Turning off cancel means back presses and outside taps cannot dismiss it, so the
            // commit button is the only way out.
            setCancelable(false);
        } else {
            // A null type falls through to the cancel label, as does every type other than QUIT.
            negativeButton.setText(type == CommitDialogType.QUIT ? R.string.quit : R.string.cancel);
            negativeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first for both buttons.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_positive) {
            // The type is posted as read from the arguments and may be null; a negative press for
            // any type other than QUIT only closes the dialog.
            EventBus.post("COMMIT_USER_ANSWER", type);
        } else if (type == CommitDialogType.QUIT && getActivity() != null) {
            // 不交卷直接退出，下次可继续作答
            getActivity().finish();
        }
    }
}
