/*
 * Android broadcast receiver that forwards every broadcast it receives to the static
 * Trigger.doWork, ignoring the context and intent.
 */
package com.nd.smartcan.frame.commonUpFile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Trigger.doWork();
    }

}
