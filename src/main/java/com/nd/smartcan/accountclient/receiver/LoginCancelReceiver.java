/*
 * Relays a login-cancel broadcast to the ILoginCallback set last; with none set, the broadcast is
 * ignored.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 单点登录应用发来的登录取消广播，转给登录回调
 */
public class LoginCancelReceiver extends BroadcastReceiver {
    private ILoginCallback mCallback;

    public void setCallback(ILoginCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copying to a local keeps the null check and the call on the same object even if
        // setCallback runs in between.
        ILoginCallback callback = mCallback;
        if (callback != null) {
            callback.onLoginCancel();
        }
    }
}
