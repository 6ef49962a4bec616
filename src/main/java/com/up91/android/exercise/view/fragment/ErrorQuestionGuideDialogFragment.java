/*
 * Full-width dialog showing the wrong-question guide, which closes when its guide layout is
 * tapped. newInstance stores the GuideType in the arguments, initViews reads it back and wires the
 * click, and onCreateDialog stretches the window across the screen.
 */
package com.up91.android.exercise.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.GuideType;

/**
 * 错题引导
 */
public class ErrorQuestionGuideDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    private static final String logTag = "LLL" + ErrorQuestionGuideDialogFragment.class.getName();

    private GuideType guideType;
    private RelativeLayout guideLayout;

    protected int getDialogTheme() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_error_question_guide;
    }

    public static ErrorQuestionGuideDialogFragment newInstance(GuideType guideType) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("GUIDE_TYPE", guideType);

        ErrorQuestionGuideDialogFragment fragment = new ErrorQuestionGuideDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadGuideType(){

        // The key must match the one used in newInstance, or the cast receives null.
        guideType = (GuideType) getArguments().getSerializable("GUIDE_TYPE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because the dialog is built later, in onCreateDialog, where
        // the style is applied.
        setStyle(STYLE_NORMAL, R.style.GuideUserDlg);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadGuideType();

        guideLayout = (RelativeLayout) getView().findViewById(R.id.rl_error_question_guide);
        guideLayout.setOnClickListener(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // FILL_HORIZONTAL lets the window grow to the full screen width.
        params.gravity = Gravity.FILL_HORIZONTAL;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public void onClick(View v) {
      // dismissAllowingStateLoss still closes the dialog after the activity has saved its state,
      // where a plain dismiss would throw.
      dismissAllowingStateLoss();
    }

}
