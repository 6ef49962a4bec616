/*
 * Confirmation dialog built through newInstance, which stores the title, message and button text
 * in the fragment arguments. afterCreate reads them back into the views. Both buttons close the
 * dialog; only the confirm button then calls the listener.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.up591.android.R;

/**
 * 确认对话框：标题（可无）、提示、确认按钮；确认后通知监听者
 */
public class NotifyDialogFragment extends EduBaseFragmentDialog implements View.OnClickListener {

    public interface OnNotifyListener {
        void onConfirm();
    }

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM = "confirm";

    /**
     * Held only in this field, not in the arguments, so it must be set on the instance that is
     * actually shown.
     */
    private OnNotifyListener listener;

    public static NotifyDialogFragment newInstance(String title, String message, String confirmText) {
        NotifyDialogFragment fragment = new NotifyDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM, confirmText);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnNotifyListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notify;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        TextView titleView = findView(R.id.tv_notify_title);
        TextView messageView = findView(R.id.tv_notify_message);
        TextView confirmView = findView(R.id.tv_notify_confirm);
        String title = args.getString(ARG_TITLE);
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        messageView.setText(args.getString(ARG_MESSAGE));
        confirmView.setText(args.getString(ARG_CONFIRM));
        confirmView.setOnClickListener(this);
        findView(R.id.tv_notify_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        // With no listener set, confirm behaves like cancel and the dialog just closes.
        if (v.getId() == R.id.tv_notify_confirm && listener != null) {
            listener.onConfirm();
        }
    }
}
