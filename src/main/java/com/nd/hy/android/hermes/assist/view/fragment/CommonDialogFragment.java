/*
 * Shows a two-button confirmation dialog with a title and a message, and reports its buttons back
 * through a Callback and through string events posted on EventBus. newInstance stores the texts,
 * setNotCancelable and setCallback configure the dialog, and initViews fills the layout and hides
 * any button whose label is empty. onResume sizes the window. Each button click dismisses the
 * dialog before notifying, and onDismiss also posts DIALOG_DISMISS on every dismissal, whether it
 * comes from a button or not.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

public class CommonDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private String title;

    private TextView titleView;

    private String positiveText;

    private String content;

    private TextView contentView;

    private TextView positiveView;

    private String negativeText;

    private TextView negativeView;

    private View lineView;

    private boolean notCancelable;

    private Callback callback;

    public interface Callback {
        void onRightBtnCallBack();

        void onLeftBtnCallBack();
    }

    /**
     * Read only in initViews, so it takes effect only when set before the views are built. True
     * stops back presses and outside touches from closing the dialog.
     */
    public void setNotCancelable(boolean notCancelable) {
        this.notCancelable = notCancelable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    public static CommonDialogFragment newInstance(String title, String content,
            String negativeLabel, String positiveLabel) {

        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.title = title;
        dialog.content = content;
        dialog.negativeText = negativeLabel;
        dialog.positiveText = positiveLabel;
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            int[] point = DeviceUtil.getScreenSize(getActivity());
            // The width is the smaller screen dimension minus 32 dp. For example, on a 1080 by
            // 1920 screen where 32 dp converts to 96 px, the width is 984. The current height is
            // kept.
            getDialog().getWindow().setLayout(
                    point[0] < point[1] ? point[0] - DensityUtils.dpToPx(getActivity(), 32)
                            : point[1] - DensityUtils.dpToPx(getActivity(), 32),
                    getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setCancelable(!notCancelable);
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        titleView.setText(title);
        contentView.setText(content);
        positiveView = (TextView) getView().findViewById(R.id.tv_positive);
        negativeView = (TextView) getView().findViewById(R.id.tv_negative);
        lineView = getView().findViewById(R.id.line);
        negativeView.setText(negativeText);
        positiveView.setText(positiveText);
        if (TextUtils.isEmpty(negativeText)) {
            negativeView.setVisibility(View.GONE);
        } else
            negativeView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(positiveText)) {
            positiveView.setVisibility(View.GONE);
        } else {
            positiveView.setVisibility(View.VISIBLE);
        }

        // The divider between the buttons shows only when both buttons are visible, so a
        // one-button dialog has no stray line.
        if (View.GONE == negativeView.getVisibility()
                || View.GONE == positiveView.getVisibility()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button is treated as the left button, and only the two
        // buttons are given this listener. The dialog is dismissed before the callback runs.
        this.dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_positive) {
            if (callback != null) {
                callback.onRightBtnCallBack();
            }
            EventBus.post("DIALOG_RIGHT_CLICK");
        } else {
            if (callback != null) {
                callback.onLeftBtnCallBack();
            }
            EventBus.post("DIALOG_LEFT_CLICK");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This also runs after button clicks, so an EventBus listener can receive both a click
        // event and DIALOG_DISMISS for a single tap.
        EventBus.post("DIALOG_DISMISS");
    }
}
