/*
 * Shows short toasts from the application context, cancelling the previous one first so that rapid
 * messages replace each other instead of queuing.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.widget.Toast;

import com.nd.hy.android.hermes.frame.base.AppContext;

@SuppressWarnings("unused")
public class ToastHelper {

    private static Toast lastToast;

    public static void showToast(CharSequence text) {
        if (null != lastToast) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(AppContext.getAppContext(), text, Toast.LENGTH_SHORT);
        lastToast.show();
    }

}
