/*
 * Broadcast receiver that, for every broadcast it gets, calls NetStateManager.updateNetState with
 * the receiving context and ignores the intent.
 */
package com.nd.hy.android.commons.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化广播：刷新 {@link NetStateManager} 的状态并通知监听者
 */
public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetStateManager.updateNetState(context);
    }
}
