/*
 * Title-less dialog with cancel and confirm buttons for re-downloading a resource. It carries a
 * PlayerLauncher.PlayerParams and hands it back unchanged to a ReDownloadListener when either
 * button is clicked.
 */
package com.nd.hy.android.platform.course.view.player;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;

/**
 * 重新下载弹出框
 */
public class ReDownloadDialogFragment extends BaseCourseDialogFragment implements View.OnClickListener {
    /**
     * Both buttons stay null until afterCreate runs.
     */
    Button                       cancelButton;
    Button                       confirmButton;
    /**
     * May be left null, in which case both buttons do nothing.
     */
    ReDownloadListener           listener;
    /**
     * Stays null when the fragment is built with the no-argument constructor, including when the
     * system re-creates it, since only the field holds it and not the arguments.
     */
    PlayerLauncher.PlayerParams redownloadOption;

    /**
     * No-argument constructor used by the system to re-create this fragment.
     */
    public ReDownloadDialogFragment() {
    }

    public ReDownloadDialogFragment(PlayerLauncher.PlayerParams redownloadOption) {
        this.redownloadOption = redownloadOption;
    }

    /**
     * 确定"重新下载"回调。
     */
    public interface ReDownloadListener {
        void onCancel(android.support.v4.app.DialogFragment dialog, PlayerLauncher.PlayerParams params);

        void onConfirm(android.support.v4.app.DialogFragment dialog, PlayerLauncher.PlayerParams params);
    }

    @Override
    protected int getWindowAnimationsId() {
        // Zero selects no window animation.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // With a non-null viewGroup, the two-argument inflate attaches the layout to it and
        // returns viewGroup instead of the layout's own root.
        return inflater.inflate(R.layout.plt_course_resource_redownload, viewGroup);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        cancelButton = findViewFromId(R.id.btn_cancel, Button.class);
        confirmButton = findViewFromId(R.id.btn_confirm, Button.class);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity. Neither branch dismisses the dialog, which the listener
        // receives as its first argument.
        if (view == cancelButton) {
            if (listener != null) {
                listener.onCancel(this, redownloadOption);
            }
        } else if (view == confirmButton) {
            if (listener != null) {
                listener.onConfirm(this, redownloadOption);
            }
        }
    }

    public void setListener(ReDownloadListener listener) {
        this.listener = listener;
    }
}
