package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk. There is no X5 core here: the web views
 * are the system's, and the callback hears that the X5 core did not load.
 */
public final class QbSdk {

    private QbSdk() {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Answers at once, always without X5; the real SDK loads asynchronously.
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
