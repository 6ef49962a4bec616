/*
 * Shows a two-button dialog that the user can't cancel, with title and message taken from its
 * arguments. The factory stores them together with a resume position. initViews reads them back
 * and wires both buttons to onClick, which dismisses the dialog and posts the chosen question
 * position on the event bus.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;

/**
 * 续做提示：继续上次的位置作答，或从第一题重新开始（发出 CONTINUE_OR_RESTART 事件）。
 */
public class ContinueDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    /**
     * Question position to resume at. It is read from the arguments in initViews and posted only
     * when the positive button is tapped.
     */
    private int position;

    public static ContinueDialogFragment newInstance(String title, String message, int position) {
        ContinueDialogFragment fragment = new ContinueDialogFragment();
        Bundle args = new Bundle();
        args.putString("DIALOG_TITLE", title);
        args.putString("DIALOG_CONTENT", message);
        args.putInt("CONTINUE_POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommitExerciseDlg);
        // Back and outside taps can't close the dialog, so it only goes away through one of the
        // two buttons, each of which posts an event.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle args = getArguments();
        position = args.getInt("CONTINUE_POSITION");
        ((TextView) getView().findViewById(R.id.tv_title)).setText(args.getString("DIALOG_TITLE"));
        ((TextView) getView().findViewById(R.id.tv_content)).setText(args.getString("DIALOG_CONTENT"));
        TextView positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        TextView negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        positiveButton.setText(R.string.continue_exercise);
        negativeButton.setText(R.string.restart_exercise);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss lets the tap close the dialog even after the host's state has
        // been saved.
        dismissAllowingStateLoss();
        // The positive button posts the stored position, e.g. 7. The other button posts 0, the
        // first question.
        EventBus.post("CONTINUE_OR_RESTART", v.getId() == R.id.tv_positive ? position : 0);
    }
}
