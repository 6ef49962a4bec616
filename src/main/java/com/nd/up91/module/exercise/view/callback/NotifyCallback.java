/*
 * Single hook through which views report paper state changes, with extra values in the Bundle.
 */
package com.nd.up91.module.exercise.view.callback;

import android.os.Bundle;

import com.nd.up91.module.exercise.data.NotifyStatus;

/**
 * 试卷状态通知（退出试卷、作答）。
 */
public interface NotifyCallback {

    void onNotify(NotifyStatus status, Bundle bundle);
}
