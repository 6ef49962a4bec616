/*
 * Shows a centered SuperToast with the text for 2000 ms, built on the app-wide AppContext so
 * callers pass no Context.
 */
package com.nd.up91.module.exercise.utils;

import android.view.Gravity;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.hy.android.hermes.frame.base.AppContext;

public class ToastUtils {
    public static void showToast(CharSequence text) {
        final SuperToast toast = SuperToast.create(AppContext.getContext(), text, 2000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }
}
