/*
 * Shows a confirmation dialog whose title and content travel in the fragment arguments set by
 * newInstance. afterCreate reads those arguments, binds the views and wires both buttons to
 * onClick. The positive button calls the ConfirmListener, which comes from setListener or, failing
 * that, from a parent fragment that implements it. onCreate applies the dialog theme, and onResume
 * resizes the window to the screen width less 48dp.
 */
package com.up91.android.exercise.view.common;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up91.android.exercise.R;
import com.nd.hy.android.hermes.assist.util.DensityUtils;

public class CommonNotifyDialogFragment extends AssistDialogFragment implements View.OnClickListener{

    private ConfirmListener listener;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;
    private String title;
    private String content;

    public static interface ConfirmListener{
        void onConfirm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    public static CommonNotifyDialogFragment newInstance(String title,String content) {
        Bundle arguments = new Bundle();
        arguments.putString("DIALOG_TITLE", title);
        arguments.putString("DIALOG_CONTENT", content);
        CommonNotifyDialogFragment fragment = new CommonNotifyDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Expects the bundle built by newInstance; for a fragment created another way, getArguments
     * returns null and this throws NullPointerException.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        title = arguments.getString("DIALOG_TITLE");
        content= arguments.getString("DIALOG_CONTENT");

    }

    @Override
    public void onResume() {
        super.onResume();
        int [] screenSize = DeviceUtil.getScreenSize(getActivity());
        // The width is the first screen-size value minus 48dp. For example, 1080 minus 144 pixels
        // at density 3 gives 936. The height stays as the window already has it.
        getDialog().getWindow().setLayout(screenSize[0]-DensityUtils.dpToPx(getActivity(),48.0F), getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        readArguments();
        // A dialog recreated by the framework has lost the listener given to setListener; the
        // fragment that showed it in its child fragment manager is the listener again.
        if (listener == null && getParentFragment() instanceof ConfirmListener) {
            listener = (ConfirmListener) getParentFragment();
        }
        rootLayout = (RelativeLayout)getView().findViewById(R.id.rl_dialog);
        titleView =(TextView)getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);

        titleView.setText(title);
        contentView.setText(content);

        positiveButton = (TextView)getView().findViewById(R.id.tv_positive);
        negativeButton = (TextView)getView().findViewById(R.id.tv_negative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL,R.style.CommitExerciseDlg);
    }

    protected int getDialogStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, the positive button only calls onConfirm and does not dismiss the
        // dialog. Without a listener, or for the negative button, the dialog is dismissed allowing
        // state loss, so this also works after state was saved.
        if(v.getId()== R.id.tv_positive && listener != null){
            listener.onConfirm();
        }else{
            dismissAllowingStateLoss();
        }
    }
}
