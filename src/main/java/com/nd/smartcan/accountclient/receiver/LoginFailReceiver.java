/*
 * Relays a login-failure broadcast to the ILoginCallback set last, passing along its "error"
 * extra; nothing happens when no callback is set.
 */
package com.nd.smartcan.accountclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.core.ILoginCallback;

/**
 * 单点登录应用发来的登录失败（附带 error 说明）广播，转给登录回调
 */
public class LoginFailReceiver extends BroadcastReceiver {
    private ILoginCallback mCallback;

    public void setCallback(ILoginCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ILoginCallback callback = mCallback;
        if (callback != null) {
            // getStringExtra returns null when the sender attached no "error" extra.
            callback.onLoginFail(intent.getStringExtra("error"));
        }
    }
}
