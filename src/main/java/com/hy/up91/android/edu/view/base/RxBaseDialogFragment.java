/*
 * Base for the app's dialog fragments. Subclasses supply a layout id, and the root view is
 * inflated from it with the dialog title bar turned off. It also provides helpers for toasts and
 * typed view lookup.
 */
package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.nd.hy.android.hermes.assist.view.helper.ToastHelper;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;

/**
 * 应用对话框的基类：按布局创建无标题的对话框
 */
public abstract class RxBaseDialogFragment extends AbsRxHermesDialogFragment {

    protected abstract int getLayoutId();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // getDialog is null when the fragment is used as a plain embedded fragment. The title
            // feature has to be requested before the dialog's content is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    protected int getWindowAnimationsId() {
        return 0;
    }

    protected void showToast(CharSequence msg) {
        // Null or empty messages are skipped, and so are calls made after the fragment has
        // detached.
        if (!TextUtils.isEmpty(msg) && isAdded()) {
            ToastHelper.showToast(msg);
        }
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller. It reads the inherited root view, so call it only after createView.
        return (E) view.findViewById(id);
    }
}
