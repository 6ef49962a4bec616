/*
 * Runs a Runnable on the Android main thread, directly when the caller is already on it and
 * otherwise through one shared main-looper Handler.
 */
package com.nd.smartcan.appfactory.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public final class ApfUiThreadUtil {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private ApfUiThreadUtil() {
	}

	/**
	 * 当前就在主线程时立即执行，否则投递到主线程
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		// Comparing loopers detects the main thread; in that branch the task has finished by the
		// time this call returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			sMainHandler.post(runnable);
		}
	}
}
