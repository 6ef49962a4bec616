package com.nd.smartcan.appfactory.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 监听关闭系统弹窗的广播（按下 Home 键、最近任务键时发出）并记入日志。
 */
public class HomeBtnReceiver extends BroadcastReceiver {
	private static final String TAG = "HomeBtnReceiver";
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			return;
		}
		Logger.i(TAG, "close system dialogs, reason: " + intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY));
	}
}
